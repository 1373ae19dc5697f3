package com.sina.weibochaohua.foundation.operation.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

import java.io.Serializable;

/**
 * A server-given request an action sends: its url, host code, method ("get" or "post") and
 * parameters.
 */
public class TargetRequest implements Serializable {

    private static final long serialVersionUID = 3527148016853429611L;

    @SerializedName("url")
    public String url;
    @SerializedName("hostCode")
    public int hostCode;
    @SerializedName("method")
    public String method;
    @SerializedName("params")
    public ExtraJSONObject params;

    /** A request can be sent only when it has a url. */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
