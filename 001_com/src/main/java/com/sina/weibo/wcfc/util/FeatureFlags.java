package com.sina.weibo.wcfc.util;

/**
 * Switches for features that can be turned off. None of them is set in this build, so every
 * feature keeps its default behaviour (the flags read false).
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** The feature switch read by the search bar, login hint and player: off. */
    public static boolean isEnabled() {
        // Constant false, so callers' branches guarded by this switch never run.
        return false;
    }

    public static boolean isEnabled(String feature) {
        // The feature name is never read; every name reads false.
        return false;
    }

    /** Whether opening the login page is turned off: it is not. */
    public static boolean isLoginDisabled() {
        return false;
    }
}
