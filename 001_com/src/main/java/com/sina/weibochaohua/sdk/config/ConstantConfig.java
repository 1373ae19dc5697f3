package com.sina.weibochaohua.sdk.config;

import com.sina.weibochaohua.sdk.animation.FeatureSwitch;

/**
 * Switches shared by the app.
 */
public class ConstantConfig {

    /** Feed feature switches. */
    public static final FeatureSwitch.FeedSwitch feedSwitch = new FeatureSwitch.FeedSwitch();
}
