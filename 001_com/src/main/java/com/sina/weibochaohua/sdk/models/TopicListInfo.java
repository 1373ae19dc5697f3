/*
 * Holds a block of topics: title, count, arrow text, scheme and a list of TopicItem. ParseWith and
 * SerializedName set it up for Gson parsing, and initFromJsonObject offers a hand-written parse of
 * the same keys. isValid lets callers check that a list was parsed before they use it.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ParseWith(parser = GsonResultParser.class)
public class TopicListInfo extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 134017652294900893L;

    private String title;

    @SerializedName("topic_list")
    List<TopicItem> topicList;

    private int count;

    @SerializedName("arrow_text")
    private Integer arrowText;

    private String scheme;

    public TopicListInfo() {
    }

    public TopicListInfo(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public TopicListInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TopicItem> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicItem> topicList) {
        this.topicList = topicList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Integer getArrowText() {
        return arrowText;
    }

    public void setArrowText(Integer arrowText) {
        this.arrowText = arrowText;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (jsonObj == null) {
            return null;
        }
        title = jsonObj.optString("title");
        count = jsonObj.optInt("count");
        // The field is a boxed Integer, but this path always sets a number, 0 when the key is
        // missing. It can stay null only when the object is filled some other way.
        arrowText = jsonObj.optInt("arrow_text", 0);
        scheme = jsonObj.optString("scheme");

        final JSONArray jsonArray = jsonObj.optJSONArray("topic_list");
        // The list is created only for a non-empty array. A missing or empty "topic_list" leaves
        // it null on a fresh instance, so isValid returns false.
        if (jsonArray != null && jsonArray.length() > 0) {
            topicList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object makes getJSONObject throw; that element is
                // skipped and the rest still parse. A WeiboParseException from TopicItem is not
                // caught and ends the parse.
                try {
                    TopicItem topicItem = new TopicItem(jsonArray.getJSONObject(i));
                    topicList.add(topicItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * True only when a list exists. An empty but non-null list still counts as valid.
     */
    public static boolean isValid(TopicListInfo topicListInfo) {

        return (topicListInfo != null && topicListInfo.topicList != null);
    }
}
