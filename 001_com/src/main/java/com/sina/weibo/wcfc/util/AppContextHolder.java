package com.sina.weibo.wcfc.util;

import android.content.Context;

/**
 * The application context, as set by {@link CommonUtils#init}.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        // Reads through to CommonUtils on every call; nothing is cached here.
        return CommonUtils.getAppContext();
    }
}
