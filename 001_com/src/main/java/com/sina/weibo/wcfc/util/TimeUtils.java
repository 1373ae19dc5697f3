package com.sina.weibo.wcfc.util;

/**
 * Time texts.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long seconds) {
        return TimeFormatter.format(seconds * 1000L);
    }
}
