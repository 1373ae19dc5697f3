package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcfc.util.UriUtils;

/**
 * Opens web addresses and builds them.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String appendParams(String url, Bundle params) {
        return UriUtils.appendParams(url, params);
    }

    /**
     * Opens the address through the app's scheme handling (the router for http(s) links). The
     * title, extras and the two display switches are not used by that handling.
     */
    public static boolean openUrl(Context context, String url, String title, Bundle extras,
                                  boolean showToolbar, boolean external) {
        return SchemeHelper.openSchemeFromContext(context, url);
    }
}
