/*
 * Holds a status' complaint text and its url in private fields with getters and setters; it has no
 * parsing of its own, so it is filled through the setters.
 */
package com.sina.weibochaohua.sdk.models;

import java.io.Serializable;

/**
 * The complaint note of a status ("complaint": showcontent, url).
 */
public class StatusComplaint implements Serializable {

    private static final long serialVersionUID = 3311590316466498473L;

    private String showcontent;
    private String url;

    public String getShowcontent() {
        return showcontent;
    }

    public void setShowcontent(String showcontent) {
        this.showcontent = showcontent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
