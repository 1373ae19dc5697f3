/*
 * Serializable holder for an OAuth 2.0 access token, issue time and expiry, all kept as strings.
 */
package com.sina.weibo.wcff.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OAuth2 implements Serializable {
    private static final long serialVersionUID = 3546956050784490555L;
    public String access_token;
    public String issued_at;
    public String expires;
}
