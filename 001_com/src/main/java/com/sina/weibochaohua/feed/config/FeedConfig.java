package com.sina.weibochaohua.feed.config;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.FeatureConfig;

/**
 * Feed switches read by the comment menus, from the server's feature config (FeatureConfig, kept
 * per user). Shielding comments is offered only while "feed_comment_shield_enable" is "1".
 */
public class FeedConfig {

    private static final FeedConfig INSTANCE = new FeedConfig();

    public static FeedConfig getInstance() {
        return INSTANCE;
    }

    public boolean isShieldEnabled() {
        // Config index 3 is read on every call rather than cached here.
        FeatureConfig config = (FeatureConfig) AppBootstrap.getInstance().getService(ConfigProvider.class).getConfig(3);
        // A missing key gives null, and "1".equals(null) is false, so an absent key means off.
        return "1".equals(config.getString("feed_comment_shield_enable", null));
    }
}
