/*
 * Holds one process-wide ImageLoader, created lazily as a GlideImageLoader on the first getLoader
 * call. init records the context in appContext and forwards the cache settings to that loader.
 */
package com.sina.weibo.wcff.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

public class ImageLoaderManager {

    private static ImageLoader loader;

    public static Context appContext;
    public static boolean initialized = false;

    public static void init(Context context, int cacheSizeInM, MemoryCategory memoryCategory, boolean isInternalCD) {
        appContext = context;
        getLoader().init(context, cacheSizeInM, memoryCategory, isInternalCD);
    }

    public static ImageLoader getLoader() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        return loader;
    }
}
