package com.evvetor.qingchat.glide.callback;

import android.graphics.Bitmap;

/**
 * A loaded image, decoded as a bitmap.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
