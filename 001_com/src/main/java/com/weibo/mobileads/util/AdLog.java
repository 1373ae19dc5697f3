/*
 * Gates error logging on one static debug switch that starts off. When it is on, logError sends
 * the message to LogReporter and also writes it, with its throwable, to the Android log under tag
 * WBAd.
 */
package com.weibo.mobileads.util;

import android.util.Log;

public final class AdLog {

    private static boolean debugEnabled;
    private static boolean traceEnabled;

    public static void logError(String message, Throwable e) {
        if (AdLog.isLoggable("WBAd", Log.ERROR)) {
            //上报logs信息
            LogReporter.getInstance().reportLog("WBAd", message);
            Log.e("WBAd", message, e);
        }

    }

    /**
     * 开关日志，默认关闭
     */
    public static boolean isLoggable(String tag, int level) {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
