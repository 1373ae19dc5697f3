package com.sina.weibochaohua.foundation.task.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tip the server returns for a checked invite code (task/checkcode, "data"): its texts, the
 * icon to show and the scheme it opens; type is set by the client (1 = invite tip).
 */
public class TaskTip implements Serializable {

    private static final long serialVersionUID = 5203512339711480372L;

    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("scheme")
    private String scheme;
    @SerializedName("icon_url")
    private String iconUrl;

    public int getType() {
        return type;
    }

    /**
     * type stays 0 unless set, and 0 fails TaskTipUtils.isValidType.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getScheme() {
        return scheme;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The only other writable field; title, content and scheme come from parsing alone.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
