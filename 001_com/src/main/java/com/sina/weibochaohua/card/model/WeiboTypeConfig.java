/*
 * Holds one weibo type shared across the process in a static field; it is 0, matching neither
 * constant, until set.
 */
package com.sina.weibochaohua.card.model;

/**
 * 微博类型.
 */

public class WeiboTypeConfig {
    public static final int COMMONWEIBO_DETAIL = 1;
    public static final int ARTICLE_DETAIL = 2;

    private static int weiboType;

    public static int getWeiboType() {
        return weiboType;
    }

    /**
     * An instance setter that writes the static field, so any instance changes the value for all
     * callers.
     */
    public void setWeiboType(int weiboType) {
        WeiboTypeConfig.weiboType = weiboType;
    }
}
