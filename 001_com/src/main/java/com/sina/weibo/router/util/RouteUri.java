package com.sina.weibo.router.util;

import android.net.Uri;
import android.os.Bundle;

/**
 * Uri helpers for the router.
 */
public final class RouteUri {

    private RouteUri() {
    }

    /**
     * Returns the uri with every entry of the bundle added as a query parameter (values as text).
     */
    public static Uri appendParams(Uri uri, Bundle params) {
        if (uri == null || params == null || params.isEmpty()) {
            // Null or empty parameters return the same uri object unchanged.
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                // Null values are skipped. Existing query parameters are kept, so a key already
                // present appears twice.
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build();
    }
}
