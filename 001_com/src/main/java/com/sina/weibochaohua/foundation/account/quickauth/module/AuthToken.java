package com.sina.weibochaohua.foundation.account.quickauth.module;

/**
 * Token and uid handed back by the host app after a quick authorization.
 */
public class AuthToken {
    /**
     * Both fields stay null until their setters are called.
     */
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
