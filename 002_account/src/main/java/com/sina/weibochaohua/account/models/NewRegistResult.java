/*
 * Holds a registration reply that GsonResultParser fills by field name or by the @SerializedName
 * keys. Callers read the message, account fields and flags through the accessors, and generateUser
 * copies the session data (gsid, uid, nick, the OAuth tokens and the cookie) into a new User for
 * saving. enableGrey turns the integer grey field into a boolean.
 */
package com.sina.weibochaohua.account.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.CookieData;
import com.sina.weibo.wcff.model.OAuth;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibo.wcff.network.base.GsonResultParser;

import java.io.Serializable;

@ParseWith(parser = GsonResultParser.class)
@Keep

public class NewRegistResult implements Serializable, Cloneable {

    private static final long serialVersionUID = 5552514694583075375L;

    private String msg; // 返回信息
    private String number;
    private String nick;
    private String uid;
    private String gsid;
    private String phone;
    private String account;
    /**
     * Read only through enableGrey; the value 1 means enabled and anything else means disabled.
     */
    private int grey;
    private String cfrom;
    @SerializedName("follow_scheme")
    private String followScheme;
    @SerializedName("oauth")
    private OAuth oauth;
    private CookieData cookie;
    private boolean isPasswd;
    @SerializedName("sendsms")
    private boolean sendSms;
    /**
     * Static, so Gson does not fill these; nothing in this class reads them.
     */
    public static final String CHANGE_PWD_REGIST = "user";
    public static final String CHANGE_PWD_BIND = "binding";
    
    public NewRegistResult() {
       
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Backed by the sendsms key; false when the key is absent.
     */
    public boolean isSentSMS() {
        return sendSms;
    }
    
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessage() {
        return msg;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
    
    public boolean enableGrey(){
        // A missing grey key leaves the field at 0, so this returns false.
        if(grey == 1){
            return true;
        }
        
        return false;
    }
    
    public boolean getPasswdState() {
        return isPasswd;
    }

    /**
     * With no oauth object the User gets no OAuth values from this reply; the cookie is passed on
     * as is, even when null.
     */
    public User generateUser() {
        User user = new User();
        user.setGsid(gsid);
        user.setUid(uid);
        user.setScreen_name(nick);
        if (null != oauth) {
            user.setOauth2(oauth.oauth2);
            user.setOauth_token(oauth.oauth_token);
            user.setOauth_token_secret(oauth.oauth_token_secret);
        }
        user.setCookie(cookie);
        return user;
    }
    
    public String getFollowScheme() {
        return followScheme;
    }

    public void setFollowScheme(String followScheme) {
        this.followScheme = followScheme;
    }

    public String getCfrom() {
        return cfrom;
    }

    public void setCfrom(String cfrom) {
        this.cfrom = cfrom;
    }

    public OAuth getOauth() {
        return oauth;
    }

    public void setOauth(OAuth oauth) {
        this.oauth = oauth;
    }

    public CookieData getCookie() {
        return cookie;
    }

    public void setCookie(CookieData cookie) {
        this.cookie = cookie;
    }


}
