package com.sina.weibo.wcff.image.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.e.g;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;

import java.io.File;

/**
 * Typed request builder that keeps its options as GlideRequestOptions so the named setters below
 * can be chained.
 */
public class GlideRequestBuilder<TranscodeType>
        extends h<TranscodeType>
        implements Cloneable {
    @Override
    public h a(float sizeMultiplier) {
        return thumbnail(sizeMultiplier);
    }

    @Override
    public h a(g requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public h a(Object model) {
        return load(model);
    }

    @Override
    public h a(String url) {
        return loadUrl(url);
    }

    @Override
    public h b() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    protected h d() {
        return asFile();
    }

    @SuppressWarnings("unchecked")
    GlideRequestBuilder(Class<TranscodeType> transcodeClass,
                        h<?> other) {
        super(transcodeClass, other);
    }

    GlideRequestBuilder(e_2 glide, i requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Carries this builder's state and applies the options held in field a.
     */
    @SuppressWarnings("CheckResult")
    protected GlideRequestBuilder<File> asFile() {
        return new GlideRequestBuilder<>(File.class, this).apply(a);
    }

    /**
     * The setters below reuse the current options when they are already GlideRequestOptions;
     * otherwise they copy them into a new GlideRequestOptions first, so the typed setter can be
     * called.
     */
    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skipMemoryCache) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).setOnlyRetrieveFromCache(skipMemoryCache);
        } else {
            b = new GlideRequestOptions().apply(b).setOnlyRetrieveFromCache(skipMemoryCache);
        }
        return this;
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).setOverride(width, height);
        } else {
            b = new GlideRequestOptions().apply(b).setOverride(width, height);
        }
        return this;
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> setTransformation(com.bumptech.glide.load.i<Bitmap> transform) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).setTransformation(transform);
        } else {
            b = new GlideRequestOptions().apply(b).setTransformation(transform);
        }
        return this;
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> apply(g requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> loadUrl(String url) {
        return (GlideRequestBuilder<TranscodeType>) super.a(url);
    }

    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
