/*
 * Request manager that hands out GlideRequest builders instead of plain request builders, so every
 * as, load and download call on it returns the typed builder. The as override is the only place in
 * this class where a GlideRequest is constructed. Every other override calls the inherited method
 * and casts its result, so the cast only succeeds when that inherited path ends in as. Options
 * stored on the manager pass through setRequestOptions, which makes sure the stored object is a
 * GlideOptions.
 */
package com.evvetor.qingchat.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
    /**
     * All four arguments go unchanged to RequestManager; this class declares no fields of its own,
     * so its state is what the superclass holds, including the glide and context fields read by
     * as.
     */
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Narrows the return type of the inherited call to {@link GlideRequests}.
     *
     * @param toApply Options to apply.
     */
    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequests b(@NonNull RequestOptions toApply) {
        // The cast is unchecked at compile time; it returns the manager so calls can keep chaining
        // on the GlideRequests type.
        return (GlideRequests) super.b(toApply);
    }

    /**
     * Narrows the return type of the inherited call to {@link GlideRequests}.
     *
     * @param toApplyOptions The request options to pass on.
     */
    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequests c(@NonNull RequestOptions toApplyOptions) {
        return (GlideRequests) super.c(toApplyOptions);
    }

    /**
     * Overridden to return a {@link GlideRequest} instead of a plain request builder.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Each call builds a new builder bound to this manager and to the inherited glide and
        // context fields, so no two loads share a builder.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        // The cast depends on the inherited asBitmap getting its builder through the as override
        // above; a builder made any other way would throw ClassCastException here.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload passes its model through unchanged and types the result as a Drawable
        // builder; the annotation allows a null model.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Unlike its siblings, this overload has no NonNull annotation on its result and is marked
        // deprecated.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.load(bytes);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object object) {
        return (GlideRequest<Drawable>) super.load(object);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> m() {
        // The same cast rule as asBitmap applies to this File-typed builder.
        return (GlideRequest<File>) super.m();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> download(@Nullable Object object) {
        return (GlideRequest<File>) super.download(object);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> n() {
        return (GlideRequest<File>) super.n();
    }

    // Plain options are wrapped in GlideOptions before they are stored.
    @Override
    protected void setRequestOptions(
            @NonNull RequestOptions toSet) {
        // A GlideOptions is stored as it is, while any other RequestOptions is merged into a fresh
        // GlideOptions, so the stored options always have the GlideOptions type.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

}
