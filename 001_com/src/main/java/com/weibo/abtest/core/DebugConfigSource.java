/*
 * Debug variant whose constructor switches the mode to "ab_mode_debug", so its loads and saves use
 * a separate cache key from the online entries.
 */
package com.weibo.abtest.core;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class DebugConfigSource extends ConfigSource {

    public DebugConfigSource(String uid, Context context) {
        super(uid, context);
        mode = "ab_mode_debug";
    }

    public void putConfig(String key, String values) {
        // Puts are silently dropped until configs has been set by loadConfigs, setConfigs or
        // clearConfigs.
        if (configs != null) {
            configs.put(key, values);
        }
    }

    /* 将调试配置保存到缓存 */
    public void persistConfigs() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                ConfigCache.saveCachedConfigs(context, uid, mode, configs);
            }
        }.run();
    }

    public void clearConfigs() {
        configs = new ConcurrentHashMap<String, String>();
    }
}
