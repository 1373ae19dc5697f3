package com.sina.weibochaohua.feed.config;

/**
 * Feed switches read by the comment menus. Shielding comments is offered only while enabled.
 */
public class FeedConfig {

    private static final FeedConfig INSTANCE = new FeedConfig();

    private volatile boolean shieldEnabled;

    public static FeedConfig getInstance() {
        return INSTANCE;
    }

    public boolean isShieldEnabled() {
        return shieldEnabled;
    }

    public void setShieldEnabled(boolean shieldEnabled) {
        this.shieldEnabled = shieldEnabled;
    }
}
