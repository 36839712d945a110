package com.evvetor.qingchat.glide.callback;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

/**
 * The outcome of an image load: the drawable, or the error (which Glide may leave null).
 */
public interface LoadCallback {
    void onLoadError(GlideException e);

    void onDrawableReady(Drawable drawable);
}
