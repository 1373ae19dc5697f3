/*
 * Turns request content into UTF-8 byte streams: a string directly (null reads as empty), or a
 * bundle first built into a url-encoded form string.
 */
package com.sina.weibo.net.engine;

import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Request bodies as streams: plain text, or a bundle as a url-encoded form.
 */
public final class EntityStreams {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private EntityStreams() {
    }

    public static InputStream fromString(String content) {
        return new ByteArrayInputStream((content == null ? "" : content).getBytes(UTF8));
    }

    public static InputStream fromBundle(Bundle params) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            // Keys and values pass through Uri.encode, null values are skipped, and '&' goes only
            // between written pairs. So {a="x y", b=1} gives a=x%20y&b=1, in the bundle's key
            // order.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
            }
        }
        return fromString(form.toString());
    }
}
