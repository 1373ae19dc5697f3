package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcfc.util.UriUtils;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.ProjectConfig;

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
     * The address with its host replaced by the server the app's debug-host setting
     * (common_http_debug_hosts) names for that host, as the app's network layer does; else as it is.
     * For the outside SDKs that send with their own HTTP clients.
     */
    public static String applyDebugHost(String url) {
        ConfigProvider provider = AppBootstrap.getInstance().getService(ConfigProvider.class);
        // Without a ConfigProvider the address is returned unchanged. The config returned for 1
        // must be a ProjectConfig, or the cast throws ClassCastException.
        return provider == null ? url : ((ProjectConfig) provider.getConfig(1)).applyDebugHost(url);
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
