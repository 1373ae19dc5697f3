// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WbAppInfo: package, answering activity and supported version of the host app.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {
    private final String packageName;
    private final String authActivityName;
    private final int supportVersion;

    public WbAppInfo(String packageName, String authActivityName, int supportVersion) {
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
