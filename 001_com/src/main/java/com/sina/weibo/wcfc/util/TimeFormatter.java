package com.sina.weibo.wcfc.util;

import java.util.Locale;

/**
 * Play times as text.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String format(long millis) {
        // Negative input counts as zero and leftover milliseconds are dropped: 65,999 gives
        // "01:05", -5 gives "00:00".
        long totalSeconds = Math.max(0L, millis) / 1000L;
        // 3,725,000 ms is 3725 s: 1 h, 2 min, 5 s, giving "1:02:05".
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
