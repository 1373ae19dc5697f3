/*
 * Header card that, after reading the base head_type fields, builds a ChannelList from the same
 * whole JSON object rather than from a nested key.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class LandscapeTabHead extends HeadCard implements Serializable {

    private static final long serialVersionUID = -1846953193823732610L;
    private ChannelList channel_list;

    public ChannelList getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(ChannelList channel_list) {
        this.channel_list = channel_list;
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject json) throws WeiboParseException {
        // Null input returns null and leaves channel_list unchanged.
        if (json == null) {
            return null;
        }
        super.initFromJsonObject(json);
        // A new ChannelList replaces any earlier one on every non-null parse.
        channel_list = new ChannelList(json);
        return this;
    }

    public LandscapeTabHead() {
        super();
    }

    public LandscapeTabHead(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public LandscapeTabHead(String sting) throws WeiboParseException {
        super(sting);
    }

}
