/*
 * Describes a playable video. Its non-empty unique id is fixed at creation, and the path, type,
 * cache keys, headers and list state can be changed. It also carries a string-keyed bag of
 * arbitrary business objects. getBusinessInfo reads a typed value and keeps it, while
 * fetchBusinessInfo removes it. Both return null when the key is missing or the value has the
 * wrong type. equals compares id and path, and equalsVideo compares only the id. For the whole
 * object to serialize, the values stored in the bag must be serializable too.
 */
package com.sina.weibochaohua.video.player.model;

import android.text.TextUtils;

import com.sina.weibochaohua.video.util.ObjectUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoSource implements Serializable {
    private static final long serialVersionUID = 5340204642490130577L;

    public static VideoSource create(String uniqueId) {
        // A null or empty id gives null rather than an instance, so callers of create must check
        // the result.
        return TextUtils.isEmpty(uniqueId) ? null : new VideoSource(uniqueId);
    }

    private final String uniqueId;
    private String path;
    private String resourceType;
    private String videoType;
    private String cacheKey;
    private String playPositionKey;
    private Map<String, String> headers;
    private boolean contentTextExpanded;
    private int itemType;
    /**
     * Created lazily by the first successful putBusinessInfo and null until then; both readers
     * treat null or empty as "not found".
     */
    private HashMap<String, Object> businessInfo;

    private VideoSource(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResourceType() {
        return this.resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getPlayPositionKey() {
        return this.playPositionKey;
    }

    public void setPlayPositionKey(String playPositionKey) {
        this.playPositionKey = playPositionKey;
    }

    public String getVideoType() {
        return this.videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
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

    public <T> T getBusinessInfo(String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key) || businessInfo == null || businessInfo.isEmpty()) {
            return null;
        }
        Object object = businessInfo.get(key);
        // A value that is present but of another type returns null. For example, if "video_card"
        // holds a Status and clazz is MblogCardInfo, the result is null and the entry stays.
        if (clazz != null && clazz.isInstance(object)) {
            return clazz.cast(object);
        }
        return null;
    }

    public <T> T fetchBusinessInfo(String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key) || businessInfo == null || businessInfo.isEmpty()) {
            return null;
        }
        // The entry is removed before the type is checked, so a value of the wrong type is thrown
        // away even though null is returned.
        Object object = businessInfo.remove(key);
        if (clazz != null && clazz.isInstance(object)) {
            return clazz.cast(object);
        }
        return null;
    }

    public void putBusinessInfo(String key, Object value) {
        // Empty keys and null values are silently ignored, so this method can never clear an
        // entry; use fetchBusinessInfo for that.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (businessInfo == null) {
            businessInfo = new HashMap<>();
        }
        businessInfo.put(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof VideoSource) {
            VideoSource that = (VideoSource) obj;
            // The path counts toward equality, so two sources with id "a" but paths "x" and "y"
            // are not equal here.
            equals = ObjectUtils.equalsSafe(this.uniqueId, that.uniqueId) && ObjectUtils.equalsSafe(this.path, that.path);
        }
        return equals;
    }

    /**
     * Only the id is compared: the same "a"/"x" and "a"/"y" pair is equal here, and a null
     * argument gives false.
     */
    public boolean equalsVideo(VideoSource that) {
        boolean equals = false;
        if (that != null) {
            equals = ObjectUtils.equalsSafe(this.uniqueId, that.uniqueId);
        }
        return equals;
    }

    @Override
    public String toString() {
        // Only the id and path are printed; the business info and the other fields are left out.
        return VideoSource.class.getSimpleName() + "[id=" + uniqueId + ", path=" + path + "]";
    }
}
