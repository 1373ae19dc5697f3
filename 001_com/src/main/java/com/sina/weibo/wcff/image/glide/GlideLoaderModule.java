/*
 * Configures Glide for the app. The disk cache goes in the app's internal cache directory under
 * image_disk_cache, with a 1073741824-byte (1 GiB) limit. By default each request caches both the
 * original data and the decoded result, and ImageModel sources are read as InputStreams.
 */
package com.sina.weibo.wcff.image.glide;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.sina.weibo.wcff.image.glide.loader.ImageModel;
import com.sina.weibo.wcff.image.glide.loader.ImageModelLoader;

import java.io.InputStream;

public final class GlideLoaderModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //自定义磁盘缓存1G
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_disk_cache", 1073741824L));
        builder.setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    /**
     * append places ImageModelLoader after any loaders already registered for ImageModel to
     * InputStream, so those are tried first.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 自定义模型以InputStream方式加载
        registry.append(ImageModel.class, InputStream.class,
                new ImageModelLoader.Factory());
    }

}
