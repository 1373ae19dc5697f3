/*
 * Builds the five configuration objects at construction and keeps them in a SparseArray keyed by
 * type codes 0 to 4. getConfig hands them out through an unchecked cast.
 */
package com.sina.weibo.wcff.config.impl;

import android.util.SparseArray;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.Configurable;

public class ConfigProviderImpl implements ConfigProvider, com.sina.weibo.wcff.config.ConfigManager,
        com.sina.weibo.wcff.config.ConfigRegistry {

    private SparseArray<Configurable> configs = new SparseArray<>();
    private AppContext context;

    public ConfigProviderImpl(AppContext context) {
        this.context = context;
        registerConfigs();
    }


    // 将各种环境配置等注册进来
    private void registerConfigs() {
        // Only constructors run here and no init is called, so each config's init-time state is
        // absent until something calls it.
        configs.put(0, new AppConfig(context));
        configs.put(1, new ProjectConfig(context));
        configs.put(2, new UserConfig(context));
        configs.put(3, new FeatureConfig(context));
        configs.put(4, new PushActiveConfig(context));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Configurable> T  getConfig(int type) {
        // An unknown type gives null. Asking for the wrong class fails with a ClassCastException
        // at the caller's assignment.
        return (T) configs.get(type);
    }
}
