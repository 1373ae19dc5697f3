// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WbSdk: the app registers its AuthInfo here and SsoHandler reads it back.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        if (authInfo == null) {
            throw new IllegalStateException("please call WbSdk.install first");
        }
        return authInfo;
    }
}
