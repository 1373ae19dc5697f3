package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the card models read from JSON: the string and JSONObject constructors hand the object
 * to {@link #initFromJsonObject(JSONObject)}, which each model implements.
 */
public abstract class BaseCardInfo implements Serializable {
    private static final long serialVersionUID = -1913522516421549131L;

    public BaseCardInfo() {
    }

    /**
     * This calls the overridable initFromJsonObject before subclass field initializers run, so any
     * initializer in a subclass would overwrite the parsed value.
     */
    public BaseCardInfo(String jsonStr) throws WeiboParseException {
        initFromJsonString(jsonStr);
    }

    public BaseCardInfo(JSONObject jsonObj) throws WeiboParseException {
        initFromJsonObject(jsonObj);
    }

    /**
     * Parses the string as a JSON object and fills this model from it.
     */
    public BaseCardInfo initFromJsonString(String jsonStr) throws WeiboParseException {
        try {
            return initFromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            // A JSON syntax error is wrapped, so callers handle only WeiboParseException.
            throw new WeiboParseException(e);
        }
    }

    public abstract BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException;
}
