package com.weibo.mobileads;

import java.util.Map;

/**
 * A tracking event of one ad (type "vx1" real exposure, "vx4" exposure, "mid"/"end" video
 * progress) for the ad's URL, with its parameters and the tracker that raised it.
 */
public class TrackingEvent {
    private final String adId;
    private final String type;
    private final String url;
    private Map<String, String> params;
    private Object tracker;

    public TrackingEvent(String adId, String type, String url) {
        this.adId = adId;
        this.type = type;
        this.url = url;
    }

    public String getAdId() {
        return adId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Object getTracker() {
        return tracker;
    }

    public void setTracker(Object tracker) {
        this.tracker = tracker;
    }
}
