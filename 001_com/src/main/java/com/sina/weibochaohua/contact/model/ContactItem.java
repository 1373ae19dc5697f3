/*
 * Wraps one user as an entry for the IndexBar library's index model, adding only the user info it
 * carries.
 */
package com.sina.weibochaohua.contact.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;

public class ContactItem extends com.mcxtzhang.indexlib.IndexBar.model.AbstractIndexEntity {
    private JsonUserInfo userInfo;

    public JsonUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JsonUserInfo jsonUserInfo) {
        this.userInfo = jsonUserInfo;
    }
}
