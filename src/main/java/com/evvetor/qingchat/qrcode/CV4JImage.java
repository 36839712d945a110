package com.evvetor.qingchat.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * A bitmap's pixels as the grey levels the QR code reader works on.
 */
public class CV4JImage {
    private final LuminanceSource processor;

    public CV4JImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        processor = new RGBLuminanceSource(width, height, pixels);
    }

    public LuminanceSource getProcessor() {
        return processor;
    }
}
