// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces GuestUserInfo: a visitor login (uid, gsid, token) or an aid with its sub-cookie.
package com.sina.weibo.sdk.auth.sso;

public class GuestUserInfo {
    private String uid;
    private String gsid;
    private String token;
    private String aid;
    private String subCookie;

    public GuestUserInfo(String uid, String gsid, String token) {
        this.uid = uid;
        this.gsid = gsid;
        this.token = token;
    }

    public GuestUserInfo(String aid, String subCookie) {
        this.aid = aid;
        this.subCookie = subCookie;
    }

    public String getUid() {
        return uid;
    }

    public String getGsid() {
        return gsid;
    }

    public String getToken() {
        return token;
    }

    public String getAid() {
        return aid;
    }

    public String getSubCookie() {
        return subCookie;
    }
}
