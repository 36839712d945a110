/*
 * Static helpers that start Glide image loads into views, callbacks or blocking results, each with
 * its own mix of disk cache strategy, placeholder, error image, size and transformation. Most
 * helpers that take an ImageView build a RequestOptions and pass it to loadWithOptions.
 * loadWithOptions skips the load when the view's keyed tag already holds an equal model, and
 * otherwise records the model in that tag after starting the load. The other helpers call Glide
 * directly, hand results to a LoadCallback or BitmapCallback through a listener or SimpleTarget,
 * or block on submit and downloadOnly futures. Two private helpers rotate decoded bitmaps with a
 * Matrix before they are set on a view.
 */
package com.evvetor.qingchat.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.glide.callback.BitmapCallback;
import com.evvetor.qingchat.glide.callback.LoadCallback;
import com.evvetor.qingchat.glide.transform.BlurTransformation;
import com.evvetor.qingchat.glide.transform.BorderTransform;
import com.evvetor.qingchat.glide.transform.CircleCropTransformation;
import com.evvetor.qingchat.glide.transform.RoundedCornersTransformation;
import com.evvetor.qingchat.glide.transform.RotateTransformation;

import java.io.File;

public class ImageLoader {
    private static Bitmap placeholderBitmap=null;

    // The model is remembered in the view tag so the same model is not loaded twice.
    private static <T> void loadWithOptions(@NonNull Context context,
                                            T url, @NonNull ImageView target, RequestOptions options) {
        // A null model still starts a request on the target, so a request already running on the
        // view is replaced. The keyed tag is cleared.
        if (url == null) {
            Glide.with(context).load("").apply(options).into(target);
            target.setTag(R.id.qc_glide_tag, null);
            return;
        }
        // The check uses the model's equals, so two different String objects with the same text
        // count as one model. For example, loadImage and then loadAvatar with the same text on one
        // view starts nothing the second time, even though the options differ.
        Object tag = target.getTag(R.id.qc_glide_tag);
        if (!url.equals(tag)) {
            // A Glide request held in the plain view tag is cleared before that tag is reset. The
            // duplicate check reads the keyed tag, which is overwritten just below.
            if (target.getTag() instanceof Request) {
                Glide.with(context).clear(target);
            }
            target.setTag(null);
            Glide.with(context).load(url).apply(options).into(target);
            // The tag is written right after the load starts and is not removed if that load
            // fails, so a later call with an equal model will not retry.
            target.setTag(R.id.qc_glide_tag, url);
        }
    }

