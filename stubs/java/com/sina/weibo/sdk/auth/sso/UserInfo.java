// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces UserInfo: a user the host app reports (uid, nickname, avatar).
package com.sina.weibo.sdk.auth.sso;

import android.graphics.Bitmap;

public class UserInfo {
    private final String uid;
    private final String nickName;
    private final Bitmap icon;

    public UserInfo(String uid, String nickName, Bitmap icon) {
        this.uid = uid;
        this.nickName = nickName;
        this.icon = icon;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
