package com.sina.weibochaohua.account.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bound phone offered for the account-safety check: the (masked) number and its code.
 */
public class Phone implements Serializable {
    private String phone;
    private String code;

    /**
     * A null object leaves both fields null. Missing keys give "".
     */
    public Phone(JSONObject json) {
        if (json != null) {
            phone = json.optString("phone");
            code = json.optString("code");
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
