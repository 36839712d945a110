/*
 * Stands in for the device's media store so that code under test can read a picture or video from
 * a content URI under the "media" authority. Each of picture and video writes bytes to a file in
 * the app's external DCIM folder, then passes it to serve. serve records the file and its MIME
 * type in two static maps keyed by URI, which the provider's query and getType read back. Because
 * the maps are static, every instance Robolectric creates sees the same entries, and nothing in
 * this class clears them.
 */
package com.evvetor.qingchat.third.session;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.evvetor.qingchat.QueryOnlyProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store, as its gallery and camera hand files back: content URIs with a display
 * name and a type, the file's bytes behind each, and a video's duration and rotation as the media
 * framework reports them.
 */
public class DeviceMedia extends QueryOnlyProvider {
    private static final Map<Uri, File> files = new HashMap<>();
    private static final Map<Uri, String> types = new HashMap<>();

    /** A picture of the given size in the device's media store. */
    static Uri picture(String name, int width, int height) throws IOException {
        File file = deviceFile(name);
        // The file holds PNG bytes of the requested width and height, so decoding it gives back
        // that size.
        Files.write(file.toPath(), ChatExtrasTest.png(width, height));
        return serve(file, "image/png");
    }

    /** A video of size bytes, durationMs long and recorded at rotation degrees. */
    static Uri video(String name, int size, long durationMs, int rotation) throws IOException {
        File file = deviceFile(name);
        byte[] bytes = new byte[size];
        // Seeding the generator with size makes two videos of the same size hold identical bytes.
        new java.util.Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        Uri uri = serve(file, "video/mp4");
        // The metadata is keyed by a data source built from the application context and this URI,
        // so a retriever pointed at the same URI reports these values.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        // The retriever hands metadata back as strings, so the numbers are stored in their decimal
        // text form.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
        return uri;
    }

    private static File deviceFile(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        // The result of mkdirs is ignored; on a later call the folder already exists and it
        // returns false.
        dir.mkdirs();
        return new File(dir, name);
    }

    private static Uri serve(File file, String type) {
        // The provider is registered again on every call, and the URI it serves is built under the
        // same "media" authority.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Ids count up from the number of files served so far: the first file gets .../file/1 and
        // the second .../file/2.
        Uri uri = Uri.parse("content://media/external/file/" + (files.size() + 1));
        files.put(uri, file);
        types.put(uri, type);
        // A new FileInputStream is opened on each open of the URI, so every reader starts at byte
        // 0; a missing file fails the test through an AssertionError.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Whatever columns are asked for, the single row holds the file name in each, so a
        // projection of two columns for wave.png gives {"wave.png", "wave.png"}.
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = files.get(uri).getName();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return types.get(uri);
    }
}
