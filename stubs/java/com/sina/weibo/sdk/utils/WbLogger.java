// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WbLogger: writes to the platform log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class WbLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
