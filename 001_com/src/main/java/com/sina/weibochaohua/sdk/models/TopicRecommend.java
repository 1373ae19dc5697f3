/*
 * Wraps the TopicListInfo found under the "info" key, mapped by Gson through SerializedName or
 * parsed by hand in initFromJsonObject.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.io.Serializable;

import org.json.JSONObject;

@ParseWith(parser = GsonResultParser.class)
public class TopicRecommend extends BaseJsonModel implements Serializable {

    @SerializedName("info")
    public TopicListInfo topicListInfo;

    public TopicRecommend() {
        super();
    }

    public TopicRecommend(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public TopicRecommend(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (jsonObj == null) {
            return null;
        }
        // The nested object is read back as a string and reparsed through the TopicListInfo string
        // constructor. A missing key passes an empty string on, and any WeiboParseException
        // propagates to the caller.
        String topicListStr = jsonObj.optString("info");
        topicListInfo = new TopicListInfo(topicListStr);
        return this;
    }

}
