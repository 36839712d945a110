package com.evvetor.qingchat.mine.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvetor.qingchat.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Scan job: a picture with a QR code, picked from the photo album, is decoded and handed to the scanner. */
@RunWith(RobolectricTestRunner.class)
public class AlbumQrCodeTest {

    /** The device's media store, holding one picture. */
    public static class MediaStoreProvider extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPictureIsDecodedForTheScanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String text = "https://www.app.example/qcqrcode?qr=hello";
        MediaStoreProvider.picture = writeQrPicture(context, text);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getStringExtra("String"));
            }
        }, new IntentFilter("erweima"));

        QCPhotoAlbumListActivity albums = Robolectric.buildActivity(QCPhotoAlbumListActivity.class).setup().get();
        tapFirst(albums.findViewById(R.id.photoAlbumListRecyclerview), R.id.photoAlbumListImg);
        Intent opened = shadowOf(albums).getNextStartedActivity();
        assertTrue(albums.isFinishing());

        QCPhotoAlbumDetailsActivity pictures = Robolectric.buildActivity(QCPhotoAlbumDetailsActivity.class, opened).setup().get();
        tapFirst(pictures.findViewById(R.id.photoAlbumDetailsRecyclerview), R.id.photoAlbumDetailsItemImg);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(text, received.get(0));
        assertTrue(pictures.isFinishing());
    }

    private static void tapFirst(RecyclerView list, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(viewId).performClick();
    }

    private static String writeQrPicture(Context context, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(context.getFilesDir(), "qr.png");
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }
}
