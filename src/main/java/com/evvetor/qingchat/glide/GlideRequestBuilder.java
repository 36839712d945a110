/*
 * Extends Glide's RequestBuilder so that every chained call returns
 * GlideRequestBuilder<TranscodeType> instead of the base type. The overrides of the superclass's
 * a, b and e variants forward to named methods such as thumbnailMultiplier, load, loadFile,
 * cloneBuilder and asFile. Those named methods call the superclass method explicitly through super
 * and cast the result, so the override never calls itself. The option setters share one pattern:
 * if a() returns a GlideOptions, they call the matching GlideOptions method on it. Otherwise they
 * make a new GlideOptions, call b(b) on it and then the method; either way the result is stored in
 * b and this builder is returned.
 */
package com.evvetor.qingchat.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;

/**
 * Generic over TranscodeType but extends the raw RequestBuilder, so each value coming back from
 * super is cast to GlideRequestBuilder<TranscodeType> in the methods below.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    // 以下重写 RequestBuilder 的方法，转发到返回 GlideRequestBuilder 的对应方法
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(float sizeMultiplier) {
        // The float overload forwards to thumbnailMultiplier, whose super.a call runs the
        // superclass body rather than this override, so there is no loop.
        return thumbnailMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    public RequestBuilder a(@Nullable RequestBuilder thumbnailRequest) {
        // Single thumbnail builder: forwards to thumbnail, which calls super.a with it.
        return thumbnail(thumbnailRequest);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@NonNull TransitionOptions transitionOptions) {
        // Forwards to transition so the result keeps the subclass type.
        return transition(transitionOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@Nullable com.bumptech.glide.request.RequestListener requestListener) {
        // Forwards to listener, which passes the listener to super.a.
        return listener(requestListener);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Forwards to apply; the GlideOptions check used by the setters is not made on this path.
        return apply(options);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@Nullable RequestBuilder[] thumbnailRequests) {
        // Array of thumbnail builders forwards to the varargs thumbnails method.
        return thumbnails(thumbnailRequests);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Bitmap bitmap) {
        // The Object-returning overloads of a each pick the load method matching the argument's
        // static type; the value returned is that method's GlideRequestBuilder.
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Object model) {
        // An Object argument goes to load, which calls super.b(Object).
        return load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object a(@Nullable URL url) {
        // Kept deprecated in line with loadUrl, which it forwards to.
        return loadUrl(url);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    @Override
    @CheckResult
    public RequestBuilder b() {
        // The no-argument b returns a copy made by cloneBuilder.
        return cloneBuilder();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        // The RequestBuilder-returning overloads of b forward by argument type to the same load
        // methods as the a overloads above.
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable RequestBuilder thumbnailRequest) {
        // This b overload with a builder goes to transitionWith, which calls super.b with it, not
        // to thumbnail.
        return transitionWith(thumbnailRequest);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Object model) {
        return load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // clone does not use Object.clone; the copy comes from cloneBuilder and is cast back to
        // this subclass.
        return cloneBuilder();
    }

    @Override
    @NonNull
    @CheckResult
    protected RequestBuilder e() {
        // e forwards to asFile so the File-typed builder is a GlideRequestBuilder.
        return asFile();
    }

    /**
     * Builds a builder for transcodeClass from the state of other; asFile uses it to switch the
     * result type to File.
     */
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Package-private, so only code in this package creates builders from Glide, a RequestManager,
     * the result class and a Context.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    protected GlideRequestBuilder<File> asFile() {
        // Copies this builder into a File-typed one, then calls apply with a_4 on the copy and
        // returns that copy.
        return new GlideRequestBuilder<>(File.class, this)
                .apply(a_4);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // If a() already returns a GlideOptions, d(value) is called on it; otherwise a fresh
        // GlideOptions gets b through b(b) before d(value). The FloatRange of 0.0 to 1.0 is only a
        // lint annotation, and no range check happens here.
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(value);
        } else {
            b = new GlideOptions().b(b).d(value);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setUseAnimation(boolean useAnimation) {
        if (a() instanceof GlideOptions) {
            // Same pattern; the flag is passed to g on the GlideOptions.
            b = ((GlideOptions) a()).g(useAnimation);
        } else {
            b = new GlideOptions().b(b).g(useAnimation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setDiskCacheable(boolean diskCacheable) {
        if (a() instanceof GlideOptions) {
            // Same pattern with h(boolean); the Drawable form of h is used by setPlaceholder.
            b = ((GlideOptions) a()).h(diskCacheable);
        } else {
            b = new GlideOptions().b(b).h(diskCacheable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setOnlyCache(boolean onlyCache) {
        if (a() instanceof GlideOptions) {
            // Same pattern with i(boolean); setFallback uses the Drawable overload of i.
            b = ((GlideOptions) a()).i(onlyCache);
        } else {
            b = new GlideOptions().b(b).i(onlyCache);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if (a() instanceof GlideOptions) {
            // The d method is overloaded by argument type, so this strategy, a Priority, a Key, a
            // Class and the other d calls all pick different overloads.
            b = ((GlideOptions) a()).d(strategy);
        } else {
            b = new GlideOptions().b(b).d(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setPriority(@NonNull Priority priority) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(priority);
        } else {
            b = new GlideOptions().b(b).d(priority);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        if (a() instanceof GlideOptions) {
            // Drawable placeholder through h(Drawable); setPlaceholderRes takes the id form
            // through q.
            b = ((GlideOptions) a()).h(drawable);
        } else {
            b = new GlideOptions().b(b).h(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setPlaceholderRes(@DrawableRes int resourceId) {
        if (a() instanceof GlideOptions) {
            // Resource id forms (q, r and s for placeholder, fallback and error) are separate from
            // the Drawable forms, so setting one does not go through the other's setter.
            b = ((GlideOptions) a()).q(resourceId);
        } else {
            b = new GlideOptions().b(b).q(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setFallback(@Nullable Drawable drawable) {
        if (a() instanceof GlideOptions) {
            // Fallback Drawable through i(Drawable); setFallbackRes passes an id to r.
            b = ((GlideOptions) a()).i(drawable);
        } else {
            b = new GlideOptions().b(b).i(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setFallbackRes(@DrawableRes int resourceId) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).r(resourceId);
        } else {
            b = new GlideOptions().b(b).r(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setError(@Nullable Drawable drawable) {
        if (a() instanceof GlideOptions) {
            // Error Drawable through j(Drawable); the boolean j used by setSkipMemoryCache is a
            // different overload.
            b = ((GlideOptions) a()).j(drawable);
        } else {
            b = new GlideOptions().b(b).j(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setErrorRes(@DrawableRes int resourceId) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).s(resourceId);
        } else {
            b = new GlideOptions().b(b).s(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setTheme(@Nullable Resources.Theme theme) {
        if (a() instanceof GlideOptions) {
            // The theme goes to b(Theme) on the options object, not to this builder's own b
            // methods.
            b = ((GlideOptions) a()).b(theme);
        } else {
            b = new GlideOptions().b(b).b(theme);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skip) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).j(skip);
        } else {
            b = new GlideOptions().b(b).j(skip);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        if (a() instanceof GlideOptions) {
            // Width and height go to d(int, int) together; setOverrideDimension below passes a
            // single int through t.
            b = ((GlideOptions) a()).d(width, height);
        } else {
            b = new GlideOptions().b(b).d(width, height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setOverrideDimension(int size) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).t(size);
        } else {
            b = new GlideOptions().b(b).t(size);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setEncoder(@NonNull Key encoder) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(encoder);
        } else {
            b = new GlideOptions().b(b).d(encoder);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> GlideRequestBuilder<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T value) {
        if (a() instanceof GlideOptions) {
            // The type parameter T ties the option to its value type at compile time, e.g. an
            // Option<Integer> only accepts an Integer.
            b = ((GlideOptions) a()).d(option, value);
        } else {
            b = new GlideOptions().b(b).d(option, value);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setResourceClass(@NonNull Class<?> clazz) {
        if (a() instanceof GlideOptions) {
            // The class goes to d(Class); transformFor below also takes a class but calls c with a
            // transformation.
            b = ((GlideOptions) a()).d(clazz);
        } else {
            b = new GlideOptions().b(b).d(clazz);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setCompressFormat(@NonNull Bitmap.CompressFormat format) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(format);
        } else {
            b = new GlideOptions().b(b).d(format);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setCompressQuality(@IntRange(from = 0, to = 100) int quality) {
        // IntRange of 0 to 100 is a lint annotation only; the quality reaches u unchecked.
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).u(quality);
        } else {
            b = new GlideOptions().b(b).u(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setFrameTime(@IntRange(from = 0) long frameTimeMicros) {
        // The long argument selects d(long); only the lower bound 0 is annotated, and nothing is
        // checked here.
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(frameTimeMicros);
        } else {
            b = new GlideOptions().b(b).d(frameTimeMicros);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(decodeFormat);
        } else {
            b = new GlideOptions().b(b).d(decodeFormat);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        if (a() instanceof GlideOptions) {
            // Methods without arguments (af, ag, ah and so on) follow the same pattern with no
            // value passed.
            b = ((GlideOptions) a()).af();
        } else {
            b = new GlideOptions().b(b).af();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setDownsample(@NonNull DownsampleStrategy strategy) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(strategy);
        } else {
            b = new GlideOptions().b(b).d(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> setTimeout(@IntRange(from = 0) int timeout) {
        // The timeout reaches v unchecked; the 0 lower bound is a lint annotation.
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).v(timeout);
        } else {
            b = new GlideOptions().b(b).v(timeout);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).ag();
        } else {
            b = new GlideOptions().b(b).ag();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).ah();
        } else {
            b = new GlideOptions().b(b).ah();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> centerInside() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).ai();
        } else {
            b = new GlideOptions().b(b).ai();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).aj();
        } else {
            b = new GlideOptions().b(b).aj();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).ak();
        } else {
            b = new GlideOptions().b(b).ak();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).al();
        } else {
            b = new GlideOptions().b(b).al();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).am();
        } else {
            b = new GlideOptions().b(b).am();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> dontTransition() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).an();
        } else {
            b = new GlideOptions().b(b).an();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        if (a() instanceof GlideOptions) {
            // A single Bitmap transformation goes to e; optionalTransform uses f, and transforms
            // passes the varargs array to b.
            b = ((GlideOptions) a()).e(transformation);
        } else {
            b = new GlideOptions().b(b).e(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).b(transformations);
        } else {
            b = new GlideOptions().b(b).b(transformations);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> optionalTransform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).f(transformation);
        } else {
            b = new GlideOptions().b(b).f(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> GlideRequestBuilder<TranscodeType> transformFor(@NonNull Class<T> resourceClass, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        if (a() instanceof GlideOptions) {
            // Class-scoped transformation through c; optionalTransformFor below uses d with the
            // same two arguments.
            b = ((GlideOptions) a()).c(resourceClass, transformation);
        } else {
            b = new GlideOptions().b(b).c(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> GlideRequestBuilder<TranscodeType> optionalTransformFor(@NonNull Class<T> resourceClass, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).d(resourceClass, transformation);
        } else {
            b = new GlideOptions().b(b).d(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> disallowHardwareConfig() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).ao();
        } else {
            b = new GlideOptions().b(b).ao();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> skipDiskCache() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).ap();
        } else {
            b = new GlideOptions().b(b).ap();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Passes options straight to super.a and returns the cast result, which is what the
        // a(RequestOptions) override above returns.
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The wildcard bound lets transition options written for a supertype of TranscodeType be
        // used here.
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // Unlike most methods here, this one has no CheckResult annotation, so lint does not flag
        // an ignored result.
        return (GlideRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transitionWith(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // Despite the parameter name, this passes the builder to super.b, the overload the
        // b(RequestBuilder) override forwards to.
        return (GlideRequestBuilder<TranscodeType>) super.b(thumbnailRequest);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<TranscodeType> thumbnails(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        // SafeVarargs is allowed here only because the method is final; the generic array goes to
        // super.a unchanged.
        return (GlideRequestBuilder<TranscodeType>) super.a(thumbnailRequests);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnailMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Every load method calls super.b, and Java picks the overload from the argument's static
        // type, e.g. a File reaches b(File).
        return (GlideRequestBuilder<TranscodeType>) super.b(model);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.b(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.b(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.b(string);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.b(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadFile(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.b(file);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadResource(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.b(resourceId);
    }

    @Deprecated
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadUrl(@Nullable URL url) {
        // Kept deprecated in line with the URL overrides of a and b.
        return (GlideRequestBuilder<TranscodeType>) super.b(url);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadBytes(@Nullable byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.b(model);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        // Copies through super.b() and casts, so clone, b() and callers of this method all get the
        // subclass type.
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
