package com.sina.weibo.wcff.utils;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Tracks when the user leaves a screen and comes back, so a return-from-background ad is shown
 * only after the user has been away for a while.
 */
public class SplashHelper {

    /** Minimum time away before a return shows the ad again. */
    static final long MIN_AWAY_MILLIS = 5 * 60 * 1000L;

    /**
     * Stays false until markLeave, so a fresh helper never allows the ad.
     */
    private boolean left;
    private long leaveTime;

    private SplashHelper() {
    }

    /**
     * The activity is not kept. Each call gives a new helper with its own state.
     */
    public static SplashHelper create(Activity activity) {
        return new SplashHelper();
    }

    public boolean hasLeft() {
        return left;
    }

    public void markLeave() {
        left = true;
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes.
        leaveTime = SystemClock.elapsedRealtime();
    }

    public boolean canShowOnReturn() {
        // For example, leaving at T and returning at T+4 min gives false; returning at T+5 min
        // gives true.
        return left && SystemClock.elapsedRealtime() - leaveTime >= MIN_AWAY_MILLIS;
    }

    public void markReturn() {
        // leaveTime is left as is and is replaced by the next markLeave.
        left = false;
    }
}
