/*
 * Account record holding identity, session and credential values, stored column for column by the
 * DAO and read from JSON by Gson. The SerializedName annotation makes Gson take oauth2 from the
 * key oauth2.0. Access token, expiry and issue time live inside the nested OAuth2 object and are
 * reached through delegating accessors that return an empty string when that object is absent.
 * userState and userType take the STATE_ and TYPE_ constants.
 */
package com.sina.weibo.wcff.account.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.CookieData;
import com.sina.weibo.wcff.model.OAuth2;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.io.Serializable;

@ParseWith(parser = GsonResultParser.class)
@Keep
public class User implements Serializable, Cloneable {
    private String uid;

    private String gsid;

    private String goto_scheme;

    private String fastregist_callback_scheme;

    private String aid;

    private String name;

    /**
     * Public so the DAO reads and writes it directly; it has no getter or setter.
     */
    public String pass;

    private String screen_name;

    private int userState = User.STATE_NORMAL; // 1 表示是最近要用的user，0表示不是最近要用的User

    private int userType = User.TYPE_COMMON; // 0 表示普通用户，1表示游客

    private CookieData cookie;

    private String oauth_token;

    private String oauth_token_secret;

    @SerializedName("oauth2.0")
    private OAuth2 oauth2;

    /**
     * New users start at STATE_NORMAL and TYPE_COMMON through the field initializers above.
     */
    public static final int STATE_NORMAL = 0;

    public static final int STATE_ACTIVE = 1;

    public static final int TYPE_COMMON = 0;

    public static final int TYPE_VISITOR = 1;

    public User() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGsid() {
        return gsid;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public String getGoto_scheme() {
        return goto_scheme;
    }

    public void setGoto_scheme(String goto_scheme) {
        this.goto_scheme = goto_scheme;
    }

    public String getFastregist_callback_scheme() {
        return fastregist_callback_scheme;
    }

    public void setFastregist_callback_scheme(String fastregist_callback_scheme) {
        this.fastregist_callback_scheme = fastregist_callback_scheme;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public CookieData getCookie() {
        return cookie;
    }

    public void setCookie(CookieData cookie) {
        this.cookie = cookie;
    }

    /**
     * A user counts as valid only when uid is non-null and non-empty; no other field is checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uid);
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token_secret(String oauth_token_secret) {
        this.oauth_token_secret = oauth_token_secret;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    /**
     * Does nothing when oauth2 is null, unlike setExpires and setIssued_at, which create the
     * OAuth2 object first. If none exists yet, call one of those or setOauth2 before this, or the
     * token is dropped.
     */
    public void setAccessToken(String access_token) {
        if (oauth2 != null) {
            oauth2.access_token = access_token;
        }
    }

    public String getAccessToken() {
        // Returns an empty string rather than null when there is no OAuth2 object; otherwise it
        // returns whatever the object holds.
        return oauth2 == null ? "" : oauth2.access_token;
    }

    public void setExpires(String expires) {
        if (oauth2 == null) {
            oauth2 = new OAuth2();
        }
        oauth2.expires = expires;
    }

    public String getExpires() {
        return oauth2 == null ? "" : oauth2.expires;
    }

    public void setIssued_at(String issued_at) {
        if (oauth2 == null) {
            oauth2 = new OAuth2();
        }
        oauth2.issued_at = issued_at;
    }

    public String getIssued_at() {
        return oauth2 == null ? "" : oauth2.issued_at;
    }

    public OAuth2 getOauth2() {
        return oauth2;
    }

    public void setOauth2(OAuth2 oauth2) {
        this.oauth2 = oauth2;
    }

    @Override
    public String toString() {
        return "aid:" + aid + ", name:" + name + ", uid:" + uid + ", gsid:" + gsid + ", userstate:" + userState
                + ", oauth2 token:" + getAccessToken();

    }

    /**
     * Builds a new User by copying fields one by one. cookie and oauth2 are shared references, not
     * copies, so calling setAccessToken on the copy also changes the original's token.
     */
    public User cloneSafe(){
        User user = new User();
        user.uid = this.uid;
        user.gsid = this.gsid;
        user.aid = this.aid;
        user.name = this.name;
        user.pass = this.pass;
        user.screen_name = this.screen_name;
        user.userState = this.userState;
        user.userType = this.userType;
        user.cookie = this.cookie;
        user.oauth_token = this.oauth_token;
        user.oauth_token_secret = this.oauth_token_secret;
        user.oauth2 = this.oauth2;
        return user;
    }
}
