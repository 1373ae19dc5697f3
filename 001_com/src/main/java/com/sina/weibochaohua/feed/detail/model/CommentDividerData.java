/*
 * Divider or empty-view row data read from JSON, with its slot kind and an action name.
 */
package com.sina.weibochaohua.feed.detail.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentDividerData implements Serializable {
    public static final int TYPE_DIVIDER = 10;
    public static final int TYPE_EMPTY_VIEW = 11;

    private int occupiedType;
    private String actionName;

    public CommentDividerData(JSONObject jsonObject) {
        if (null != jsonObject) {
            // An absent key gives 0, which matches neither TYPE_DIVIDER (10) nor TYPE_EMPTY_VIEW
            // (11).
            occupiedType = jsonObject.optInt("occupied_type");
            actionName = jsonObject.optString("actionName");
        }
    }

    public int getOccupiedType() {
        return this.occupiedType;
    }

    public String getActionName() {
        return this.actionName;
    }
}
