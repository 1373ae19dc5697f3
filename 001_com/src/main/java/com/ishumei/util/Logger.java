/*
 * Wraps Android logging behind a static flag that starts out false, so both methods do nothing
 * until that flag is changed.
 */
package com.ishumei.util;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;
    private static int level = Log.WARN;

    public static void log(String title, String message) {
        if (enabled && level <= Log.INFO) {
            Log.i(title, message);
        }
    }

    public static void logError(Throwable e) {
        if (enabled) {
            e.printStackTrace();
        }
    }

}
