package com.sina.weibo.wcff.image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.e.g;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Maps Glide's short method names to readable names. Each readable setter calls the matching super
 * method and casts the result back, so chaining keeps this type. The overrides route back through
 * the readable names, so both names reach the same super call.
 */
public final class GlideRequestOptions extends g
    implements Cloneable {
    @Override
    public g a() {
        return copy();
    }

    @Override
    public g a(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public g a(int resourceId) {
        return setPlaceholder(resourceId);
    }

    @Override
    public g a(int width, int height) {
        return setOverride(width, height);
    }

    @Override
    public g a(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public g a(g options) {
        return apply(options);
    }

    @Override
    public g a(com.bumptech.glide.load.e key, Object value) {
        return setOption(key, value);
    }

    @Override
    public g a(i transformation) {
        return setTransformation(transformation);
    }

    @Override
    public g a(DownsampleStrategy downsampleStrategy) {
        return setDownsample(downsampleStrategy);
    }

    @Override
    public g a(boolean skipMemoryCache) {
        return setSkipMemoryCache(skipMemoryCache);
    }

    @Override
    public g b(int resourceId) {
        return setError(resourceId);
    }

    @Override
    public g b(com.bumptech.glide.load.c encodeCompressFormat) {
        return setEncodeFormat(encodeCompressFormat);
    }

    @Override
    public g b(com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public g b(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public g b(boolean onlyRetrieveFromCache) {
        return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public g c(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public g d() {
        return centerCrop();
    }

    @Override
    public g e() {
        return fitCenter();
    }

    @Override
    public g f() {
        return centerInside();
    }

    @Override
    public g g() {
        return circleCrop();
    }

    @Override
    public g h() {
        return dontAnimate();
    }

    @Override
    public g i() {
        return dontTransform();
    }

    @Override
    public g j() {
        return useUnlimitedPool();
    }

    @Override
    public g k() {
        return onlyRetrieveFromCache();
    }

    @Override
    public g l() {
        return optionalCenterCrop();
    }

    @Override
    public g m() {
        return optionalFitCenter();
    }

    /**
     * Each cast assumes the super method returns this instance or a copy of this class; anything
     * else throws ClassCastException.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.a(skipMemoryCache);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.b(onlyRetrieveFromCache);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return (GlideRequestOptions) super.b(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setPriority(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setPlaceholder(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setError(int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setUseAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.c(useAnimationPool);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setOverride(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setEncodeFormat(com.bumptech.glide.load.c encodeCompressFormat) {
        return (GlideRequestOptions) super.b(encodeCompressFormat);
    }

    /**
     * Returns a separate copy, so changing it does not change this options object.
     */
    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.a();
    }

    @SuppressWarnings("CheckResult")
    public final <T> GlideRequestOptions setOption(com.bumptech.glide.load.e<T> key, T value) {
        return (GlideRequestOptions) super.a(key, value);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setDownsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.a(downsampleStrategy);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.d();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.e();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.f();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.g();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.h();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.i();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions useUnlimitedPool() {
        return (GlideRequestOptions) super.j();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions setTransformation(i<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions onlyRetrieveFromCache() {
        return (GlideRequestOptions) super.k();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions apply(g options) {
        return (GlideRequestOptions) super.a(options);
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.l();
    }

    @SuppressWarnings("CheckResult")
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.m();
    }
}
