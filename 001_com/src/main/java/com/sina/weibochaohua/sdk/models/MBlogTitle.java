/*
 * Represents the title line above a post in the feed: text, an icon, a list of MBlogTitleInfo
 * segments, a group id, color codes and an action type. initFromJsonObject reads these from JSON
 * and builds one MBlogTitleInfo for each entry of "structs". getBaseColorResId turns the numeric
 * base_color code into an Android color resource and stores the result in baseColorResId.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.foundation.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mblog feed 标题
 *
 */
public class MBlogTitle extends BaseJsonModel implements Serializable {

    public static final String ACTION_TYPE_NAME = "action_type";

    private static final long serialVersionUID = 488915069899047819L;

    /**
     * getBaseColorResId matches these codes by exact value, so a combined code such as 3 selects
     * the default color.
     */
    public static final int BASE_COLOR_SUBTITLE = 1;
    public static final int BASE_COLOR_HIGHLIGHT = 2;
    public static final int BASE_COLOR_LINK = 4;

    public String text;
    public String icon_url;
    public List<MBlogTitleInfo> structs;

    public String gid;
    public int base_color;
    /**
     * Stored exactly as given in the JSON and only returned by its getter; no resource mapping is
     * applied to it.
     */
    public int highlight_color;
    /**
     * Written only by getBaseColorResId, so until that getter runs it keeps its default of 0.
     */
    public int baseColorResId;
    @SerializedName("action_type")
    public int actionType;

    public void setHighlightColor(int color){
        this.highlight_color = color;
    }

    public int getHighlightColor() {
        return highlight_color;
    }

    public String getTitle() {
        return text;
    }

    public void setTitle(String title) {
        this.text = title;
    }

    public List<MBlogTitleInfo> getTitleInfos() {
        return structs;
    }

    public void setTitleInfos(List<MBlogTitleInfo> infos) {
        this.structs = infos;
    }

    public MBlogTitle() {
    }

    public MBlogTitle(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public MBlogTitle(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getBaseColor() {
        return base_color;
    }

    public void setBaseColor(int base_color) {
        this.base_color = base_color;
    }

    public int getBaseColorResId() {
        // Each call recomputes the field from base_color. 1 gives the subtitle color, 2 the
        // highlight color and 4 the link color. Anything else, including 0 when the key is
        // missing, gives the button text color.
        switch (base_color) {
            case BASE_COLOR_SUBTITLE:
                baseColorResId = R.color.main_content_subtitle_text_color;
                break;
            case BASE_COLOR_HIGHLIGHT:
                baseColorResId = R.color.main_highlight_text_color;
                break;
            case BASE_COLOR_LINK:
                baseColorResId = R.color.main_link_text_color;
                break;
            default:
                baseColorResId = R.color.main_content_button_text_color;
        }

        return baseColorResId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (jsonObj == null)
            return null;
        text = jsonObj.optString("text");
        icon_url = jsonObj.optString("icon_url");
        JSONArray array = jsonObj.optJSONArray("structs");
        gid = jsonObj.optString("gid");
        base_color = jsonObj.optInt("base_color");
        highlight_color = jsonObj.optInt("highlight_color");
        // -1 marks an absent "action_type", which keeps it apart from an explicit 0.
        actionType = jsonObj.optInt("action_type", -1);

        // The list is created only when it is missing, and entries are appended to it. Parsing
        // into an object that already holds segments keeps the old ones ahead of the new ones.
        // After parsing, structs is never null.
        if (structs == null) {
            structs = new ArrayList();
        }
        if(array != null){
            for (int i = 0; i < array.length(); i++) {
                // Every slot is passed on whether or not it is an object; a non-object slot
                // reaches MBlogTitleInfo as null.
                MBlogTitleInfo info = new MBlogTitleInfo(array.optJSONObject(i));
                structs.add(info);
            }
        }
        return this;
    }
}
