/*
 * A Glide SimpleTarget that remembers the model it was created for. It passes that model, along
 * with the resource and the transition, to the three-argument onResourceReady that subclasses
 * implement.
 */
package com.sina.weibo.wcff.image.glide;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class UrlTarget<Z> extends SimpleTarget<Z> {
    Object url;
    @Override public void onResourceReady(final Z resource,
                           Transition<? super Z> glideAnimation) {
        onResourceReady(resource, url, glideAnimation);
    }

    public abstract void onResourceReady(final Z resource, Object url,
                                         final Transition<? super Z> glideAnimation);

    public UrlTarget(Object url) {
        this.url = url;
    }
}
