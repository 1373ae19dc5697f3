/*
 * Holds five share strings read from a JSON object: title, desc, icon, url and scheme, each
 * returned by a plain getter.
 */
package com.sina.weibochaohua.sdk.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a channel list shares ("share_content"): title, description, picture and link.
 */
public class ChannelShareContent implements Serializable {

    private static final long serialVersionUID = 5419958023934591733L;

    private String title;
    private String desc;
    private String icon;
    private String url;
    private String scheme;

    public ChannelShareContent() {
    }

    public ChannelShareContent(JSONObject obj) {
        // A null object leaves all five fields null.
        if (obj == null) {
            return;
        }
        // optString gives "" for a missing key, so a parsed object holds empty strings, not nulls,
        // for absent fields.
        title = obj.optString("title");
        desc = obj.optString("desc");
        icon = obj.optString("icon");
        url = obj.optString("url");
        scheme = obj.optString("scheme");
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getScheme() {
        return scheme;
    }
}
