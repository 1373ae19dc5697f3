/*
 * Builds the reply from a JSON string with the opt getters, so a missing key leaves a default
 * instead of throwing.
 */
package com.sina.weibochaohua.account.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Reply of account/mobile_get: errno (0 when found) and the bound mobile number.
 */
public class JsonUserMobileInfo implements Serializable {
    private int errno;
    private String errmsg;
    private String mobile;

    public JsonUserMobileInfo() {
    }

    public JsonUserMobileInfo(String json) throws JSONException {
        // Null or empty input returns before parsing: errno stays 0 and errmsg and mobile stay
        // null.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Text that is not a JSON object throws JSONException to the caller.
        JSONObject object = new JSONObject(json);
        // optInt gives 0 for a missing key; optString gives "" for a missing string.
        errno = object.optInt("errno");
        errmsg = object.optString("errmsg");
        mobile = object.optString("mobile");
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
