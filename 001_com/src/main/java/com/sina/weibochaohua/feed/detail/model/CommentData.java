/*
 * Turns one entry of a detail page's comment list into a typed holder: the constructor reads the
 * integer "type" from the JSON and parses the nested "data" object into a matching model. Which
 * parser runs depends on ConstantConfig.feedSwitch. When the switch is on, DetailDataParser does
 * the parsing; when off, the type checks below do. isStatusDataType follows the same switch, so it
 * agrees with the way data was built.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.sina.weibochaohua.feed.detail.helper.DetailDataParser;
import com.sina.weibochaohua.sdk.config.ConstantConfig;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论列表数据(评论、广告、转发等)
 */
public class CommentData implements Serializable {
    /**
     * 评论
     */
    public static final int DATA_TYPE_COMMENT = 0;
    /**
     * 广告(等同于状态类型(数据封装成status))
     */
    public static final int DATA_TYPE_AD_STATUS = 1;
    /**
     * 转发类型(等同于状态类型(数据封装成status))
     */
    public static final int DATA_TYPE_FORWARD_STATUS = 2;

    /**
     * 广告
     */
    public static final int DATA_TYPE_AD = 3;
    /**
     * FEED流类型
     */
    public static final int DATA_TYPE_FEED_BLOG = 5;

    /**
     * On the path with the switch off, this type's "data" is parsed into CommentDividerData.
     */
    public static final int DATA_TYPE_DIVIDER = 6;

    /**
     * Holds a JsonComment, Status, CommentDividerData or whatever DetailDataParser returns. It
     * stays null for an unknown type or when parsing throws.
     */
    private Object data;

    private int type;

    private String adType;

    public CommentData(JSONObject jsonObject) {
        // With a null JSON, type keeps its default 0, which equals DATA_TYPE_COMMENT, while data
        // stays null.
        if (null != jsonObject) {
            // A missing "type" gives -1. With the switch off, that matches no branch and data
            // becomes null.
            type = jsonObject.optInt("type", -1);
            try {
                if (ConstantConfig.feedSwitch.isAdapterListRefactored()) {
                    data = DetailDataParser.create(type, jsonObject);
                } else {
                    if (type == DATA_TYPE_COMMENT) {
                        data = new JsonComment(jsonObject.getJSONObject("data"));
                    } else if (isStatusDataType()) {
                        data = new Status(jsonObject.getJSONObject("data"));
                    } else if (type == DATA_TYPE_DIVIDER) {
                        data = new CommentDividerData(jsonObject.getJSONObject("data"));
                    } else {
                        data = null;
                    }
                }
            } catch (Exception e1) {
                // If the exception comes from a missing or non-object "data" key, data keeps null
                // but type keeps its parsed value. The adType read below still runs.
                e1.printStackTrace();
            }

            // optString yields an empty string, not null, when the key is absent.
            adType = jsonObject.optString("adType");
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public boolean isStatusDataType() {
        if (ConstantConfig.feedSwitch.isAdapterListRefactored()) {
            return DetailDataParser.isStatusType(type);
        }

        return type == DATA_TYPE_AD_STATUS || type == DATA_TYPE_FORWARD_STATUS
                || type == DATA_TYPE_AD || type == DATA_TYPE_FEED_BLOG;
    }

    /**
     * Unlike isStatusDataType, this ignores the switch and leaves out DATA_TYPE_FEED_BLOG.
     */
    public boolean isCommentTrend() {
        return type == DATA_TYPE_AD_STATUS || type == DATA_TYPE_FORWARD_STATUS
                || type == DATA_TYPE_AD;
    }

}
