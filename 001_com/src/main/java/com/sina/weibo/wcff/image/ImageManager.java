/*
 * Static entry point for image loading. The init overloads fill in defaults one step at a time:
 * defaultCacheSizeMb, then MemoryCategory.NORMAL, then true for the last flag. The last overload
 * saves the context in appContext and passes everything to ImageLoaderManager.init. builder starts
 * a new ImageRequest.Builder for a single request.
 */
package com.sina.weibo.wcff.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

public class ImageManager {
    // default setting
    public static Context appContext;
    /**
     * Only the one-argument init reads this, so a new value must be set before that call to take
     * effect.
     */
    public static int defaultCacheSizeMb = 1024;

    // init
    public static void init(Context context) {
        init(context, defaultCacheSizeMb);
    }

    public static void init(Context context, int cacheSizeInM) {
        init(context, cacheSizeInM, MemoryCategory.NORMAL);
    }

    public static void init(Context context, int cacheSizeInM,
                            MemoryCategory memoryCategory) {
        init(context, cacheSizeInM, memoryCategory, true);
    }

    public static void init(Context context, int cacheSizeInM,
                            MemoryCategory memoryCategory, boolean isInternalCD) {
        appContext = context;
        ImageLoaderManager.init(context, cacheSizeInM, memoryCategory,
                isInternalCD);
    }

    // builder
    public static ImageRequest.Builder builder(Context context) {
        return new ImageRequest.Builder(context);
    }

    // handle request
    public static void pauseRequests(Context context)
    {
    }
    public static void resumeRequests(Context context)
    {
    }


    // memory
    public static void trimMemory(int level) {
    }
}
