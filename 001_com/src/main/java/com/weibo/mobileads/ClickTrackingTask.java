/*
 * Runnable that appends the non-null parameters, URL-encoded, to the click URL and sends the
 * result with HttpRequester.httpGet; an empty URL sends nothing.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.mobileads.util.HttpRequester;

import java.util.Map;

/**
 * Reports an ad click: GET of the click URL (sdkclick.php) with the ad's parameters. The answer is
 * not read.
 */
public class ClickTrackingTask implements Runnable {
    private final String url;
    private final Map<String, ?> params;
    private final Context context;
    private final Object tag;

    public ClickTrackingTask(String url, Map<String, ?> params, Context context, Object tag) {
        this.url = url;
        this.params = params;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StringBuilder sb = new StringBuilder(url);
        // The first parameter uses ? only if the URL has none: a?x=1 with {b=2} gives a?x=1&b=2,
        // while a gives a?b=2.
        boolean first = !url.contains("?");
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Entries with a null key or value are skipped, so they also do not use up the ?
                // separator.
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                sb.append(first ? '?' : '&').append(Encoder.encode(e.getKey())).append('=').append(Encoder.encode(String.valueOf(e.getValue())));
                first = false;
            }
        }
        HttpRequester.httpGet(sb.toString(), 10000, "click");
    }
}
