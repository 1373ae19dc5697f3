/*
 * Static wrappers over Android SharedPreferences. Most reads and writes use one private file
 * opened through the application context, so every Context passed in reaches the same store.
 * putLongMulti writes to a separate file opened with MODE_MULTI_PROCESS. Each put builds a fresh
 * editor and saves with apply(), which writes to disk asynchronously, so a read straight after a
 * put sees the in-memory value before the disk write finishes.
 */
package com.weibo.mobileads.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * this class will keep the distributable or related information
 */
public class AdPreferences {

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putString(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    /**
     * Returns dflt when the key is absent. SharedPreferences throws ClassCastException if the key
     * holds a value of another type.
     */
    public static String getString(Context ctx, String key, String dflt) {
        return getPrefs(ctx).getString(key, dflt);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).apply();
    }

    public static long getLong(Context ctx, String key, long dflt) {
        return getPrefs(ctx).getLong(key, dflt);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putInt(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    public static int getInt(Context ctx, String key, int dflt) {
        return getPrefs(ctx).getInt(key, dflt);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    /**
     * Going through the application context keeps a short-lived Activity from being retained, and
     * every caller resolves to the same file.
     */
    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("weibo_ad_sdk",
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context ctx) {
        return getPrefs(ctx).edit();
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putLongMulti(Context context, String key, long value) {
        getMultiEditor(context).putLong(key, value).apply();
    }
    
    /**
     * This file is separate from the one getPrefs opens, so getLong cannot read a value stored by
     * putLongMulti.
     */
    private static SharedPreferences getMultiPrefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("weibo_ad_sdk_muti",
            Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences.Editor getMultiEditor(Context ctx) {
        return getMultiPrefs(ctx).edit();
    }
}
