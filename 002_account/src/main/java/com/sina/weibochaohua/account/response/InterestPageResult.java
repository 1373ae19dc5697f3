/*
 * Turns a JSON string into the texts, schemes, skip flag, limit and tag list of a tag-choosing
 * page. The static parse method builds the object and fills every field from top-level keys. It
 * then builds one InterestTopTag per element of the tags array. Fields are package-private and are
 * read through getters, and the two scheme setters let callers replace those values after parsing.
 */
package com.sina.weibochaohua.account.response;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
@ParseWith(parser = GsonResultParser.class)
public class InterestPageResult implements Serializable{
    String top_title;
    String sub_title;
    String btn_text;
    String btn_ready_text;
    String scheme;
    String skip_scheme;
    int enableSkip;
    private int limit;
    /**
     * Filled in array order by parse. getTopTags hands out this same list object, so changes a
     * caller makes to it show up here.
     */
    List<InterestTopTag> topTags;

    public List<InterestTopTag> getTopTags() {
        return topTags;
    }

    /**
     * Null or empty input, and text that is not a JSON object, both end in ParseException, so a
     * caller gets either a filled result or an exception, never null. Missing string keys come
     * back from optString as empty strings, not null.
     */
    public static InterestPageResult parse(String data) {
        InterestPageResult resultObj = new InterestPageResult();
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("data is empty");
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }

        if (jsonObj == null) {
            throw new ParseException("data is not jsonobject");
        }
        resultObj.limit = -1;
        resultObj.enableSkip = 1;
        resultObj.topTags = new ArrayList<>();
        resultObj.top_title = jsonObj.optString("top_title");
        resultObj.sub_title = jsonObj.optString("sub_title");
        resultObj.btn_text = jsonObj.optString("btn_text");
        resultObj.btn_ready_text = jsonObj.optString("btn_ready_text");
        resultObj.scheme = jsonObj.optString("scheme");
        resultObj.skip_scheme = jsonObj.optString("skip_scheme");

        // optInt gives 0 for a missing or non-numeric key, so a response without enable_skip or
        // limit reads as 0 in both fields.
        resultObj.enableSkip = jsonObj.optInt("enable_skip");
        resultObj.limit = jsonObj.optInt("limit");

        // When tags is absent or not an array, topTags stays an empty list rather than null.
        JSONArray jsonArray = jsonObj.optJSONArray("tags");
        if (null != jsonArray) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject itemSubObj = jsonArray.optJSONObject(i);
                InterestTopTag subTag = new InterestTopTag(itemSubObj);
                resultObj.topTags.add(subTag);
            }
        }
        return resultObj;
    }

    public String getBtn_ready_text() {
        return btn_ready_text;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public int getEnableSkip() {
        return enableSkip;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTop_title() {
        return top_title;
    }

    public int getLimit(){
        return limit;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSkip_scheme() {
        return skip_scheme;
    }

    public void setSkip_scheme(String skip_scheme) {
        this.skip_scheme = skip_scheme;
    }
}
