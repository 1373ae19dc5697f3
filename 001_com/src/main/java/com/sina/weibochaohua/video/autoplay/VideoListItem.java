/*
 * Gson-mapped, Serializable description of the request for one video-list page. method is
 * transient, so Gson skips it and a parsed item keeps "get", while Java deserialization leaves it
 * null.
 */
package com.sina.weibochaohua.video.autoplay;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

import java.io.Serializable;

/**
 * 视频列表单项
 */
public class VideoListItem implements Serializable{

    private static final long serialVersionUID = -812087386442435492L;
    /**
     * Http Method
     */
    public transient String method = "get";

    /**
     * 请求url
     */
    @SerializedName("requestPath")
    public String requestPath;

    /** 分页加载页数*/
    @SerializedName("page")
    public int page;
    
    @SerializedName("extras")
    public ExtraJSONObject extras;
    
    /**
     * action log 上报字段
     */
    @SerializedName("session_logs")
    public ExtraJSONObject sessionLogs;
}
