/*
 * Holds login cookies, their expiry and a uid. Gson fills the annotated cookieMap, while the
 * JSONObject constructor fills cookieList instead. Each path leaves the other field null.
 */
package com.sina.weibo.wcff.model;

import android.support.annotation.Keep;
import android.support.v4.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class CookieData implements Serializable {

    private static final long serialVersionUID = -264343991749765119L;

    @SerializedName("cookie")
    private Map<String, String> cookieMap;

    /**
     * Transient, so Java serialization and Gson's default settings both skip it and it comes back
     * null; only the JSONObject constructor builds it.
     */
    private transient List<Pair<String, String>> cookieList;

    private long expire;

    private String uid;

    public CookieData() {

    }

    public CookieData(JSONObject json) {
        if (json != null) {
            // The list is created only for a non-null json, so new CookieData(null) leaves every
            // field at its default.
            this.cookieList = new ArrayList<>();

            this.expire = json.optLong("expire", 0);
            // Missing keys give expire 0 and uid as an empty string.
            this.uid = json.optString("uid", "");
            JSONObject cookies = json.optJSONObject("cookie");
            if (cookies != null) {
                Iterator<String> iterator = cookies.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each entry of the "cookie" object becomes a key/value Pair in iteration
                    // order; non-string values are turned into strings by optString.
                    String value = cookies.optString(key, "");
                    Pair<String, String> cookiePair = new Pair<>(key, value);
                    cookieList.add(cookiePair);
                }
            }
        }
    }

    public List<Pair<String, String>> getCookieList() {
        return cookieList;
    }


    public long getExpire() {
        return expire;
    }


    public String getUid() {
        return uid;
    }


    public void setCookieList(List<Pair<String, String>> cookieList) {
        this.cookieList = cookieList;
    }


    public void setExpire(long expire) {
        this.expire = expire;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public Map<String, String> getCookieMap() {
        return cookieMap;
    }
}
