/*
 * Static helpers that flatten a JSONObject or map into a Bundle or map holding only strings, and
 * turn a Bundle back into JSON. Null input, JSON null and unparsable text give an empty result
 * instead of an error, so these converters never return a null Bundle or map. toJson is the only
 * method that returns null, and only for a null bundle. toBundle and parseBundle just forward to
 * the same converters.
 */
package com.sina.weibo.wcff.utils;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between JSON objects, string maps and Bundles. Values are carried as text, the form
 * in which requests and logs use them.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Skips JSON null. Numbers, booleans, nested objects and arrays are stored as text:
            // {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}".
            if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    public static Bundle jsonToBundle(String json) {
        // Empty or malformed text parses to null, which yields an empty Bundle.
        return jsonToBundle(parse(json));
    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Same rule as the Bundle version: JSON null is dropped and every other value is kept
            // as text.
            if (value != null && value != JSONObject.NULL) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    public static Map<String, String> jsonToMap(String json) {
        return jsonToMap(parse(json));
    }

    public static Bundle mapToBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Entries with a null key or value are dropped. Others are stored through
            // String.valueOf, so the number 3 becomes "3".
            if (entry.getKey() != null && entry.getValue() != null) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }

    public static Bundle toBundle(Map<String, ?> map) {
        return mapToBundle(map);
    }

    public static Bundle toBundle(JSONObject json) {
        return jsonToBundle(json);
    }

    public static Bundle parseBundle(JSONObject json) throws JSONException {
        return jsonToBundle(json);
    }

    /**
     * Declares JSONException but cannot raise it, because parse catches the exception; bad text
     * gives an empty Bundle.
     */
    public static Bundle parseBundle(String json) throws JSONException {
        return jsonToBundle(json);
    }

    /**
     * The bundle's entries as a JSON object; null for a null bundle.
     */
    public static JSONObject toJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keys mapped to null are left out of the JSON.
            if (value == null) {
                continue;
            }
            try {
                // Nested bundles become nested objects by recursion. Numbers, booleans and strings
                // keep their JSON type, and anything else, such as an array, is stored as its
                // String.valueOf text.
                if (value instanceof Bundle) {
                    json.put(key, toJson((Bundle) value));
                } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                    json.put(key, value);
                } else {
                    json.put(key, String.valueOf(value));
                }
            } catch (JSONException ignore) {
                // a key that JSON cannot hold is left out
            }
        }
        return json;
    }

    /**
     * Returns null for empty or malformed text so callers fall into their own null branch.
     */
    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
