/*
 * Copies the source into a pool bitmap of the same size and strokes a rectangle over its outer
 * edge. The border covers the image's outer pixels rather than enlarging it. Size and colour both
 * enter equals, hashCode and the disk cache key, so each pair is cached separately.
 */
package com.evvetor.qingchat.glide.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Draws a border of the given width (pixels) and colour around the image.
 */
public class BorderTransform extends BitmapTransformation {
    private static final String ID = "com.evvetor.qingchat.glide.transform.BorderTransform";

    private final int size;
    private final int color;

    public BorderTransform(int size, int color) {
        this.size = size;
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setColor(color);
        // A stroke is centred on the rectangle's edge, so insetting by half the width keeps it
        // inside: with size 8 the rectangle runs from 4 to width−4 and the stroke covers pixels 0
        // to 8 on each side.
        float half = size / 2f;
        canvas.drawRect(half, half, result.getWidth() - half, result.getHeight() - half, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes after the ID: size, then colour, as big-endian ints.
        messageDigest.update(ByteBuffer.allocate(8).putInt(size).putInt(color).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderTransform && ((BorderTransform) o).size == size && ((BorderTransform) o).color == color;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * size + color;
    }
}
