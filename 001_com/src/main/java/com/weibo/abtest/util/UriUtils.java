/*
 * Appends each entry of a Bundle to a URI as a query parameter, with every value rendered by
 * String.valueOf. The String overload parses the text, appends the entries and prints the result
 * back.
 */
package com.weibo.abtest.util;

import android.net.Uri;
import android.os.Bundle;

public class UriUtils {

    public static Uri appendParams(Uri uri, Bundle uriParams) {
        // A null or empty Bundle returns the given uri unchanged. New parameters follow any
        // existing ones, so a=1 plus {b: 2} gives a=1&b=2.
        if (uriParams != null && !uriParams.isEmpty()) {
            Uri.Builder builder = uri.buildUpon();
            for (String key : uriParams.keySet()) {
                Object v = uriParams.get(key);
                builder.appendQueryParameter(key, String.valueOf(v));
            }
            uri = builder.build();
        }
        return uri;
    }

    public static String appendParams(String uri, Bundle uriParams) {
        Uri newUri = appendParams(Uri.parse(uri), uriParams);
        return newUri != null ? newUri.toString() : null;
    }
}
