package com.sina.weibochaohua.foundation.view;

/**
 * Listener form used by the feed: a pull-down asks for a refresh.
 */
public class PullDownHandle {
    /**
     * One of three listener forms PullDownView accepts; every one that is set is called on the
     * same refresh.
     */
    public interface OnUpdateListener {
        void onRefresh();
    }
}
