/*
 * Glide model loader that wraps an ImageModel's url in a GlideUrl. It then hands the fetch to
 * whatever loader Glide has registered for GlideUrl-to-stream, and the nested Factory looks that
 * loader up in Glide's registry.
 */
package com.sina.weibo.wcff.image.glide.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads an {@link ImageModel} as a stream through Glide's url loader.
 */
public class ImageModelLoader implements ModelLoader<ImageModel, InputStream> {

    private final ModelLoader<GlideUrl, InputStream> urlLoader;

    public ImageModelLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageModel model, int width, int height, @NonNull Options options) {
        // Each call builds a new GlideUrl from the model. Width, height and options pass through
        // unchanged, so fetching and caching follow the delegate loader.
        return urlLoader.buildLoadData(new GlideUrl(model.getUrl()), width, height, options);
    }

    @Override
    public boolean handles(@NonNull ImageModel model) {
        // Refuses models whose url is null or empty, so Glide only calls buildLoadData for models
        // that carry url text.
        return !TextUtils.isEmpty(model.getUrl());
    }

    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<ImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Asks the multi factory for the registered GlideUrl stream loader each time a loader
            // is built, rather than holding one fixed instance.
            return new ImageModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
