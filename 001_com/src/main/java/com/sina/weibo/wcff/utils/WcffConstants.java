package com.sina.weibo.wcff.utils;

/**
 * Broadcast actions the framework and the account screens send about the signed-in user.
 */
public final class WcffConstants {

    /**
     * Receivers match these strings exactly, so a rename disconnects them.
     */
    public static final String ACTION_ACCOUNT_CHANGED = "com.sina.weibo.wcff.action.ACCOUNT_CHANGED";
    public static final String ACTION_ACCOUNT_UPDATED = "com.sina.weibo.wcff.action.ACCOUNT_UPDATED";
    public static final String ACTION_AID_CHANGED = "com.sina.weibo.wcff.action.AID_CHANGED";
    public static final String ACTION_LOGIN = "com.sina.weibo.wcff.action.LOGIN";
    public static final String ACTION_LOGIN_CHANGED = "com.sina.weibo.wcff.action.LOGIN_CHANGED";
    public static final String ACTION_LOGIN_SUCCESS = "com.sina.weibo.wcff.action.LOGIN_SUCCESS";
    /**
     * Sent only by local broadcast (UserUpdateSender), so receivers must register with
     * LocalBroadcastManager.
     */
    public static final String ACTION_USER_CHANGED = "com.sina.weibo.wcff.action.USER_CHANGED";
    public static final String ACTION_USER_INFO_UPDATED = "com.sina.weibo.wcff.action.USER_INFO_UPDATED";
    public static final String ACTION_USER_REFRESH = "com.sina.weibo.wcff.action.USER_REFRESH";
    /**
     * Sent by UserUpdateSender.sendUpdate, by local broadcast only.
     */
    public static final String ACTION_USER_UPDATED = "com.sina.weibo.wcff.action.USER_UPDATED";

    /** Channel (wm) of builds that must not offer some third-party sign-in. */
    public static final String RESTRICTED_CHANNEL = "restricted";

    private WcffConstants() {
    }
}
