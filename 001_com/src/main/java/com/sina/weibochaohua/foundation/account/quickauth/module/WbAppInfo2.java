package com.sina.weibochaohua.foundation.account.quickauth.module;

import com.sina.weibo.sdk.auth.WbAppInfo;

/**
 * The installed host app that can authorize: its package, the activity that answers, and the
 * protocol version it supports (the SDK's WbAppInfo, under the name the quick-auth code uses).
 */
public class WbAppInfo2 extends WbAppInfo {

    /**
     * authActivityName may be null; BaseAuthHandler then targets the package rather than a named
     * activity.
     */
    public WbAppInfo2(String packageName, String authActivityName, int supportVersion) {
        super(packageName, authActivityName, supportVersion);
    }
}
