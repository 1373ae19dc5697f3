/*
 * Abstract base for header cards that reads head_type and head_type_name from a JSON object.
 * ImmersionHead and LandscapeTabHead call this version from their own initFromJsonObject so these
 * two fields are filled alongside their own.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 头部卡片信息
 * 
 */
public abstract class HeadCard extends BaseCardInfo implements Serializable {

    private static final long serialVersionUID = -4061439614206641107L;

    private int head_type;
    private String head_type_name;

    public int getHead_type() {
        return head_type;
    }

    public void setHead_type(int head_type) {
        this.head_type = head_type;
    }

    public String getHead_type_name() {
        return head_type_name;
    }

    public void setHead_type_name(String head_type_name) {
        this.head_type_name = head_type_name;
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // A null object yields null and leaves the fields untouched; missing keys give 0 and an
        // empty string through optInt and optString.
        if (jsonObj == null) {
            return null;
        }
        head_type = jsonObj.optInt("head_type");
        head_type_name = jsonObj.optString("head_type_name");
        return this;
    }

    public HeadCard() {
        super();
    }

    public HeadCard(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public HeadCard(String sting) throws WeiboParseException {
        super(sting);
    }
}
