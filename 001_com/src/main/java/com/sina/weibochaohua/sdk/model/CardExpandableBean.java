/*
 * Abstract serializable base for expandable cards whose own parsing keeps only an integer type
 * from JSON.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class CardExpandableBean extends BaseCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int type; // the type of expandable card

    public CardExpandableBean() {
    }

    public CardExpandableBean(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardExpandableBean(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    /**
     * Reads only "type", which gives 0 when the key is absent or not numeric. It does not pass the
     * object on to the superclass parse.
     */
    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
        type = jsonObj.optInt("type");
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
