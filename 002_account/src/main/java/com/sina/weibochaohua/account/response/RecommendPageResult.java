/*
 * Turns a JSON string into page texts, a skip flag, two schemes and a list of recommendation
 * groups, one RecommendUsers per element of recommend_users. parse throws ParseException when the
 * input is empty or not a JSON object. Any result it returns therefore has a non-null
 * usersByGroup. Fields are public and also have getters, and the scheme setters let callers
 * replace those values after parsing.
 */
package com.sina.weibochaohua.account.response;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibo.wcff.network.base.GsonResultParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
@ParseWith(parser = GsonResultParser.class)
public class RecommendPageResult implements Serializable{

    public String top_title;
    public String sub_title;
    public String btn_text;
    public int enableSkip;
    public List<RecommendUsers> usersByGroup;
    public String scheme;
    public String skip_scheme;

    public static RecommendPageResult parse(String data) {
        RecommendPageResult resultObj = new RecommendPageResult();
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
        // Created before any key is read, so the group list exists even when recommend_users is
        // missing.
        resultObj.usersByGroup = new ArrayList<>();
        resultObj.enableSkip = -1;
        resultObj.top_title = jsonObj.optString("top_title");
        resultObj.sub_title = jsonObj.optString("sub_title");
        resultObj.btn_text = jsonObj.optString("btn_text");
        // optInt returns 0 when enable_skip is absent or not numeric.
        resultObj.enableSkip = jsonObj.optInt("enable_skip");
        resultObj.scheme = jsonObj.optString("scheme");
        resultObj.skip_scheme = jsonObj.optString("skip_scheme");

        // If recommend_users is absent or not an array, the list stays empty. Otherwise the groups
        // keep the array order, and each RecommendUsers parses its own users array.
        JSONArray jsonArray = jsonObj.optJSONArray("recommend_users");
        if (null != jsonArray) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject users = jsonArray.optJSONObject(i);
                RecommendUsers recommendUsers = new RecommendUsers(users);
                resultObj.usersByGroup.add(recommendUsers);
            }
        }
        return resultObj;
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
