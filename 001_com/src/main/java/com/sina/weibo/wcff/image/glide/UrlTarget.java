package com.sina.weibo.wcff.image.glide;

import com.bumptech.glide.e.a.f;

/**
 * Target that remembers the model it was started with and passes it to onResourceReady with the
 * resource.
 */
public abstract class UrlTarget<Z> extends f<Z> {
    Object url;
    /**
     * Glide calls this when the resource is ready; it forwards the stored url along with the
     * resource.
     */
    @Override public void a(final Z resource,
                           com.bumptech.glide.e.b.b<? super Z> glideAnimation) {
        onResourceReady(resource, url, glideAnimation);
    }

    public abstract void onResourceReady(final Z resource, Object url,
                                         final com.bumptech.glide.e.b.b<? super Z> glideAnimation);

    public UrlTarget(Object url) {
        this.url = url;
    }
}
