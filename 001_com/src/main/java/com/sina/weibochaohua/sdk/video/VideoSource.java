/*
 * Identifies one playable video by an id fixed at creation, and carries mutable playback settings
 * plus a string-keyed map of related business objects. Instances come only from create, which
 * refuses empty ids. Callers attach objects with putBusinessInfo, then read them with
 * getBusinessInfo or take them out with fetchBusinessInfo, both of which check the stored type.
 * equals compares id and path, while equalsVideo compares the id alone.
 */
package com.sina.weibochaohua.sdk.video;

import android.text.TextUtils;

import com.sina.weibochaohua.sdk.utils.ObjectEqualUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoSource implements Serializable {
    private static final long serialVersionUID = 5340204642490130577L;
    private final String uniqueId;
    private String path;
    private String resourceType;
    private String cacheKey;
    private String playPositionKey;
    private String videoType;

    private int itemType;
    private boolean contentTextExpanded;
    private Map<String, String> headers;

    /**
     * Created on the first successful put, so it stays null for sources that never store business
     * data; values of any type share this one map, keyed by name.
     */
    private HashMap<String, Object> businessInfo;

    /**
     * Returns null for a null or empty id, so callers must check the result.
     */
    public static VideoSource create(String id) {
        return TextUtils.isEmpty(id) ? null : new VideoSource(id);
    }

    private VideoSource(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getPlayPositionKey() {
        return playPositionKey;
    }

    public void setPlayPositionKey(String playPositionKey) {
        this.playPositionKey = playPositionKey;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * Returns the same map that was set, not a copy.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isContentTextExpanded() {
        return contentTextExpanded;
    }

    public void setContentTextExpanded(boolean contentTextExpanded) {
        this.contentTextExpanded = contentTextExpanded;
    }

    /**
     * Returns null when the key is empty, no map exists, clazz is null, or the stored value is
     * absent or of another type; for example, a Status stored under "video_blog" and read with
     * MblogCardInfo.class gives null. The entry stays in the map.
     */
    public <T> T getBusinessInfo(String key, Class<T> clazz) {
        T result = null;
        if (!TextUtils.isEmpty(key) && businessInfo != null && !businessInfo.isEmpty()) {
            Object data = businessInfo.get(key);
            if (clazz != null && clazz.isInstance(data)) {
                result = (T) data;
            }
        }
        return result;
    }

    /**
     * Unlike getBusinessInfo, this removes the entry whenever the key is non-empty and the map
     * holds data, even if the value then fails the type check and null is returned.
     */
    public <T> T fetchBusinessInfo(String key, Class<T> clazz) {
        T result = null;
        if (!TextUtils.isEmpty(key) && businessInfo != null && !businessInfo.isEmpty()) {
            Object data = businessInfo.remove(key);
            if (clazz != null && clazz.isInstance(data)) {
                result = (T) data;
            }
        }
        return result;
    }

    /**
     * Empty keys and null values are ignored, and an existing key is overwritten with the new
     * value.
     */
    public void putBusinessInfo(String key, Object data) {
        if (!TextUtils.isEmpty(key) && data != null) {
            if (businessInfo == null) {
                businessInfo = new HashMap<String, Object>();
            }
            businessInfo.put(key, data);
        }
    }

    /**
     * Two sources with the same id but different paths are not equal here, though equalsVideo
     * treats them as the same video.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof VideoSource) {
            VideoSource video = (VideoSource) o;
            ret = ObjectEqualUtils.equalsNullSafe(uniqueId, video.uniqueId)
                    && ObjectEqualUtils.equalsNullSafe(path, video.path);
        }
        return ret;
    }

    /**
     * 比较VideoSource的视频ID是否相等
     */
    public boolean equalsVideo(VideoSource o) {
        return o != null && ObjectEqualUtils.equalsNullSafe(uniqueId, o.uniqueId);
    }

    @Override
    public String toString() {
        return VideoSource.class.getSimpleName() + "[id=" + uniqueId + ", path=" + path + "]";
    }
}
