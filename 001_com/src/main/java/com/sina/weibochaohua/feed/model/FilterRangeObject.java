/*
 * Holds one filter range: a numeric type, a Gson-mapped map from string keys to integers, an
 * arbitrary extra object, an editable flag that starts as true, and an ordered list of string
 * key/value pairs. The config map and the pair list are created on first read, so getConfig and
 * getParams never return null, even after a setter was given null.
 */
package com.sina.weibochaohua.feed.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.sdk.utils.Pair2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterRangeObject implements Serializable {

    @SerializedName("type")
    private int type;
    @SerializedName("config")
    private Map<String, Integer> config;
    private Object ext;
    private List<Pair2<String, String>> params;
    private boolean editable = true;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, Integer> getConfig() {
        if (config == null) {
            config = new HashMap<>();
        }
        return config;
    }

    public void setConfig(Map<String, Integer> config) {
        this.config = config;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    /**
     * Null or empty keys are dropped silently, while duplicate keys are kept, so the list can hold
     * several pairs with the same key.
     */
    public void appendParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            getParams().add(new Pair2<String, String>(key, value));
        }
    }

    /**
     * Scans pairs in insertion order and returns the value of the first matching key. An empty
     * key, an empty list or no match gives an empty string, but a matched pair whose value is null
     * returns null.
     */
    public String getParam(String key) {
        if (TextUtils.isEmpty(key) || getParams().isEmpty()) {
            return "";
        }
        for (Pair2<String, String> param : getParams()) {
            if (key.equals(param.first)) {
                return param.second;
            }
        }
        return "";
    }

    public List<Pair2<String, String>> getParams() {
        if (params == null) {
            params = new ArrayList<>(2);
        }
        return params;
    }

    public void setParams(List<Pair2<String, String>> params) {
        this.params = params;
    }

}
