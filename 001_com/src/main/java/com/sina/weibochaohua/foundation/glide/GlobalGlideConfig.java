/*
 * Sets app-wide Glide defaults through the generated-module mechanism. Every request caches only
 * the final decoded resource on disk, and the disk cache lives in the app's internal cache
 * directory.
 */
package com.sina.weibochaohua.foundation.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class GlobalGlideConfig extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        // RESOURCE caches the decoded, transformed result rather than the original source data, so
        // a different size or transform of the same image is fetched again.
        builder.setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));

        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }
}
