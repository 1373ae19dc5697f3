/*
 * Card model for one airborne-list item. It parses its own keys after the base card fields and
 * exposes them through getters. The title is not stored here but taken from the base card title.
 * Width and height can be overwritten after parsing through their setters.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

/**
 * One item of an airborne list (type 1018): a user avatar with a title, a description, a style
 * ("highlight" or "normal") and the scheme opened on a tap. The item size is set by the list.
 */
public class AirborneCard extends PageCardInfo {
    private static final long serialVersionUID = -7316521709046613457L;
    private String desc;
    private String style;
    private int itemWidth;
    private int itemHeight;
    private JsonUserInfo userInfo;

    public AirborneCard() {
    }

    public AirborneCard(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public AirborneCard(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // The base card fields are read first, then this item's own keys from the same object.
        super.initFromJsonObject(jsonObj);
        // optString gives "" and optInt gives 0 for missing keys, so an item without "item_width"
        // or "item_height" has size 0 until the setters change it.
        desc = jsonObj.optString("desc");
        style = jsonObj.optString("style");
        itemWidth = jsonObj.optInt("item_width");
        itemHeight = jsonObj.optInt("item_height");
        JSONObject user = jsonObj.optJSONObject("user");
        // userInfo stays null when "user" is missing or not an object, so callers of getUserInfo
        // must handle null.
        if (user != null) {
            userInfo = new JsonUserInfo(user);
        }
        return this;
    }

    public String getTitle() {
        return getCardTitle();
    }

    public String getDesc() {
        return desc;
    }

    public String getStyle() {
        return style;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public JsonUserInfo getUserInfo() {
        return userInfo;
    }
}
