package com.sina.weibochaohua.sdk.video;

import java.util.Locale;

/**
 * Formats a play time given in milliseconds as m:ss, or h:mm:ss from one hour on.
 */
public class DurationFormatter {

    public static String format(long millis) {
        // Negative input shows as "00:00".
        if (millis < 0) {
            millis = 0;
        }
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not capped at 24: 3725000 ms gives "1:02:05".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Under one hour both fields are zero-padded, so 65000 ms gives "01:05", not "1:05".
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
