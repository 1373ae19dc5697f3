/*
 * Models a user status card. initFromJsonObject runs the parent parser, then reads the online
 * flag, the description, the avatar click target and a nested "user" object that becomes a
 * JsonUserInfo. isOnline turns the stored integer into a boolean.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

/**
 * 用户状态卡片
 * ONLINE 在线
 * OFFLINE 离线
 */
public class CardUserState extends PageCardInfo {
    private static final int ONLINE = 1;
    private static final int OFFLINE = 0;

    /**
     * The raw "online" value. Only ONLINE counts as online, so 0, a missing key or 2 all give
     * false.
     */
    private int online;
    private String desc;
    private JsonUserInfo userInfo;
    private String avatarScheme;

    public CardUserState() {
    }

    public CardUserState(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardUserState(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);
        online = jsonObj.optInt("online");
        desc = jsonObj.optString("desc");
        avatarScheme = jsonObj.optString("avatar_scheme");
        JSONObject user = jsonObj.optJSONObject("user");
        // userInfo stays null on a fresh card when "user" is missing or is not an object.
        if (user != null) {
            userInfo = new JsonUserInfo(user);
        }
        return this;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public JsonUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JsonUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAvatarScheme() {
        return avatarScheme;
    }

    public void setAvatarScheme(String avatarScheme) {
        this.avatarScheme = avatarScheme;
    }

    @Override
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isOnline() {
        return online == ONLINE;
    }
}
