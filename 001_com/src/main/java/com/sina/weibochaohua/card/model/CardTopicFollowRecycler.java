/*
 * Models a card that lists topics. initFromJsonObject runs the parent parser, stores the "type"
 * key, and builds a TopicListItem from each entry of "topic_list". Each item parses its picture,
 * name and own topic scheme the same way. The list is replaced on every call and is empty, not
 * null, when the array is missing or empty.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题列表卡片.
 */
public class CardTopicFollowRecycler extends PageCardInfo {
    private String                 type;
    /**
     * Null only before parsing or after setTopic_list(null).
     */
    private List<TopicListItem>    topic_list;

    public CardTopicFollowRecycler() {
    }

    public CardTopicFollowRecycler(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardTopicFollowRecycler(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);
        type = jsonObj.optString("type");
        JSONArray item = jsonObj.optJSONArray("topic_list");
        topic_list = new ArrayList<>();
        if (item != null && item.length() > 0) {
            for (int i = 0; i < item.length(); i++) {
                // Every index produces an item. An entry that is not a JSON object reaches the
                // TopicListItem constructor as null instead of being skipped, unlike in
                // CardTopicBorad.
                topic_list.add(new TopicListItem(item.optJSONObject(i)));
            }
        }
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TopicListItem> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(List<TopicListItem> topic_list) {
        this.topic_list = topic_list;
    }

    public static class TopicListItem extends PageCardInfo {
        private String pic;
        private String name;
        /**
         * Kept separate from the inherited scheme and read from "topic_scheme".
         */
        private String topicScheme;

        public TopicListItem() {}

        public TopicListItem(JSONObject jsonObj) throws WeiboParseException {
            super(jsonObj);
        }

        public TopicListItem(String jsonObj) throws WeiboParseException {
            super(jsonObj);
        }

        @Override
        public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
            // Parent fields come first, then the item's own keys, each missing one becoming an
            // empty string.
            super.initFromJsonObject(jsonObj);

            pic = jsonObj.optString("pic");
            name = jsonObj.optString("name");
            topicScheme = jsonObj.optString("topic_scheme");
            return this;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTopicScheme() {
            return topicScheme;
        }

        public void setTopicScheme(String topicScheme) {
            this.topicScheme = topicScheme;
        }
    }
}
