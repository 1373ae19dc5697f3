/*
 * Builds a topic list entry either from an org.json object, reading most fields from one of two
 * alternative keys, or by Gson, whose annotations map some of the same fields. The JSON
 * constructor fills every field in one pass, and a null object leaves them all at their defaults.
 * The action log is stored as text whatever JSON type it arrives as. A button that fails to parse
 * is dropped, and the rest of the item still loads.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One topic (super topic) in a topic list, read from JSON or by Gson: picture, name, the scheme
 * that opens it, its container id, action log (kept as JSON text), whether its picture gets a
 * border and its follow button.
 */
public class TopicItem implements Serializable {

    private static final long serialVersionUID = -6010813251622932215L;

    @SerializedName(value = "pic", alternate = {"pic_url"})
    private String picUrl;
    private String name;
    private String scheme;
    @SerializedName("containerid")
    private String containerId;
    private String act_log;
    private boolean showBorder;
    @SerializedName("button")
    private CommonButtonJson buttonModel;

    public TopicItem() {
    }

    public TopicItem(JSONObject obj) {
        if (obj == null) {
            return;
        }
        picUrl = optAny(obj, "pic", "pic_url");
        name = optAny(obj, "name", "title");
        scheme = optAny(obj, "scheme", "topic_scheme");
        containerId = optAny(obj, "containerid", "container_id");
        // "actionlog" is tried first; "act_log" is read only when the first key is absent
        // altogether, not when its value is empty.
        Object log = obj.opt("actionlog");
        if (log == null) {
            log = obj.opt("act_log");
        }
        // JSONObject.NULL is an explicit JSON null and must not become the text "null"; an object
        // or array log is kept as its JSON text.
        act_log = log != null && log != JSONObject.NULL ? log.toString() : null;
        // Accepts either form: optInt gives 1 for the number 1 or the string "1", and optBoolean
        // gives true for true or "true".
        showBorder = obj.optInt("show_border") == 1 || obj.optBoolean("show_border");
        JSONObject button = obj.optJSONObject("button");
        if (button != null) {
            try {
                buttonModel = new CommonButtonJson(button);
            } catch (Exception e) {
                // Any failure building the button leaves buttonModel null instead of failing the
                // whole item.
                buttonModel = null;
            }
        }
    }

    private static String optAny(JSONObject obj, String key, String otherKey) {
        // Falls back to otherKey only when key is missing or empty. Example:
        // {"name":"","title":"Cats"} gives "Cats". With neither key the result is null. With key
        // "" and no otherKey, "" is kept, because it becomes the fallback's default.
        String value = obj.optString(key, null);
        if (value == null || value.length() == 0) {
            value = obj.optString(otherKey, value);
        }
        return value;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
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

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getAct_log() {
        return act_log;
    }

    public void setAct_log(String act_log) {
        this.act_log = act_log;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public CommonButtonJson getButtonModel() {
        return buttonModel;
    }

    public void setButtonModel(CommonButtonJson buttonModel) {
        this.buttonModel = buttonModel;
    }
}
