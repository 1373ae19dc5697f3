/*
 * Reads and writes int values in one private SharedPreferences file named by PREFS_NAME.
 */
package com.sina.weibochaohua.composer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    public static String PREFS_NAME = "composer_data";


    public static void putInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its success result is discarded.
        pref.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been stored.
        return pref.getInt(key, defaultValue);
    }
}
