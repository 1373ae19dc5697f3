package com.sina.weibochaohua.foundation.account.quickauth.module;

/**
 * The installed host app that can authorize: its package, the activity that answers, and the
 * protocol version it supports.
 */
public class WbAppInfo2 {
    private final String packageName;
    private final String authActivityName;
    private final int supportVersion;

    public WbAppInfo2(String packageName, String authActivityName, int supportVersion) {
        this.packageName = packageName;
        this.authActivityName = authActivityName;
        this.supportVersion = supportVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAuthActivityName() {
        return authActivityName;
    }

    public int getSupportVersion() {
        return supportVersion;
    }
}
