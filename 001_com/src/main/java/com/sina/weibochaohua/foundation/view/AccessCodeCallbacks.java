package com.sina.weibochaohua.foundation.view;

/**
 * Callbacks of the card list's pull-down view.
 */
public class AccessCodeCallbacks {
    /**
     * One of three listener forms PullDownView accepts; every one that is set is called on the
     * same refresh.
     */
    public interface RefreshCallback {
        void onPullDownRefresh();
    }
}
