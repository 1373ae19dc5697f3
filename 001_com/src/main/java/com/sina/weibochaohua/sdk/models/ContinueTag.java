/*
 * Holds a title, a picture and a scheme read from JSON, and writes them back as a JSON string. The
 * getters turn null into "", so toJson never writes null.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinueTag extends BaseJsonModel implements Serializable {
    private static final long serialVersionUID = 7527254212143507042L;

    public String title;
    public String pic;
    public String scheme;

    public ContinueTag() {
    }

    public ContinueTag(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public ContinueTag(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // Null input returns null and leaves the fields unchanged.
        if (jsonObj == null) {
            return null;
        }
        setTitle(jsonObj.optString("title"));
        setPic(jsonObj.optString("pic"));
        setScheme(jsonObj.optString("scheme"));
        return this;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic == null ?  "" : pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * For example, title "A" with pic and scheme null gives {"title":"A","pic":"","scheme":""}. If
     * a put fails, the JSONException is printed and "" is returned.
     */
    public String toJson() {
        String json = "";
        JSONObject tc = new JSONObject();
        try {
            tc.put("title", getTitle());
            tc.put("pic", getPic());
            tc.put("scheme", getScheme());
            json = tc.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
