/*
 * Stores one user's config map for one mode as a single JSON string in ABConfigManager. The key is
 * the uid, an underscore and the mode, so each user keeps separate online and debug entries.
 * Loading returns an empty concurrent map when the context or uid is missing.
 */
package com.weibo.abtest.core;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.abtest.db.ABConfigManager;
import com.weibo.abtest.util.JsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCache {

    public static Map<String, String> loadCachedConfigs(Context context, String uid, String mode) {
        Map<String, String> cachedConfigs;
        if (context == null || TextUtils.isEmpty(uid)) {
            cachedConfigs = new ConcurrentHashMap<String, String>();
        } else {
            // For example, uid "42" with mode "ab_mode_debug" reads the key "42_ab_mode_debug".
            String tmp = ABConfigManager.getInstance(context).getConfigValue(uid + "_" + mode);
            cachedConfigs = JsonUtils.parseMap(tmp);
        }
        return cachedConfigs;
    }

    public static boolean saveCachedConfigs(Context context, String uid, String mode, Map<String, String> abConfigs) {
        String abJson = JsonUtils.toJsonString(abConfigs);
        return saveCachedJson(context, uid, mode, abJson);
    }

    public static boolean saveCachedJson(Context context, String uid, String mode, String abJson) {
        boolean result = false;

        // Nothing is written and false is returned when the context, uid or JSON is empty; the
        // mode is never checked.
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(abJson)) {
            ABConfigManager.getInstance(context).saveConfig(uid + "_" + mode, abJson);
            result = true;
        }
        return result;
    }
}
