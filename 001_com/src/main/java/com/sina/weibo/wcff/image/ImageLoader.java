/*
 * Contract for the app's image loading, with every call driven by an ImageRequest. A loader can be
 * initialised, show an image into a view, load a bitmap asynchronously, fetch a bitmap or file
 * synchronously, or download a file with callbacks.
 */
package com.sina.weibo.wcff.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.MemoryCategory;

import java.io.File;

public interface ImageLoader {

    public void init(Context context, int cacheSizeInM, MemoryCategory memoryCategory, boolean isInternalCD);

    public void display(ImageRequest request);

    public void load(ImageRequest request);

    public Bitmap getBitmap(ImageRequest request);

    public File getFile(ImageRequest request);

    public void download(ImageRequest request);

    /**
     * A request builder for the context (the same as {@link ImageManager#builder(Context)}).
     */
    static ImageRequest.Builder with(Context context) {
        return ImageManager.builder(context);
    }
}
