package com.sina.weibo.wcff.image.glide.progress;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image url that carries a listener for its download progress. Glide loads it like any url
 * (it is one), so it shares the url's cache entries.
 */
public class ProgressUrl extends GlideUrl {

    private final ProgressListener listener;

    public ProgressUrl(String url, ProgressListener listener) {
        super(url);
        // The listener is not part of equals or the cache key. ProgressUrls with different
        // listeners count as one url.
        this.listener = listener;
    }

    public ProgressListener getListener() {
        return listener;
    }
}
