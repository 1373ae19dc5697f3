/*
 * Holds an icon's scheme plus its normal and pressed URLs, read from a JSON object.
 * initFromJsonObject delegates to parse, which fills the three fields.
 */
package com.sina.weibo.wcff.account.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class Icon extends BaseJsonModel implements Serializable {
    private static final long serialVersionUID = -6084656942576743753L;

    String scheme;
    String url;
    String url_pressed;

    public Icon() {
    }

    public Icon(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public Icon initFromJsonObject(JSONObject jsonObject) {
        return this.parse(jsonObject);
    }

    /**
     * For a null object it returns null and leaves the fields untouched. Otherwise optString fills
     * each field, giving an empty string for a missing key, and the method returns this.
     */
    protected Icon parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        scheme = obj.optString("scheme");
        url = obj.optString("url");
        url_pressed = obj.optString("url_pressed");

        return this;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlPressed() {
        return url_pressed;
    }

    public void setUrlPressed(String url_pressed) {
        this.url_pressed = url_pressed;
    }
}
