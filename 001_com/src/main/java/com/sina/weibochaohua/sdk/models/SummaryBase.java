/*
 * Abstract base for one summary of a post, holding a count, an icon path and a scheme parsed from
 * JSON. Subclasses supply the summary type, the info text and the comments. SummaryType links each
 * integer code to the drawable icon for like, forward or comment.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.foundation.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 这条微博的总结信息
 */
public abstract class SummaryBase extends BaseJsonModel implements Serializable{
    private static final long serialVersionUID = -836749321583816928L;

    /** 当summaryType = LIKE时，是点赞数 */
    /** 当summaryType = COMMENT时，是评论数 */
    /** 当summaryType = FORWARD时，是转发数 */
    private int count;

    private  String icon;

    /** 跳转链接*/
    private String scheme;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIconPath() {
        return icon;
    }

    public void setIconPath(String iconPath) {
        this.icon = iconPath;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public SummaryBase(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public SummaryBase(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (jsonObj == null) {
            return null;
        }
        // A missing "count" gives 0, and a missing "icon" or "scheme" gives "".
        count = jsonObj.optInt("count");
        icon = jsonObj.optString("icon");
        scheme = jsonObj.optString("scheme");
        return this;
    }

    public static enum SummaryType {
        /**
         * NONE carries icon resource 0, which Android treats as no resource.
         */
        NONE(0,0),
        LIKE(1,R.drawable.timeline_topic_icon_like),
        FORWARD(2, R.drawable.timeline_topic_icon_retweet),
        COMMENT(3, R.drawable.timeline_topic_icon_comment);

        private int type;

        private int iconRes;

        private SummaryType(int type, int iconRes) {
            this.type = type;
            this.iconRes = iconRes;
        }

        public int getType() {
            return type;
        }

        /**
         * Enum constants are single shared instances, so this setter changes the type for every
         * user of that constant.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        /**
         * Maps a code to its constant: trasferOf(2) returns FORWARD, while an unknown code such as
         * 7 or -1 falls back to LIKE, not NONE.
         */
        public static SummaryType trasferOf(int type) {
            SummaryType typeRst;
            switch (type) {
                case 0:
                    typeRst = NONE;
                    break;
                case 1:
                    typeRst = LIKE;
                    break;
                case 2:
                    typeRst = FORWARD;
                    break;
                case 3:
                    typeRst = COMMENT;
                    break;
                default:
                    typeRst = LIKE;
                    break;
            }
            return typeRst;
        }
    }

    public abstract SummaryType getSummaryType();

    public abstract String getSummaryInfo();

    public abstract List<StatusComment> getStatusComments();
}
