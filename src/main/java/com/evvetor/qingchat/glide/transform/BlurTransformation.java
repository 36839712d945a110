/*
 * Shrinks the source to a quarter of its width and height and replaces each pixel with the
 * per-channel average of the 13×13 block around it. It then scales the result back to the source
 * size. No parameters are held, so all instances count as one transformation for caching.
 */
package com.evvetor.qingchat.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs the image: a box blur over a quarter-size copy, scaled back up.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.evvetor.qingchat.glide.transform.BlurTransformation";
    /**
     * Downscale factor per side: 400×300 becomes 100×75 before blurring.
     */
    private static final int SAMPLING = 4;
    /**
     * Half-width of the window: 6 pixels on each side, so 13×13 = 169 samples per output pixel.
     */
    private static final int RADIUS = 6;

    public BlurTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max keeps at least one pixel for sources under 4 pixels on a side.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    // Coordinates past an edge are clamped, so edge pixels repeat and n always
                    // reaches 169.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int p = pixels[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        // The unsigned shift keeps alpha in 0–255; a signed shift would turn alpha
                        // above 127 negative.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        // Scales back to the source's own size, not to outWidth × outHeight.
        return Bitmap.createScaledBitmap(blurred, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
