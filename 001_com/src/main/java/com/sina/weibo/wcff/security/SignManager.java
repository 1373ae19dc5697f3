package com.sina.weibo.wcff.security;

import com.sina.weibo.wcff.AppContext;

/**
 * Signs request values (the "s" parameter) with the app's secret provider.
 */
public class SignManager {

    private final AppContext appContext;

    public SignManager(AppContext appContext) {
        this.appContext = appContext;
    }

    public String getSign(String value) {
        // The provider is looked up again on every call.
        SecretProvider secretProvider = appContext.getAppCore().getService(SecretProvider.class);
        // A null value is signed as the empty string.
        return secretProvider.calculateSign(value == null ? "" : value);
    }
}
