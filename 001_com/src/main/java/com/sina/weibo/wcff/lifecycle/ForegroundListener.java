package com.sina.weibo.wcff.lifecycle;

/**
 * This listener handle foreground or background
 * 
 */
public interface ForegroundListener {
    /**
     * When the app of this application is in the foreground
     */
    public void onForeground();
    /**
     * When the app of this application is in the background
     */
    public void onBackground();
}
