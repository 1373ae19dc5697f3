package com.sina.weibo.wcff.utils;

/**
 * Broadcast actions pages use to tell each other about activities.
 */
public final class Constants {

    /**
     * Receivers match these strings exactly, so changing one silently disconnects them.
     */
    public static final String ACTION_NOTIFY_ACTIVITY = "com.sina.weibo.wcff.action.NOTIFY_ACTIVITY";
    public static final String ACTION_OBSERVED_ACTIVITY = "com.sina.weibo.wcff.action.OBSERVED_ACTIVITY";

    private Constants() {
    }
}
