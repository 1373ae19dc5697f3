/*
 * Carries one hot keyword of a post: its title, the scheme to open, and two icon URLs. Fields come
 * from JSON through initFromJsonObject or are set directly through the getter and setter pairs.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/** 热词 */
public class MBlogKeyword extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 4397718329164218188L;

    public static final String MBLOG_KEYWORD_TITLE      = "mblog_keyword_title";
    public static final String MBLOG_KEYWORD_SCHEME     = "mblog_keyword_scheme";
    public static final String MBLOG_KEYWORD_ICON_FRONT = "mblog_keyword_icon_front";
    public static final String MBLOG_KEYWORD_ICON_REAR  = "mblog_keyword_icon_rear";


    /** 热词标题*/
    public String title;
    /** scheme*/
    public String scheme;
    /** icon */
    public String icon_front;
    public String icon_rear;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getIcon_front() {
        return icon_front;
    }

    public void setIcon_front(String icon_front) {
        this.icon_front = icon_front;
    }

    public String getIcon_rear() {
        return icon_rear;
    }

    public void setIcon_rear(String icon_rear) {
        this.icon_rear = icon_rear;
    }

    public MBlogKeyword(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public MBlogKeyword(JSONObject obj) throws WeiboParseException {
        super(obj);
    }

    /**
     * Leaves every field null. Only parsing turns missing values into empty strings.
     */
    public MBlogKeyword() {
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // Reads the plain keys "title", "scheme", "icon_front" and "icon_rear", not the
        // MBLOG_KEYWORD_* names above. A missing key becomes "" through optString, while a null
        // object returns null and leaves the fields as they were.
        if (jsonObj == null)
            return null;
        this.title     = jsonObj.optString("title");
        this.scheme    = jsonObj.optString("scheme");
        this.icon_front = jsonObj.optString("icon_front");
        this.icon_rear = jsonObj.optString("icon_rear");
        return this;
    }

}
