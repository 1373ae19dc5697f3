/*
 * Callback that acts on a URL with a context; FlashAdOptions passes one to FlashAd as its click
 * handler.
 */
package com.weibo.mobileads.exposure;

import android.content.Context;

public interface ActionHandler {
    public void handleAction(Context context, String url);
}
