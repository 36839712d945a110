/*
 * Decodes a QR code from an image file in two reads: a bounds-only read picks a power-of-two
 * sample size, and the second read builds the scaled bitmap that goes through CV4JImage's
 * processor and ZXing's HybridBinarizer into a QRCodeReader. A file that cannot be opened or
 * decoded and an image without a readable code both end in onFailed.
 */
package com.evvetor.qingchat.common.scancode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvetor.qingchat.qrcode.CV4JImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the QR code in an image file. The callback runs on the caller's thread.
 */
public class QRCodeUtil {
    /**
     * Larger images are scaled down to about this many pixels on their longer side first.
     */
    private static final int MAX_SIDE = 1024;

    public interface DecodeCallback {
        void onDecoded(Bitmap bitmap, String text);

        void onFailed();
    }

    /**
     * Returns null when the file cannot be opened; with inJustDecodeBounds set it only fills the
     * options' sizes.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static void decode(String path, DecodeCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // Example: a 3000 x 2000 image gives 3000 > 1024, 1500 > 1024, then 750, so sample is 4
        // and the bitmap about 750 x 500. When the bounds read failed the sizes stay at or below
        // 1024, sample stays 1 and the second read returns null.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            callback.onFailed();
            return;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time looking for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new CV4JImage(bitmap).getProcessor()));
            Result result = new QRCodeReader().decode(image, hints);
            // The bitmap passed on is the scaled one, not the file at full size.
            callback.onDecoded(bitmap, result.getText());
        } catch (ReaderException e) {
            callback.onFailed();
        }
    }
}
