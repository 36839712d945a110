/*
 * Loads images into ImageViews through Glide, always with full disk caching, the loading_small
 * placeholder, the loading_error image and a thumbnail at a tenth of the size. Callers share one
 * instance obtained from getInstance. load and loadRounded register the ProgressCallback in
 * ProgressRegistry, keyed by the URL string or file path. They then decode a Bitmap and call the
 * callback with 0 and null on failure, or with 100 and the bitmap on success. loadUrl stores the
 * URL in a field shared by every caller so that a following addProgressListener call can register
 * under it; the two calls must come in that order.
 */
package com.evvetor.qingchat.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.glide.callback.ProgressCallback;
import com.evvetor.qingchat.glide.network.ProgressRegistry;
import com.evvetor.qingchat.glide.transform.RotateTransformation;

import java.io.File;

/**
 * 图片加载，支持加载进度回调
 */
public class GlideImageLoader {

    /**
     * 图片加载单一实例
     */
    private static GlideImageLoader instance = null;

    /**
     * 需要监听加载进度的图片，这里用url来标识
     */
    private String url;

    /**
     * Private, so the only instance is the one built inside getInstance.
     */
    private GlideImageLoader() {
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }


    /**
     * 以位图方式加载图片，String 或 File 类型的图片会注册进度监听
     */
    public <T> void load(Context context, T model, ImageView imageView, final ProgressCallback callback) {
        // Caches both original and transformed data on disk, shows loading_small while waiting and
        // loading_error if the load fails.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        // Only String and File models get a progress key: the string itself, or the file's
        // absolute path such as "/sdcard/a.jpg". Uri, resource id or other models load with no
        // registration but still get the two final callbacks below.
        if (model instanceof String) {
            ProgressRegistry.register(model.toString(), callback);
        } else if (model instanceof File) {
            ProgressRegistry.register(((File) model).getAbsolutePath(), callback);
        }
        // thumbnail(0.1f) also loads a copy at a tenth of the target size, e.g. 100x100 for a
        // 1000x1000 view, shown until the full bitmap is ready.
        Glide.with(context)
                .asBitmap()
                .load(model)
                .thumbnail(0.1f)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            // Failure is reported as progress 0 with true and a null bitmap.
                            callback.onProgress(0, true, null);
                        }
                        // Returning false lets Glide go on to show the error drawable on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            // Success is reported as progress 100 with true and the decoded
                            // bitmap.
                            callback.onProgress(100, true, resource);
                        }
                        // Returning false lets Glide set the bitmap on the ImageView as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 展示一张图片
     *
     * @param context 上下文
     * @param url     图片url
     * @param img     展示图片的ImageView
     */
    public GlideImageLoader loadUrl(Context context, String url, ImageView img) {
        // Overwrites the single shared field, so addProgressListener sees only the most recent URL
        // from any caller.
        this.url = url;
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        // Loads a Drawable with a cross-fade and no listener, so no completion callback is made on
        // this path.
        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(img);
        // Returns the shared instance so addProgressListener can be chained straight after.
        return instance;
    }

    /**
     * 添加加载进度监听器
     *
     * @param callback 进度回调接口
     */
    public void addProgressListener(ProgressCallback callback) {
        // Does nothing until loadUrl has stored a URL.
        if (url != null) {
            ProgressRegistry.register(url, callback);
        }
    }

    /**
     * 加载经过变换的图片
     *
     * @param context    上下文
     * @param url        图片url
     * @param imageView  展示图片的ImageView
     * @param angle      传给图片变换的参数
     * @param callback   加载完成回调接口
     */
    public void loadRounded(Context context, String url, ImageView imageView, final int angle, final ProgressCallback callback) {

        // Same cache, placeholder and error settings as load, plus a RotateTransformation built
        // from angle.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error)
                .transform(new RotateTransformation(angle));

        // Registers under the url string itself, before the request is built.
        ProgressRegistry.register(url, callback);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            // Failure: progress 0 with true and a null bitmap; false below keeps
                            // Glide's error drawable.
                            callback.onProgress(0, true, null);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            // Success: progress 100 with true and the rotated bitmap; false below
                            // lets Glide display it.
                            callback.onProgress(100, true, resource);
                        }
                        return false;
                    }
                })
                .into(imageView);

    }
}
