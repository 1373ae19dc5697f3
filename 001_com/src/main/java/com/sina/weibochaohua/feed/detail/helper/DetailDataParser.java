/*
 * Turns a typed JSON item from the detail page into its model object, taking the payload from the
 * item's "data" field.
 */
package com.sina.weibochaohua.feed.detail.helper;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.feed.detail.model.CommentDividerData;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页数据解析工具
 */

public class DetailDataParser {
    public static Object create(int type, JSONObject jsonObject) throws WeiboParseException, JSONException {
        Object o = null;
        // A null object yields null; a missing or non-object "data" field throws JSONException.
        if (jsonObject != null) {
            JSONObject data = jsonObject.getJSONObject("data");
            // 0 为评论，6 为分隔栏
            if (type == 0) {
                o = new JsonComment(data);
            } else if (isStatusType(type)) {
                o = new Status(data);
            } else if (type == 6) {
                o = new CommentDividerData(data);
            }
        }
        return o;
    }

    public static boolean isStatusType(int type) {
        return type == 1 || type == 2
                || type == 3 || type == 5
                ;
    }
}