    /**
     * Both listener methods return true, which in Glide's RequestListener contract marks the event
     * as handled, so the target is not called. The ImageView is then given neither the drawable
     * nor the error image, and the callback is the only receiver.
     */
    private static <T> void loadWithListener(Context context, T url, ImageView target, RequestOptions options, final LoadCallback callback) {
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            // The parameter annotation allows the exception to be null, so
                            // callbacks must accept a null error.
                            callback.onLoadError(e);
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onDrawableReady(drawable);
                        }
                        return true;
                    }
                })
                .into(target);
    }

    /**
     * The drawable goes to a SimpleTarget that only forwards it, and no failure method is
     * overridden, so the callback hears nothing when the load fails. RESOURCE caches only the
     * decoded, transformed result on disk.
     */
    public static <T> void loadDrawable(Context context, T url, final LoadCallback callback) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onDrawableReady(resource);
                        }
                    }
                });
    }

    /**
     * asBitmap makes Glide decode straight to a Bitmap, so an animated source gives a still image.
     * ALL keeps both the fetched source data and the decoded result on disk. As in loadDrawable, a
     * failed load reaches no callback.
     */
    public static <T> void loadBitmap(Context context, T url, final BitmapCallback callback) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapReady(resource);
                        }
                    }
                });
    }

    /**
     * The rounded corners are applied before delivery, so the callback receives the transformed
     * bitmap, and that transformed version is the resource cached under ALL.
     */
    public static <T> void loadBitmapWithTransform(Context context, T url, final BitmapCallback callback, int radius) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error)
                .transform(new RoundedCornersTransformation(radius));

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapReady(resource);
                        }
                    }
                });
    }

    /**
     * These are the default options for a plain ImageView load; because it runs through
     * loadWithOptions, repeating it with an equal model on the same view starts nothing.
     */
    public static <T> void loadImage(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error));
    }

    /**
     * dontTransform drops Glide's default fit transformation, so the decoded image is scaled only
     * by the view's own scaleType.
     */
    public static <T> void loadImageNoTransform(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error));
    }

    /**
     * override sets the decode size from the arguments, not from the view; for example, 200 and
     * 100 make Glide decode for a 200 by 100 box whatever the view measures.
     */
    public static <T> void loadImageSized(Context context, T url, ImageView target, int loadingRes, int errorRes, int width, int height) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(loadingRes)
                        .error(errorRes));
    }

    public static <T> void loadImageWithPlaceholders(Context context, T url, ImageView target, int placeholderRes, int errorRes) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(placeholderRes)
                        .error(errorRes));
    }


    /**
     * NONE together with skipMemoryCache makes every load fetch and decode afresh; only the keyed
     * tag check in loadWithOptions stops an equal model from being loaded again on the same view.
     */
    public static <T> void loadImageWithFade(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true));
    }

    /**
     * Priority only orders this request against others waiting in Glide; it does not change how
     * the image is decoded.
     */
    public static <T> void loadImagePriority(Context context, T url, ImageView target, Priority priority) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error)
                        .priority(priority));
    }

    /**
     * The caller's strategy is the only caching choice in these options; the memory cache is left
     * at its default.
     */
    public static <T> void loadImageDiskStrategy(Context context, T url, ImageView target, DiskCacheStrategy strategy) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error)
                        .diskCacheStrategy(strategy));
    }

    /**
     * No options are applied and the keyed tag is neither read nor written, so the view gets no
     * placeholder or error image from this call. thumbnail(0.1f) first shows a copy decoded at a
     * tenth of the target size until the full image replaces it.
     */
    public static <T> void loadImageFade(Context context, T url, ImageView target) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.1f)
                .into(target);
    }

    /**
     * The crossfade animates from the placeholder to the loaded drawable when the full image
     * arrives.
     */
    public static <T> void loadImageWithTransition(Context context, T url, ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(target);
    }

    /**
     * The caller's animator is wrapped in a generic transition and runs on the view when the image
     * is set.
     */
    public static <T, F extends ViewPropertyTransition.Animator> void loadImageWithEncoder(Context context, T url, ImageView target, F factory) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        Glide.with(context)
                .load(url)
                .transition(GenericTransitionOptions.with(factory))
                .apply(options)
                .into(target);
    }

    public static <T> void loadImageThumbnail(Context context, T url, ImageView target) {
        // ALL caches the source data as well as the result, so a later load of the same model with
        // another size or transform can decode from disk instead of fetching the source again.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        // asDrawable decodes GIF data as well as other image formats.
        Glide.with(context)
                .asDrawable()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(target);
    }

    /**
     * This repeats the keyed tag check of loadWithOptions inline, but without its null branch or
     * its clearing of a running request; url.equals is called directly, so url must not be null.
     */
    public static <T> void loadImageTagged(Context context, T url, ImageView target, int loadingRes, int errorRes, int width, int height) {
        target.setTag(null);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(loadingRes)
                .error(errorRes)
                .override(width, height);
        Object tag = target.getTag(R.id.qc_glide_tag);
        if (!url.equals(tag)) {
            target.setTag(null);
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .thumbnail(0.1f)
                    .apply(options)
                    .into(target);
            // As in loadWithOptions, the model is recorded once the load has started, so a later
            // call with an equal model is skipped.
            target.setTag(R.id.qc_glide_tag, url);

        }

    }

    /**
     * The image is decoded as a Bitmap, and a tenth-size thumbnail is shown until the full result
     * replaces it; the keyed tag is not used.
     */
    public static <T> void loadImageLowRes(Context context, T url, ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(target);
    }

    /**
     * The options match loadImageSized, but here the image is decoded as a Bitmap with a thumbnail
     * and the keyed tag check is skipped.
     */
    public static <T> void loadImageSizedNoTag(Context context, T url, ImageView target, int loadingRes, int errorRes, int width, int height) {

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(loadingRes)
                .error(errorRes)
                .override(width, height);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(target);

    }

    /**
     * The circle crop runs as part of the decode, so with RESOURCE the cropped result is what is
     * stored in the disk cache.
     */
    public static <T> void loadImageCircle(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error)
                        .transform(new CircleCropTransformation()));
    }

    /**
     * dontAnimate removes any transition, so the loaded image replaces the placeholder at once.
     */
    public static <T> void loadImageNoAnimation(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error)
                        .dontAnimate());
    }

    /**
     * No disk cache strategy is set, so Glide's default applies; the corner radius is fixed at 4.
     */
    public static <T> void loadImageRounded(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error)
                        .transform(new RoundedCornersTransformation(4)));
    }

    /**
     * Placeholder and error share one drawable, so a failed load looks the same as one still in
     * progress. override(100, 100) decodes for a 100 by 100 box whatever the view's size.
     */
    public static <T> void loadAvatar(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.icon_head)
                        .error(R.drawable.icon_head)
                        .override(100, 100)
                        .dontAnimate());
    }

    /**
     * This is the same as loadAvatar without the fixed size, so the decode follows the view's
     * measured size.
     */
    public static <T> void loadAvatarSmall(Context context, T url, ImageView target) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.icon_head)
                        .error(R.drawable.icon_head)
                        .dontAnimate());
    }

    /**
     * Size and corner radius both come from the caller, and the radius is applied to the image
     * decoded for the width by height box.
     */
    public static <T> void loadImageRoundedSized(Context context, T url, ImageView target, int loadingRes, int errorRes, int width, int height, int radius) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(loadingRes)
                        .override(width, height)
                        .error(errorRes)
                        .transform(new RoundedCornersTransformation(radius)));
    }

    /**
     * With ALL, both the source and the rounded result are cached on disk.
     */
    public static <T> void loadImageRoundedPlaceholder(Context context, T url, ImageView target, int loadingRes, int errorRes, int cornerRadius) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(loadingRes)
                        .error(errorRes)
                        .transform(new RoundedCornersTransformation(cornerRadius)));
    }

    // Image views get the bitmap directly; other views get it as their background.
    public static <T, V extends View> void loadViewBackground(Context context, T url, V view) {

        // Both branches below share these options, so the blur, built with the context passed in,
        // applies whichever branch is taken.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error)
                .transform(new BlurTransformation(context));

        if (view instanceof ImageView) {

            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into((ImageView) view);
        } else {

            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        // Only success and failure are handled; the start of the load is not, so
                        // the placeholder is never shown as the background.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            // Each successful load wraps the bitmap in a new BitmapDrawable and
                            // replaces whatever background the view had.
                            view.setBackground(drawable);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable drawable) {
                            super.onLoadFailed(drawable);
                            // The drawable passed on failure is the error drawable from the
                            // options, or null if none was set, and it becomes the background as
                            // well.
                            view.setBackgroundDrawable(drawable);
                        }
                    });
        }

    }

    /**
     * get blocks the calling thread until the bitmap is decoded at its original size. Glide
     * rejects this call on the main thread, and that error, like any failed load or interruption,
     * is caught, printed and returned as null.
     */
    public static <T> Bitmap loadBitmapSync(Context context, T url) {
        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The SimpleTarget sets the bitmap itself and ignores the start and failure of the load, so
     * the placeholder and error image never reach the view. Because of the thumbnail,
     * onResourceReady can run twice, first with the tenth-size copy and then with the full image,
     * and each one is rotated and set.
     */
    public static <T> void loadImageRotated(Context context, T url, final ImageView view, final int rotation) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The resource is decoded as a Bitmap; an animated GIF gives its first
                        // frame.
                        Bitmap bitmap = resource;
                        // rotateBitmap keeps the whole image.
                        view.setImageBitmap(rotateBitmap(bitmap, rotation));
                    }
                });
    }

    /**
     * The model must decode to a BitmapDrawable, because the target casts the resource to one; an
     * animated GIF would give another drawable type and the cast would throw ClassCastException.
     */
    public static <T> void loadImageRotatedWithTransform(Context context, T url, final ImageView view, final int rotation, int radius) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error)
                .transform(new RoundedCornersTransformation(radius));
        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        view.setImageBitmap(rotateBitmapSized(bitmap, rotation));
                    }
                });
    }

    /**
     * Here the rotation is a Glide transformation, so the rotated bitmap is what ALL caches on
     * disk, unlike the two SimpleTarget variants above, which rotate after loading.
     */
    public static <T> void loadImageRotatedTransform(Context context, T url, ImageView target, int rotation) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error)
                        .transform(new RotateTransformation(rotation)));

    }

    /**
     * No placeholder is set, so the view shows nothing while the load runs, until the bordered
     * image or the error drawable arrives.
     */
    public static <T> void loadImageBorder(Context context, T url, ImageView target, int borderSize, int borderColor) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.loading_error)
                        .transform(new BorderTransform(borderSize, borderColor)));
    }

    /**
     * centerCrop scales the image to fill the width by height box and trims the overflow. For
     * example, a 400 by 200 source for a 100 by 100 box is scaled to 200 by 100, and the middle
     * 100 columns are kept.
     */
    public static <T> void loadImageCenterCrop(Context context, T url, ImageView target, int width, int height) {
        loadWithOptions(context, url, target,
                new RequestOptions()
                        .override(width, height)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading_small)
                        .error(R.drawable.loading_error));
    }

    // Rotates the whole bitmap.
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // The argument is compared as a code, not as degrees: 0 leaves the bitmap unturned, and 1
        // or any other value turns it 90 degrees, so 180 also gives a 90 degree turn.
        if (degrees == 1) {
            matrix.setRotate(90);
        } else if (degrees == 0) {
            matrix.setRotate(0);
        } else {
            matrix.setRotate(90);
        }

        // The full source area is used, whatever its size.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap rotateBitmapSized(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (degrees == 1) {
            matrix.setRotate(90);
        } else if (degrees == 0) {
            matrix.setRotate(0);
        } else {
            matrix.setRotate(90);
        }
        // This follows the same rotation rule as rotateBitmap. A 90 degree matrix swaps the
        // dimensions, so a 300 by 200 bitmap comes back as 200 by 300, and filter true smooths the
        // resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * downloadOnly fetches the source data into Glide's disk cache, and get blocks until the
     * cached File is ready. A failed load or an interruption is caught, printed and returned as
     * null.
     */
    public static <T> File loadFileSync(Context context, T url) {

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        try {
            return Glide.with(context)
                    .load(url)
                    .apply(options)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The SimpleTarget only sets the background on success, so neither the placeholder nor the
     * error image is ever shown on the view.
     */
    public static <T> void loadBackground(Context context, T url, View target) {

        final View view = target;

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.loading_error);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }

}
