/*
 * Hands out one cached wrapper around a SharedPreferences file for each name and mode. Its typed
 * getters fall back to the default on a type mismatch, and its putters commit synchronously. Every
 * public factory ends in getOrCreate, which finds or builds the instance under the class lock.
 */
package com.sina.weibo.wcff.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyValueStore {
    /**
     * An access-ordered map with no removal override, so every store created stays cached.
     * getOrCreate's lock makes its get-then-put step atomic.
     */
    private static final Map<Pair<String, Integer>, KeyValueStore> instanceCache = Collections.synchronizedMap(new LinkedHashMap<Pair<String, Integer>, KeyValueStore>(10, 0.75f, true) {
    });
    private String spName;
    private Context context;
    private SharedPreferences preferences;

    private KeyValueStore() {
    }

    public static KeyValueStore getPreferences(Context context, String spName) {
        return getPreferencesWithCrypt(context, spName, false);
    }

    public static synchronized KeyValueStore getPreferencesWithCrypt(Context context, String spName, boolean needCrypt) {
        // needCrypt only changes the mode in the cache key, 4 or 2; the file is opened the same
        // way in either case.
        return getOrCreate(context, spName, (needCrypt ? 4 : 2));
    }

    private KeyValueStore(Context context, String spName, int mode) {
        initPreferences(context, spName, mode);
    }

    public static synchronized KeyValueStore getOrCreate(Context context, String spName, int mode) {
        // Keyed by name and mode, so one name with two modes yields two instances over the same
        // file. Once an instance exists, the context of a later call is ignored.
        KeyValueStore spm = instanceCache.get(Pair.create(spName, mode));
        if (spm == null) {
            spm = new KeyValueStore(context, spName, mode);
            instanceCache.put(Pair.create(spName, mode), spm);
        }

        return spm;
    }

    private void initPreferences(Context context, String spName, int mode) {
        // Activities and services are swapped for the application context, so the cached instance
        // does not hold a screen or service. Other contexts are stored as given.
        this.context = context instanceof Activity || context instanceof Service ? context.getApplicationContext() : context;
        this.spName = spName;

            // Always opened with MODE_PRIVATE, so every cached mode for a name reads and writes the same
            // file.
            this.preferences = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);

    }

    /**
     * 获取默认的SharedPreferences
     */
    public static synchronized KeyValueStore getDefaultPreferences(Context context) {
        return getOrCreate(context, getDefaultSpName(context), 2);
    }

    /**
     * 获取默认的SharedPreferences
     */
    public static synchronized KeyValueStore getDefaultEncryptedPreferences(Context context) {
        return getOrCreate(context, getDefaultSpName(context), 1);
    }

    private static String getDefaultSpName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public boolean putString(String key, String value) {
        // commit() writes on the calling thread and returns whether the write succeeded.
        return preferences.edit().putString(key, value).commit();
    }

    public boolean putInt(String key, int value){
        return preferences.edit().putInt(key, value).commit();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public String getString(String key, String defValue) {
        // A stored value of another type throws ClassCastException, which yields the default.
        try {
            return preferences.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public int getInt(String key, int defValue) {
        try {
            return preferences.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
