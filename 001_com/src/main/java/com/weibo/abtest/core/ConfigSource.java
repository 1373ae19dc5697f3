/*
 * Holds one mode's config map for a user. The map is filled lazily from ConfigCache on the first
 * loadConfigs call, or replaced wholesale by setConfigs. The mode defaults to online, and
 * subclasses change it in their constructor.
 */
package com.weibo.abtest.core;

import android.content.Context;

import java.util.Map;

public class ConfigSource {

    protected String mode = "ab_mode_online";

    protected Map<String, String> configs;
    protected String uid;
    protected Context context;

    // 持有某一模式（线上或调试）下的配置数据
    public ConfigSource(String uid, Context context) {
        this.uid = uid;
        this.context = context;
    }

    // 将缓存的配置转为键值对
    public void loadConfigs() {
        // An empty map counts as not loaded, so a load that produced no entries is tried again on
        // the next call.
        if (configs == null || configs.size() <= 0) {
            // 为了防止重复加载配置文件浪费性能，进行DCL加锁处理
            synchronized (this) {
                if (configs == null || configs.size() <= 0) {
                    configs = ConfigCache.loadCachedConfigs(context, uid, mode);
                }
            }
        }
    }

    public void setConfigs(Map<String, String> featureConfigs) {
        synchronized (this) {
            configs = featureConfigs;
        }
    }

    public Map<String, String> getConfigs() {
        return configs;
    }
}
