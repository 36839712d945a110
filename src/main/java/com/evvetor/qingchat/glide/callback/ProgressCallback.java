package com.evvetor.qingchat.glide.callback;

import android.graphics.Bitmap;

/**
 * Download progress of an image in percent; done with the bitmap (null when the load failed).
 */
public interface ProgressCallback {
    void onProgress(int progress, boolean done, Bitmap bitmap);
}
