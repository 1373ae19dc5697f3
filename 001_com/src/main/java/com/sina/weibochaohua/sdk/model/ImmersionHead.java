/*
 * Header card for an immersive head that adds a nested HeadInfo, parsed from head_data, on top of
 * the base head_type fields.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import org.json.JSONObject;

/**
 * 沉浸式头部
 * 
 */
public class ImmersionHead extends HeadCard {
    
    private static final long serialVersionUID = 1L;
    /**
     * Parsed from the card's "head_data" object; stays null when the card has none.
     */
    private HeadInfo head_data;
    
    public ImmersionHead() {
        super();
    }
    
    public ImmersionHead(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }
    
    public ImmersionHead(String sting) throws WeiboParseException {
        super(sting);
    }
    
    @Override
    public BaseCardInfo initFromJsonObject(JSONObject json) throws WeiboParseException {
        if (json == null) {
            return null;
        }
        // The nested object is parsed before the base fields; an absent or non-object head_data
        // leaves any earlier head_data in place.
        JSONObject headData = json.optJSONObject("head_data");
        if (headData != null) {
            head_data = new HeadInfo(headData);
        }
        // Returns what the base returns, which is this for non-null input.
        return super.initFromJsonObject(json);
    }
    
    public HeadInfo getHead_data() {
        return head_data;
    }
    
    public void setHead_data(HeadInfo head_data) {
        this.head_data = head_data;
    }
    
}
