package com.sina.weibo.wcff.image;

import android.graphics.Bitmap;

/**
 * Callbacks of image fetches made through {@link ImageLoader#with}.
 */
public final class LoadCallbacks {

    /**
     * Only a holder for listener types; it is never instantiated.
     */
    private LoadCallbacks() {
    }

    public interface BitmapListener {
        void onBitmapLoaded(String url, Bitmap bitmap);

        void onLoadFailed();
    }
}
