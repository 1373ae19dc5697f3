package com.sina.weibo.wcfc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * A moment given in seconds since 1970 as its date and time, "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long seconds) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // date is shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
