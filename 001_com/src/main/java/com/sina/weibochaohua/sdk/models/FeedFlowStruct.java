/*
 * Feed page model. `parse` builds it from a JSON string: id, title and since_id are copied as
 * strings, info becomes a `TopicListInfo` when present, and each statuses element becomes a
 * `Status`. The Gson annotations name the JSON keys for other mapping paths. `cachedStatuses` is
 * `transient` and is never filled by `parse`.
 */
package com.sina.weibochaohua.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFlowStruct {

    public String id;

    public String title;

    @SerializedName("since_id")
    public String sinceId;

    @SerializedName("info")
    public TopicListInfo info;

    @Expose
    public List<Status> statuses;

    public transient List<Status> cachedStatuses;

    public static FeedFlowStruct parse(String source) throws WeiboParseException, JSONException {

        FeedFlowStruct feedFlow = new FeedFlowStruct();

        // Throws `JSONException` if source is not a JSON object. `optString` turns missing keys
        // into empty strings rather than null.
        JSONObject jobjFeedFlow = new JSONObject(source);
        feedFlow.id = jobjFeedFlow.optString("id");
        feedFlow.title = jobjFeedFlow.optString("title");
        feedFlow.sinceId = jobjFeedFlow.optString("since_id");

        // info is read back as text, because `optString` renders a nested object as a string. It
        // stays null when the key is missing or empty.
        String strInfo = jobjFeedFlow.optString("info");
        if (!TextUtils.isEmpty(strInfo)) {
            TopicListInfo info = new TopicListInfo(strInfo);
            feedFlow.info = info;
        }

        JSONArray statusArr = jobjFeedFlow.optJSONArray("statuses");
        List<Status> statusList = new ArrayList<Status>();

        // A missing statuses array leaves an empty list, never null. An element that is not an
        // object makes `getJSONObject` throw `JSONException`.
        for (int i = 0; statusArr != null && i < statusArr.length(); i++) {
            JSONObject jobjStatus = statusArr.getJSONObject(i);
            Status status = new Status(jobjStatus);
            statusList.add(status);
        }
        feedFlow.statuses = statusList;

        return feedFlow;
    }

}
