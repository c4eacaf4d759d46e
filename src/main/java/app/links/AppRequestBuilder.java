/*
 * A Glide request builder whose chained option and load calls return AppRequestBuilder rather than
 * the base RequestBuilder. AppRequestManager creates instances through the four-argument
 * constructor in its as method. getDownloadOnlyRequest builds a File-typed builder through the
 * copy constructor. Most methods call the superclass and cast the result. The casts hold because
 * the superclass returns either this builder or a clone of it, and cloning keeps the runtime
 * class.
 */
package app.links;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Overrides re-cast superclass results so chained calls stay typed as AppRequestBuilder. Named
 * methods such as override, error and priority are typed entry points to the superclass ones.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Binds the builder to glide, the owning request manager, the target resource class and a
     * context. AppRequestManager.as passes its own glide and context here.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener listener) {
        // A null listener is ignored. The list is created on first use, and listeners are kept in
        // the order added, duplicates included.
        return (AppRequestBuilder) super.addListener(listener);
    }

    /**
     * Options that are explicitly set in the argument replace this builder's values for those
     * options.
     */
    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (AppRequestBuilder) super.apply(options);
    }

    @Override
    public AppRequestBuilder<File> getDownloadOnlyRequest() {
        // Builds a File-typed builder that copies this builder's model and options, then applies
        // the static DOWNLOAD_ONLY_OPTIONS on top.
        return new AppRequestBuilder<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * For Drawable models the superclass also turns off the disk cache, since there is no source
     * data to store.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (AppRequestBuilder) super.load(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        // Each load stores its argument as the model. The last call wins.
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(File file) {
        return (AppRequestBuilder) super.load(file);
    }

    /**
     * Any model type that Glide has a registered loader for is accepted; the model is stored as
     * given.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    /**
     * Does the same as apply but is not an override, so getDownloadOnlyRequest can chain it and
     * get AppRequestBuilder back directly.
     */
    public AppRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (AppRequestBuilder) super.apply(options);
    }

    /**
     * The copy keeps the AppRequestBuilder class, which is what makes this cast and the casts in
     * other methods valid.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    /**
     * Picks which data, source or decoded, is written to the disk cache.
     */
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    /**
     * Uses the one value for both width and height.
     */
    public AppRequestBuilder<TranscodeType> override(int value) {
        return (AppRequestBuilder) super.override(value);
    }

    /**
     * Target size in pixels for the decoded resource.
     */
    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    /**
     * value is a drawable resource id shown when the load fails.
     */
    public AppRequestBuilder<TranscodeType> error(int value) {
        return (AppRequestBuilder) super.error(value);
    }

    /**
     * Orders this request relative to other pending loads.
     */
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    /**
     * true keeps the result out of the memory cache.
     */
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (AppRequestBuilder) super.skipMemoryCache(flag);
    }

    /**
     * Limits decoding to the given resource class.
     */
    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (AppRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder) super.downsample(downsampleStrategy);
    }

    /**
     * The optional transforms apply only to resource types that have the transformation
     * registered. Other types are left as they are instead of failing.
     */
    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    /**
     * A later set for the same option replaces the earlier value.
     */
    @Override
    public AppRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    /**
     * key becomes part of the cache key, so changing it makes a load skip results cached under the
     * old key.
     */
    @Override
    public AppRequestBuilder<TranscodeType> signature(Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation transformation) {
        return (AppRequestBuilder) super.transform(transformation);
    }

    /**
     * The transformations run in array order on the same resource.
     */
    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation[] transformations) {
        return (AppRequestBuilder) super.transform(transformations);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (AppRequestBuilder) super.useAnimationPool(flag);
    }

    /**
     * Copy constructor. It copies the model first, then merges source's options through apply.
     */
    public AppRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> source) {
        // getDownloadOnlyRequest calls this with File.class as the target type.
        super(transcodeClass, source);
    }
}
