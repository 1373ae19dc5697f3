/*
 * Builds one top-level tag from a JSON object: its id, name, picture URL and color, plus the
 * nested sub_tags entries as SubTag objects. Each sub-tag gets the parent's color copied onto it,
 * so it carries the color of the tag it was listed under.
 */
package com.sina.weibochaohua.account.response;

import android.support.annotation.Keep;

import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibo.wcff.network.base.GsonResultParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
@ParseWith(parser = GsonResultParser.class)
public class InterestTopTag implements Serializable{
    public String id;
    public String name;
    public String pic_url;

    public String color;
    public List<SubTag> subTags;

    /**
     * jsonObj is dereferenced at once, so it must not be null. Missing keys give empty strings,
     * and a missing sub_tags leaves an empty list.
     */
    public InterestTopTag(JSONObject jsonObj) {
        subTags = new ArrayList<>();

        id = jsonObj.optString("tag_id");
        name = jsonObj.optString("tag_name");
        pic_url = jsonObj.optString("pic_url");
        color = jsonObj.optString("color");

        JSONArray jsonArray = jsonObj.optJSONArray("sub_tags");
        if (null != jsonArray) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject itemSubObj = jsonArray.optJSONObject(i);
                SubTag subTag = new SubTag(itemSubObj);
                subTag.setColor(color);
                subTags.add(subTag);
            }
        }
    }

    /**
     * The public no-arg constructor lets code build a sub-tag by hand. The JSON constructor leaves
     * color unset until setColor is called.
     */
    public static class SubTag {
        public String id;
        public String name;
        public int checked;
        public String color;

        public SubTag() {
        }

        SubTag(JSONObject jsonObj) {
            id = jsonObj.optString("tag_id");
            name = jsonObj.optString("tag_name");
            // checked is 0 when the key is missing or not a number.
            checked = jsonObj.optInt("checked");
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
