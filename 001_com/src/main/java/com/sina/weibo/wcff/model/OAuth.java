/*
 * Gson model of OAuth tokens, with the OAuth 2.0 data nested under the JSON key "oauth2.0".
 */
package com.sina.weibo.wcff.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class OAuth implements Serializable {
    private static final long serialVersionUID = 4853648878241056594L;
    public String oauth_token_secret;
    public String oauth_token;
    @SerializedName("oauth2.0")
    public OAuth2 oauth2;
}
