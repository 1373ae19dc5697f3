/*
 * Card model that, after the superclass parses the shared card fields, keeps one string read from
 * the "text" key.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

public class AirborneTitleCard extends PageCardInfo {

    private String text;

    public AirborneTitleCard(){
    }

    public AirborneTitleCard(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public AirborneTitleCard(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {

        super.initFromJsonObject(jsonObj);
        // optString gives an empty string, not null, when the key is absent.
        text = jsonObj.optString("text");

        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
