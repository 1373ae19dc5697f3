package com.weibo.mobileads;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the URI an ad click opens, by the ad's target type (web page, market, map, phone call,
 * search, download).
 */
public class UriFactory {
    private static boolean hasScheme(String url) {
        return !TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null;
    }

    public static Uri webUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return hasScheme(url) ? Uri.parse(url) : Uri.parse("http://" + url);
    }

    public static Uri marketUri(String url) {
        if (hasScheme(url)) {
            return Uri.parse(url);
        }
        return Uri.parse("market://details?id=" + Uri.encode(url == null ? "" : url));
    }

    public static Uri mapUri(String url) {
        if (hasScheme(url)) {
            return Uri.parse(url);
        }
        return Uri.parse("geo:0,0?q=" + Uri.encode(url == null ? "" : url));
    }

    public static Uri callUri(String url) {
        if (hasScheme(url)) {
            return Uri.parse(url);
        }
        return Uri.parse("tel:" + (url == null ? "" : url));
    }

    public static Uri searchUri(String url) {
        if (hasScheme(url)) {
            return Uri.parse(url);
        }
        return Uri.parse("web-search:?q=" + Uri.encode(url == null ? "" : url));
    }

    /** The app market's download page. */
    public static Uri downloadUri() {
        return Uri.parse("market://search");
    }
}
