/*
 * Base for preference-backed configurations. The subclass supplies the SharedPreferences through
 * getPrefs, which is called once from the constructor. The typed getters and setters all act on
 * the prefs field, which subclasses may replace later.
 */
package com.sina.weibo.wcff.config.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.wcff.AppContext;

import java.util.Map;

public abstract class BaseConfig {
    protected AppContext context;
    protected SharedPreferences prefs;

    public BaseConfig(AppContext context) {
        this.context = context;
        // getPrefs runs before the subclass's own fields are initialized, so implementations may
        // rely only on context.
        prefs = getPrefs();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    protected abstract SharedPreferences getPrefs();

    public void putString(String key, String value) {
        // Only string writes use commit, which blocks until the disk write finishes. The other
        // typed writes and clear use apply and return at once.
        prefs.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * A key stored with any value, even an empty string, counts as present and is not overwritten.
     */
    protected void putIfAbsent(String key, Object value) {
        if (!contains(key)) {
            put(key, value);
        }
    }

    /**
     * An empty string is skipped without writing. Null, or an unsupported type such as Double,
     * throws UnsupportedOperationException.
     */
    protected void put(String key, Object value) {
        if (value instanceof String) {
            String valueString = (String) value;
            if (!TextUtils.isEmpty(valueString))
                putString(key, valueString);
        } else if (value instanceof Integer) {
            putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            putLong(key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Boolean) {
            putBoolean(key, ((Boolean) value).booleanValue());
        } else {
            throw new UnsupportedOperationException("the value type not unsupported! " + value);
        }
    }
}
