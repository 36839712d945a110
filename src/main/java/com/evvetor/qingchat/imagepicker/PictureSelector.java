package com.evvetor.qingchat.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.imagepicker.entity.LocalMedia;
import com.evvetor.qingchat.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the gallery: create(activity).openGallery(mode)...forResult(code) opens it, and
 * obtainResult reads the picked files back from the result intent.
 */
public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mode) {
        return new PictureSelectionModel(activity, mode);
    }

    /**
     * The gallery hands back one content URI in data, or several in the ClipData: each is copied
     * into the app's cache, so the senders get a file path. A URI that cannot be read is left out.
     */
    public static List<LocalMedia> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                result.add(obtainMedia(QcApplication.appContext, uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The file at uri (content or file), copied to the cache under its display name: its MIME type,
     * size, an image's pixel size, a video's duration (ms) and rotation as the device reports them.
     */
    public static LocalMedia obtainMedia(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        File file;
        try (InputStream in = resolver.openInputStream(uri)) {
            file = FileUtils.writeToFile(new File(context.getCacheDir(), "picked/" + new File(name).getName()), in, false);
        }
        String mimeType = resolver.getType(uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (mimeType == null) {
            mimeType = bounds.outMimeType;
        }
        if (mimeType != null && mimeType.startsWith("image")) {
            return new LocalMedia(file.getPath(), null, mimeType, 0, file.length(), bounds.outWidth, bounds.outHeight, 0);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return new LocalMedia(file.getPath(), null, mimeType,
                    number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), file.length(), 0, 0,
                    (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
        } finally {
            retriever.release();
        }
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
