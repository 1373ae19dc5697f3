/*
 * Subclass of Glide's RequestOptions used as the options type across this package:
 * GlideRequestManager converts options to it, and GlideRequestBuilder's setters edit it in place.
 * Several methods use names that differ from Glide's. setResourceClass calls decode, setOption
 * calls set, and setTransformation calls transform. useUnlimitedPool passes true to
 * useUnlimitedSourceGeneratorsPool, and the no-argument onlyRetrieveFromCache passes true.
 */
package com.sina.weibo.wcff.image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options with readable setters. Each setter calls the matching Glide method and casts
 * the result back, so chaining keeps this type.
 */
public final class GlideRequestOptions extends RequestOptions
    implements Cloneable {

    /**
     * copy does the same; both return a separate options object through the superclass clone.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The multiplier scales the target size Glide loads at: 0.5 on a 200 by 100 pixel target loads
     * at 100 by 50. Glide rejects values outside 0 to 1.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * When true, a load that misses both the memory cache and the disk cache fails instead of
     * fetching the source.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setPlaceholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setError(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setUseAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    /**
     * Width and height are in pixels and replace the size Glide would otherwise take from the
     * target.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setOverride(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * The format Glide uses when it encodes bitmaps into its disk cache.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setEncodeFormat(Bitmap.CompressFormat encodeCompressFormat) {
        return (GlideRequestOptions) super.encodeFormat(encodeCompressFormat);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone();
    }

    @SuppressWarnings("CheckResult")
    public final <T> GlideRequestOptions setOption(Option<T> key, T value) {
        return (GlideRequestOptions) super.set(key, value);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setDownsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * centerCrop, fitCenter, centerInside and circleCrop each set one transformation. The optional
     * variants at the end are skipped for resource types that cannot take them, instead of failing
     * the request.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Turns off the transition animation when the resource is shown.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Clears the transformations set earlier on these options, so it undoes a preceding centerCrop
     * or setTransformation.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions useUnlimitedPool() {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(true);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setTransformation(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions onlyRetrieveFromCache() {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(true);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }
}
