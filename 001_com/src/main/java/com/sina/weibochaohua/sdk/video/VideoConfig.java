/*
 * Holds video playback and download settings parsed from a JSON object, with a fixed default for
 * every scalar value. initFromJsonObject first resets to defaults and then overrides each value
 * found in the JSON, so missing keys keep their defaults; the no-argument constructor only applies
 * defaults. The getters for h265 and the offline times fall back to defaults again when the stored
 * value is empty, and toString is what the JSON constructors log at debug level.
 */
package com.sina.weibochaohua.sdk.video;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoConfig extends BaseJsonModel implements Serializable {
    public static final String TAG = VideoConfig.class.getSimpleName();
    private int bitrate;
    private long duration;
    private long size;
    private int definition;
    public static final int DEFAULT_BITRATE = 1200;
    public static final int DEFAULT_DURATION = 300;
    public static final int DEFAULT_SIZE = 1024;
    public static final int DEFAULT_DEFINITION = 480;
    public static final String DEFAULT_H265 = "N/A";
    public static final String NA = "N/A";
    public static final String SOFTWARE = "Software";
    public static final String HARDWARE = "Hardware";
    //视频播放器请求的连接超时
    public static final long DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT = 10000l;
    private long video_play_connect_timeout;
    //视频播放器请求的读取超时
    public static final long DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT = 10000l;
    private long video_play_socket_timeout;

    public static final String DEFAULT_OFFLINE_VIDEO_START_TIME = "06:00";
    public static final String DEFAULT_OFFLINE_VIDEO_END_TIME = "18:00";
    /**
     * Copy of the parsed JSON text; it stays null when the object was built with defaults only or
     * from a null JSON object.
     */
    private String jsonString;
    private String h265;
    private String offlineVideoStartTime;
    private String offlineVideoEndTime;
    /**
     * Stays null unless the JSON holds a non-empty antileech_domains array; initWithDefaultValue
     * does not touch it.
     */
    private List<String> antileech_domains;

    public VideoConfig() {
        initWithDefaultValue();
    }

    /**
     * The superclass receives the raw text, and the log line that follows shows the field values
     * as they stand once it returns.
     */
    public VideoConfig(String jsonString) throws WeiboParseException {
        super(jsonString);
        Logger.d(TAG, "from jsonStr >> " + toString());
    }

    public VideoConfig(JSONObject obj) throws WeiboParseException {
        super(obj);
        Logger.d(TAG, "from jsonObj >> " + toString());
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // Resetting first means a later call with a smaller JSON object keeps no values from an
        // earlier one, except antileech_domains, which is replaced only when a non-empty array is
        // present, and jsonString, which is kept when jsonObj is null.
        initWithDefaultValue();
        if (jsonObj != null) {
            // Each opt call falls back to its default when the key is absent; for example, JSON
            // without a bitrate key gives 1200.
            bitrate = jsonObj.optInt("bitrate", DEFAULT_BITRATE);
            duration = jsonObj.optLong("duration", DEFAULT_DURATION);
            size = jsonObj.optLong("size", DEFAULT_SIZE);
            definition = jsonObj.optInt("definition", DEFAULT_DEFINITION);
            h265 = jsonObj.optString("h265", DEFAULT_H265);
            video_play_connect_timeout = jsonObj.optLong("video_play_connect_timeout", DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT);
            video_play_socket_timeout = jsonObj.optLong("video_play_socket_timeout", DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT);
            offlineVideoStartTime = jsonObj.optString("offlinevideo_starttime", DEFAULT_OFFLINE_VIDEO_START_TIME);
            offlineVideoEndTime = jsonObj.optString("offlinevideo_endtime", DEFAULT_OFFLINE_VIDEO_END_TIME);
            //防盗链
            JSONArray antileechDomainJsonArr = jsonObj.optJSONArray("antileech_domains");
            // A missing or empty array leaves the list as it was. Empty entries are skipped, so
            // ["x", ""] gives a one-element list, and an array holding only empty strings gives an
            // empty list rather than null.
            if (antileechDomainJsonArr != null && antileechDomainJsonArr.length() > 0) {
                antileech_domains = new ArrayList<>();
                for (int i = 0; i < antileechDomainJsonArr.length(); i++) {
                    String domain = antileechDomainJsonArr.optString(i);
                    if (!TextUtils.isEmpty(domain)) {
                        antileech_domains.add(domain);
                    }
                }
            }
            // Stored only for non-null input, so getJsonString returns null for configs built from
            // defaults alone.
            jsonString = jsonObj.toString();
        }
        return this;
    }

    /**
     * Covers every scalar field but neither jsonString nor antileech_domains.
     */
    private void initWithDefaultValue() {
        bitrate = DEFAULT_BITRATE;
        duration = DEFAULT_DURATION;
        size = DEFAULT_SIZE;
        definition = DEFAULT_DEFINITION;
        h265 = DEFAULT_H265;
        video_play_connect_timeout = DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT;
        video_play_socket_timeout = DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT;
        offlineVideoStartTime = DEFAULT_OFFLINE_VIDEO_START_TIME;
        offlineVideoEndTime = DEFAULT_OFFLINE_VIDEO_END_TIME;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public int getDefinition() {
        return definition;
    }

    public String getJsonString() {
        return jsonString;
    }

    /**
     * Also writes the default back into the field, so later reads and toString show "N/A" instead
     * of an empty value.
     */
    public String getH265() {
        if (TextUtils.isEmpty(h265)) {
            h265 = DEFAULT_H265;
        }
        return h265;
    }

    /**
     * An empty value from JSON, for example "offlinevideo_starttime": "", yields "06:00" here even
     * though the field itself keeps the empty string.
     */
    public String getOfflineVideoStartTime() {
        return TextUtils.isEmpty(offlineVideoStartTime) ? DEFAULT_OFFLINE_VIDEO_START_TIME : offlineVideoStartTime;
    }

    public String getOfflineVideoEndTime() {
        return TextUtils.isEmpty(offlineVideoEndTime) ? DEFAULT_OFFLINE_VIDEO_END_TIME : offlineVideoEndTime;
    }

    /**
     * Returns the stored list itself, or null when no domains were parsed.
     */
    public List<String> getAntileech_domains() {
        return antileech_domains;
    }

    /**
     * Prints the full stored JSON text along with each field, so the debug log lines grow with the
     * size of the configuration.
     */
    @Override
    public String toString() {
        return "VideoConfig{" +
                "bitrate=" + bitrate +
                ", duration=" + duration +
                ", size=" + size +
                ", definition=" + definition +
                ", h265='" + h265 + '\'' +
                ", video_play_connect_timeout=" + video_play_connect_timeout +
                ", video_play_socket_timeout=" + video_play_socket_timeout +
                ", jsonString='" + jsonString + '\'' +
                ", offlineVideoStartTime='" + offlineVideoStartTime + '\'' +
                ", offlineVideoEndTime='" + offlineVideoEndTime + '\'' +
                ", antileech_domains=" + antileech_domains +
                '}';
    }
}
