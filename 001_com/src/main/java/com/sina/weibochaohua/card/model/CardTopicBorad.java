/*
 * Models a card that holds a list of picture-and-text entries. initFromJsonObject runs the parent
 * parser, then turns each object in the "group" array into a TopicItem, which parses its own
 * title, description and picture keys the same way. The list is rebuilt on every call, so parsing
 * twice replaces the earlier entries rather than adding to them.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多组图文条目的卡片.
 */
public class CardTopicBorad extends PageCardInfo {

    /**
     * Package-private. It is null until initFromJsonObject runs; after that it is never null,
     * though it may be empty.
     */
    List<TopicItem> topicItems;

    public CardTopicBorad() {
    }

    public CardTopicBorad(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardTopicBorad(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);
        JSONArray arr = jsonObj.optJSONArray("group");
        // The list is created before the array check, so a missing or empty "group" leaves an
        // empty list, not null.
        topicItems = new ArrayList<>();
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                // Entries that are not JSON objects, such as strings or numbers, are skipped. For
                // [{...}, 5, {...}] the list gets two items.
                if (arr.optJSONObject(i) != null) {
                    topicItems.add(new TopicItem(arr.optJSONObject(i)));
                }
            }
        }
        return this;
    }

    public List<TopicItem> getTopicItems() {
        return topicItems;
    }

    public static class TopicItem extends PageCardInfo {
        private String itemTitle;
        private String pic;
        private String itemDesc;

        public TopicItem() {
        }

        public TopicItem(JSONObject jsonObj) throws WeiboParseException {
            super(jsonObj);
        }

        public TopicItem(String jsonObj) throws WeiboParseException {
            super(jsonObj);
        }

        @Override
        public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
            super.initFromJsonObject(jsonObj);
            itemTitle = jsonObj.optString("item_title");
            itemDesc = jsonObj.optString("item_desc");
            // Missing keys become empty strings, not null.
            pic = jsonObj.optString("pic");
            return this;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }
    }
}
