/*
 * Names the triggers of a feed refresh, each paired with a fixed string that getRefreshType
 * returns.
 */
package com.sina.weibochaohua.sdk.stream;

public enum RefreshType {
    REFRESH_TYPE_TOP("top"),
    REFRESH_TYPE_PULL_DOWM("pulldown"),
    REFRESH_TYPE_TAB("tab"),
    REFRESH_TYPE_AUTO("auto"),
    REFRESH_TYPE_HINT("hint"),
    REFRESH_TYPE_NONE("");

    private final String mRefreshType;

    RefreshType(String refreshType) {
        mRefreshType = refreshType;
    }

    public String getRefreshType() {
        return mRefreshType;
    }
}
