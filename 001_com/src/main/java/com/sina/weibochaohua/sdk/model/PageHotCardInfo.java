/*
 * Adds a page_id string to PageCardInfo, read after the base fields whenever initFromJsonObject
 * runs, with a getter and setter.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

/**
 * A card of a hot-status page; page_id names the page whose cards an update replaces.
 */
public class PageHotCardInfo extends PageCardInfo {

    private static final long serialVersionUID = 6104186391772330862L;

    private String page_id;

    public PageHotCardInfo() {
    }

    public PageHotCardInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // Base fields are read first; a null object leaves page_id unchanged, and a missing key
        // sets it to "".
        super.initFromJsonObject(jsonObj);
        if (jsonObj != null) {
            page_id = jsonObj.optString("page_id");
        }
        return this;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }
}
