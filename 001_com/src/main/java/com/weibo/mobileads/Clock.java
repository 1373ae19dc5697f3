package com.weibo.mobileads;

/**
 * Time source of the exposure trackers (wall clock, ms).
 */
public class Clock {
    public static long now() {
        return System.currentTimeMillis();
    }
}
