package com.sina.weibo.wcff.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e.g;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.manager.l;

import java.io.File;

/**
 * Request manager whose as* and load methods return GlideRequestBuilder, so callers get the typed
 * setters without casting.
 */
public class GlideRequestManager extends i {
    @Override
    public h a(Class resourceClass) {
        return as(resourceClass);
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
    public h f() {
        return asBitmap();
    }

    @Override
    public h g() {
        return asGif();
    }

    @Override
    public h h() {
        return asDrawable();
    }

    @Override
    public h i() {
        return asFile();
    }

    public GlideRequestManager(e_2 glide,
                               com.bumptech.glide.manager.h lifecycle,
                               l treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds directly with this manager's Glide instance and context.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    public GlideRequestBuilder<com.bumptech.glide.load.resource.d.c> asGif() {
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.d.c>) super.g();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.h();
    }

    public GlideRequestBuilder<Drawable> loadUrl(String url) {
        return (GlideRequestBuilder<Drawable>) super.a(url);
    }

    public GlideRequestBuilder<File> asFile() {
        return (GlideRequestBuilder<File>) super.i();
    }

    /**
     * Typed as File, but the runtime type depends on what super.a creates.
     */
    public GlideRequestBuilder<File> load(Object model) {
        return (GlideRequestBuilder<File>) super.a(model);
    }

    @SuppressWarnings("CheckResult")
    @Override
    protected void a(g toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new GlideRequestOptions().apply(toSet));
        }
    }

}
