package com.sina.weibochaohua.sdk.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One size variant of a picture (thumbnail, bmiddle, large, ...): its url, pixel size, cut type
 * and type ("gif" for animated pictures). {@link #NULL} stands for a variant the server did not
 * send, so callers compare against it instead of checking for null.
 */
public class PicInfoSize implements Serializable {

    private static final long serialVersionUID = 4325816305512273417L;

    /**
     * One shared instance, which must never be modified, since every missing variant refers to it.
     */
    public static final PicInfoSize NULL = new PicInfoSize();

    public String url;
    public int width;
    public int height;
    public int cut_type;
    public String type;

    public PicInfoSize() {
    }

    public PicInfoSize(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // optString gives "" for a missing url or type, so a parsed variant never holds null
        // there.
        url = obj.optString("url");
        width = obj.optInt("width");
        height = obj.optInt("height");
        cut_type = obj.optInt("cut_type");
        type = obj.optString("type");
    }

    /** The variant read from key of obj, or NULL when it is absent. */
    static PicInfoSize from(JSONObject obj, String key) {
        JSONObject sub = obj.optJSONObject(key);
        return sub != null ? new PicInfoSize(sub) : NULL;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCutType() {
        return cut_type;
    }

    /** Never null; "" when the server sent no type. */
    public String getType() {
        return type == null ? "" : type;
    }

    /** Keeps NULL a single instance after deserialization. */
    private Object readResolve() {
        // A deserialized variant with all default fields becomes NULL again, so == NULL checks
        // still hold. A parsed variant has type "" and stays a separate object.
        if (url == null && width == 0 && height == 0 && cut_type == 0 && type == null) {
            return NULL;
        }
        return this;
    }
}
