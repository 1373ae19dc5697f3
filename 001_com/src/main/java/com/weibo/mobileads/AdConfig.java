/*
 * Process-wide static counters, all starting at 0, plus a maxCount limit that defaults to 10.
 */
package com.weibo.mobileads;

public class AdConfig {
    public static int maxCount = 10;
    public static int displayCount = 0;
    public static int clickCount = 0;
    public static int failCount = 0;
    public static int errorCount = 0;
}
