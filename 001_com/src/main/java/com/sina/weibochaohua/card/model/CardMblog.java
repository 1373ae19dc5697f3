/*
 * Page card that also holds the Status parsed from the object's mblog entry, then lets the parent
 * parse the common card fields.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.models.Status;

import org.json.JSONObject;

/**
 * 用于 JSON
 *
 */
public class CardMblog extends PageCardInfo {
    public Status status;

    /**
     * 构造器
     *
     * @param jsonObj json对象
     * @throws WeiboParseException 解析异常
     */
    public CardMblog(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /**
     * 构造器
     *
     * @param jsonStr json字符串
     * @throws WeiboParseException 解析异常
     */
    public CardMblog(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (jsonObj == null) {
            return null;
        }
        // optString yields the nested object's JSON text, or an empty string when the key is
        // absent, in which case status keeps its prior value.
        String statusStr = jsonObj.optString("mblog");
        if (!TextUtils.isEmpty(statusStr)) {
            status = new Status(statusStr);
        }
        return super.initFromJsonObject(jsonObj);
    }
}
