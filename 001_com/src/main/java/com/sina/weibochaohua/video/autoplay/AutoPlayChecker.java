package com.sina.weibochaohua.video.autoplay;

import android.view.ViewGroup;

/**
 * Whether a feed video container may auto-play: it must be mostly visible.
 */
public class AutoPlayChecker {
    public static boolean canAutoPlay(ViewGroup container) {
        // A null container never auto-plays.
        return container != null && AutoPlayHelper.isMostlyVisible(container);
    }
}
