// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces AuthInfo: the app key, redirect url, scope and the caller's package/key hash.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Keeps the key, redirect url and scope as given, and reads the package name plus an MD5 hex of
 * the first signing certificate from the package manager; any failure in that lookup leaves the
 * hash empty.
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;
    private final String packageName;
    private final String keyHash;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context.getPackageName();
        this.keyHash = signatureMd5(context, packageName);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getKeyHash() {
        return keyHash;
    }

    private static String signatureMd5(Context context, String packageName) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, android.content.pm.PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] bytes = java.security.MessageDigest.getInstance("MD5")
                    .digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
