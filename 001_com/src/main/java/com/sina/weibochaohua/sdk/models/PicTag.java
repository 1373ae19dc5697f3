/*
 * Describes a tag placed on a picture at pos_x, pos_y, with its ids, name, type and links, plus
 * display data for product tags. initFromJsonObject fills it from a JSON object, and
 * buildJSONObject writes the plain fields back out. The accessors shape values for display, such
 * as adding @ to user tag names and deciding whether a tag can be clicked. The TAG_ constants are
 * the type strings compared against tag_type.
 */
package com.sina.weibochaohua.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PicTag extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -277063016726713563L;
    public static final String TAG_TYPE_USER = "user";
    public static final String TAG_TYPE_PLACE = "place";
    public static final String TAG_TYPE_TOPIC = "topic";
    public static final String TAG_TYPE_VIRTUALOBJECT = "virtualObject";  /** 自定义类型*/
    public static final String TAG_APP_AD = "app";
    public static final String TAG_PRODUCT = "product";

    public ActionLogForGson actionlog;
    public String tag_uid;  // 标签uid 
    public String tag_id;  // 标签id 
    public String tag_name; // 标签名 
    public String tag_type;  // 标签类型 
    public float pos_x; // 标签的x轴位置 
    public float pos_y; // 标签的y轴位置 
    public boolean inherit;
    public String url;
    public String mobile_url;
    public String mobile_android_url;
    @SerializedName("custom_data")
    public PicTagCustomData customData;

    public PicTag() {

    }

    public PicTag(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public String getTagUid() {
        return tag_uid;
    }

    /**
     * Null-safe check that a tag has custom data with a non-empty display name. The tag's type is
     * not checked here.
     */
    public static boolean isProductValid(PicTag tag) {
        return tag != null && tag.getCustomData() != null && !TextUtils.isEmpty(tag.getCustomData().getDisplayName());
    }

    public void setTagUid(String tagUid) {
        this.tag_uid = tagUid;
    }

    public String getTagId() {
        return tag_id;
    }

    public void setTagId(String tagId) {
        this.tag_id = tagId;
    }

    public String getMobileAndroidUrl() {
        return mobile_android_url;
    }

    public void setMobileAndroidUrl(String url) {
        this.mobile_android_url = url;
    }

    /**
     * Returns the wrapped log content, or an empty string when no wrapper was set.
     */
    public String getActionLog() {
        return actionlog != null ? actionlog.content : "";
    }

    public String getTagName() {
        String tagName = tag_name;
        if (!TextUtils.isEmpty(tag_name) && TAG_TYPE_USER.equalsIgnoreCase(tag_type)) {
            StringBuffer tagNameSb = new StringBuffer();
            tagNameSb.append("@").append(tag_name);
            tagName = tagNameSb.toString();
        }
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tag_name = tagName;
    }

    public String getTagType() {
        return tag_type;
    }

    public void setTagType(String tagType) {
        this.tag_type = tagType;
    }

    public float getPosX() {
        return pos_x;
    }

    public void setPosX(float posX) {
        this.pos_x = posX;
    }

    public float getPosY() {
        return pos_y;
    }

    public void setPosY(float posY) {
        this.pos_y = posY;
    }

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMobileUrl() {
        return mobile_url;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobile_url = mobileUrl;
    }

    public PicTagCustomData getCustomData() {
        return customData;
    }

    public void setCustomData(PicTagCustomData customData) {
        this.customData = customData;
    }

    /**
     * Uses optString, so absent keys become empty strings rather than null; optBoolean gives false
     * when the inherit key is missing.
     */
    @Override
    public PicTag initFromJsonObject(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        this.tag_uid = jsonObj.optString("tag_uid");
        this.tag_id = jsonObj.optString("tag_id");
        this.tag_name = jsonObj.optString("tag_name");
        this.tag_type = jsonObj.optString("tag_type");
        this.inherit = jsonObj.optBoolean("inherit");
        this.url = jsonObj.optString("url");
        this.mobile_url = jsonObj.optString("mobile_url");
        this.mobile_android_url = jsonObj.optString("mobile_android_url");
        // Custom data is read only when tag_type is exactly "product", with case counted.
        // Otherwise customData keeps whatever value it already had.
        if (TextUtils.equals(TAG_PRODUCT, tag_type)) {
            JSONObject customDataJsonObject = jsonObj.optJSONObject("custom_data");
            if (customDataJsonObject != null) {
                customData = new PicTagCustomData();
                customData.displayName = customDataJsonObject.optString("display_name");
                customData.summary = customDataJsonObject.optString("summary");
                customData.actionName = customDataJsonObject.optString("action_name");
            }
        }
        // A missing or non-numeric pos_x throws here and leaves both positions at their previous
        // values. If only pos_y fails, pos_x has already been updated. The tag is returned either
        // way.
        try {
            this.pos_x = Float.parseFloat(jsonObj.optString("pos_x"));
            this.pos_y = Float.parseFloat(jsonObj.optString("pos_y"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * A tag is clickable only when its type is not virtualObject and mobile_url is non-empty. The
     * other URL fields are not consulted.
     */
    public boolean isClickable() {
        return !TAG_TYPE_VIRTUALOBJECT.equals(tag_type) && !TextUtils.isEmpty(mobile_url);
    }

    /**
     * Writes the identifier, name, type, position, inherit and URL fields; custom data and the log
     * are not written. org.json rejects NaN or infinite doubles, so a NaN position makes put
     * throw, and the method logs the error and returns null.
     */
    public JSONObject buildJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tag_uid", tag_uid);
            obj.put("tag_id", tag_id);
            obj.put("tag_name", tag_name);
            obj.put("tag_type", tag_type);
            obj.put("pos_x", pos_x);
            obj.put("pos_y", pos_y);
            obj.put("inherit", inherit);
            obj.put("url", url);
            obj.put("mobile_url", mobile_url);
            obj.put("mobile_android_url", mobile_android_url);
        } catch (JSONException e) {
            obj = null;
            Logger.d(e);
        }
        return obj;
    }

    @Override
    public String toString() {
        return "PicTag [tag_uid=" + tag_uid + ", tag_id=" + tag_id + ", tag_name=" + tag_name + ", tag_type=" + tag_type
                + ", pos_x=" + pos_x + ", pos_y=" + pos_y + ", inherit=" + inherit + ", url=" + url + ", mobile_url="
                + mobile_url + "]";
    }

}
