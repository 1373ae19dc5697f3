/*
 * Holds a timeline picture card whose image address and pixel size are read from "img_url",
 * "width" and "height". The parent parser then runs on the same object.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

public class CardTimeLinePic extends BaseTimeLineCard {
    public String imgUrl;
    public int width;
    public int height;

    public CardTimeLinePic(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardTimeLinePic(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // Null input returns null and leaves every field untouched.
        if (null == jsonObj) {
            return null;
        }
        imgUrl = jsonObj.optString("img_url");
        // A missing or non-numeric width or height reads as 0.
        width = jsonObj.optInt("width");
        height = jsonObj.optInt("height");
        return super.initFromJsonObject(jsonObj);
    }
}
