/*
 * Describes one linked segment of a post title: display name, scheme to open, raw action-log JSON
 * and a VIP-reminder flag. MBlogTitle builds one for each "structs" entry through the JSONObject
 * constructor, and initFromJsonObject reads the fields.
 */
package com.sina.weibochaohua.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class MBlogTitleInfo extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -7184899299452045227L;

    public static final String MBLOG_TITLE_INFO_NAME                    = "title_info_name";
    public static final String MBLOG_TITLE_INFO_SCHEME                  = "title_info_scheme";

    public String name;
    public String scheme;
    /**
     * Kept as a JSONObject. getActionlog turns it into its JSON text, or "" when it is absent.
     */
    public JSONObject actionlog;
    @SerializedName("isvipreminder")
    public boolean isVipReminder;
    public String getName() {
        // Never null for callers, while getScheme has no such fallback.
        return name == null ? "" : name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getScheme() {
        return scheme;
    }
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isVipReminder() {
        return isVipReminder;
    }

    public void setVipReminder(boolean vipReminder) {
        isVipReminder = vipReminder;
    }

    public MBlogTitleInfo() {
    }

    public String getActionlog() {
        return actionlog != null ? actionlog.toString() : "";
    }

    public MBlogTitleInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // A null object returns null without touching the fields.
        if (jsonObj == null)
            return null;
        this.name = jsonObj.optString("name");
        this.scheme = jsonObj.optString("scheme");
        this.actionlog = jsonObj.optJSONObject("actionlog");
        // The flag is read as text and compared case-insensitively. A JSON true, "true" and "TRUE"
        // all set it, while "1", "yes" or a missing key clear it.
        String isvipreminder = jsonObj.optString("isvipreminder");
        if (!TextUtils.isEmpty(isvipreminder) && "true".equals(isvipreminder.toLowerCase())) {
            this.isVipReminder = true;
        }else {
            this.isVipReminder = false;
        }

        return this;
    }

}
