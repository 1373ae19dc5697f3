/*
 * Holds a timeline card that carries one weibo post, parsed as a Status from the "mblog" string,
 * plus a flag that asks for the card's buttons to be hidden. initFromJsonObject fills both fields
 * and then hands the object to the parent parser.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.models.Status;

import org.json.JSONObject;

public class CardTimeLineMblog extends BaseTimeLineCard {

    public Status status;
    public int    hidebtns;

    public CardTimeLineMblog(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardTimeLineMblog(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // A null object yields null, and the parent parser does not run.
        if (null == jsonObj) {
            return null;
        }
        String mblogStr = jsonObj.optString("mblog");
        // A Status is built only for a non-empty "mblog". Otherwise status keeps its current
        // value, which is null on a fresh card.
        if (!TextUtils.isEmpty(mblogStr)) {
            status = new Status(mblogStr);
        }
        hidebtns = jsonObj.optInt("hidebtns");
        return super.initFromJsonObject(jsonObj);
    }

    public boolean needHideBtns() {
        // True only for exactly 1. A missing "hidebtns" reads as 0 and gives false.
        return hidebtns == 1;
    }
}
