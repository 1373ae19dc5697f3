package com.weibo.mobileads.util;

import android.util.Log;

/**
 * Receives the SDK's error logs; this build writes them to the system log.
 */
public class LogReporter {
    private static final LogReporter INSTANCE = new LogReporter();

    public static LogReporter getInstance() {
        return INSTANCE;
    }

    public void reportLog(String tag, String message) {
        Log.e(tag, message == null ? "" : message);
    }
}
