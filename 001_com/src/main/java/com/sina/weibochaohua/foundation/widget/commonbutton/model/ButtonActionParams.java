/*
 * Wraps the "params" object of a button action. Parsing copies every top-level key into a string
 * map, and the map backs getTitle, getRichContent and generateExtras. Parsing also turns the
 * optional "menus" array into ButtonMenuModel entries for a menu sheet.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ButtonActionParams extends BaseJsonModel implements Serializable {
    @SerializedName("menus")
    public List<ButtonMenuModel> menuList;

    /**
     * Holds every top-level key of the params JSON as a string; a nested object or array is stored
     * as its JSON text through optString.
     */
    private HashMap<String, String> mContentMap;

    public ButtonActionParams() {
        super();
    }

    public ButtonActionParams(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public ButtonActionParams(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // A null input returns null instead of this, unlike the other models, which return
        // themselves.
        if (jsonObj == null) {
            return null;
        }

        // The map is filled first and from all keys, so "menus" also appears in it as raw JSON
        // text.
        generateMaps(jsonObj);

        JSONArray menuArray = jsonObj.optJSONArray("menus");
        // A missing or empty array leaves menuList null rather than an empty list.
        if (menuArray != null && menuArray.length() > 0) {
            menuList = new ArrayList<ButtonMenuModel>();
            for (int index = 0; index < menuArray.length(); index++) {
                // A non-object element yields null here, and that null is passed on to
                // ButtonMenuModel as is.
                JSONObject menuObj = menuArray.optJSONObject(index);
                ButtonMenuModel menuModel = new ButtonMenuModel(menuObj);
                menuList.add(menuModel);
            }
        }

        return this;
    }

    public String getTitle() {
        // Falls back to "" when the map was never built or the value is missing or empty, so
        // callers never get null.
        if (mContentMap != null && !TextUtils.isEmpty(mContentMap.get("title"))) {
            return mContentMap.get("title");
        }
        return "";
    }

    public String getRichContent() {
        if (mContentMap != null && !TextUtils.isEmpty(mContentMap.get("rich_content"))) {
            return mContentMap.get("rich_content");
        }
        return "";
    }

    public List<ButtonMenuModel> getMenuList() {
        return menuList;
    }

    private void generateMaps(JSONObject jsonObject) {
        // Clearing the existing map means a second parse drops keys left over from the first.
        if (mContentMap != null) {
            mContentMap.clear();
        } else {
            mContentMap = new HashMap<String, String>();
        }
        if (jsonObject != null) {
            Iterator<?> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (jsonObject.opt(key) != null) {
                    mContentMap.put(key, jsonObject.optString(key));
                }
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in getTitle
     * and getRichContent; before any parse it returns a new empty map.
     */
    public HashMap<String, String> generateExtras() {
        if (mContentMap == null) {
            return new HashMap<String, String>();
        }
        return mContentMap;
    }
}
