/*
 * Subclass of Glide's RequestBuilder whose overrides cast the superclass results back to
 * GlideRequestBuilder, so chained calls keep the readable setters. setSkipMemoryCache,
 * setOverrideSize and setTransformation share one pattern: they edit the current options when
 * these are already GlideRequestOptions, otherwise they convert them first. asFile and the copy
 * constructor switch the result type to File while keeping this builder's settings. clone and copy
 * both produce a separate builder through the superclass clone.
 */
package com.sina.weibo.wcff.image.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request builder with readable setters that keep this type while chaining; requests of a
 * {@link GlideRequestManager} are built with it.
 */
public class GlideRequestBuilder<TranscodeType>
        extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * copy calls the superclass clone directly, so clone and copy do not call each other in a
     * loop.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return copy();
    }

    /**
     * Overrides Glide's hook for download-only requests. asFile answers with a File request that
     * takes this builder's settings through the copy constructor and adds DOWNLOAD_ONLY_OPTIONS.
     */
    @Override
    protected RequestBuilder<File> getDownloadOnlyRequest() {
        return asFile();
    }

    @SuppressWarnings("unchecked")
    GlideRequestBuilder(Class<TranscodeType> transcodeClass,
                        RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressWarnings("CheckResult")
    protected GlideRequestBuilder<File> asFile() {
        return new GlideRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * When the options are already GlideRequestOptions, they are changed in place. Otherwise a new
     * GlideRequestOptions first copies them with apply, so settings made earlier are kept. For
     * example, the first setOverrideSize on a builder holding plain RequestOptions takes the else
     * branch, and a later setSkipMemoryCache then takes the first branch. Both branches assign the
     * result back to requestOptions.
     */
    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skipMemoryCache) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setSkipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).setSkipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOverride(width, height);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).setOverride(width, height);
        }
        return this;
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> setTransformation(Transformation<Bitmap> transform) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setTransformation(transform);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).setTransformation(transform);
        }
        return this;
    }

    @Override
    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * Same as load with a String model, under a name that cannot be confused with the overloads.
     */
    public GlideRequestBuilder<TranscodeType> loadUrl(String url) {
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
