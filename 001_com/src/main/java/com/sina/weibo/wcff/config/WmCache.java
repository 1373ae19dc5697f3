/*
 * Process-wide static holders for the current and old wm values, filled lazily by AppConfig.
 */
package com.sina.weibo.wcff.config;

public class WmCache {
    public static String wm; //运营商渠道号
    public static String oldWm; //old运营商渠道号
}
