package com.weibo.mobileads;

import java.util.Map;

/**
 * One monitor URL to send: the URL with its macros (tag), extra macro values and its time.
 */
public class TrackingRecord {
    private String tag;
    private Map<String, String> params;
    private long expireTime;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
