package com.sina.weibo.wcff.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the models read from a JSON object: the String and JSONObject constructors hand the
 * object to {@link #initFromJsonObject(JSONObject)}, which subclasses override to read their
 * fields. Models filled by Gson use the no-argument constructor.
 */
public class BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseJsonModel() {
    }

    /**
     * Null or empty text fails here, before parsing. Malformed JSON is wrapped into the same
     * exception type.
     */
    public BaseJsonModel(String jsonStr) throws WeiboParseException {
        if (TextUtils.isEmpty(jsonStr)) {
            throw new WeiboParseException("json is empty");
        }
        try {
            // This calls an overridable method during construction. A subclass field with an
            // initializer would be reset after it returns, so fields read here must not have
            // initializers.
            initFromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            throw new WeiboParseException(e);
        }
    }

    public BaseJsonModel(JSONObject jsonObj) throws WeiboParseException {
        initFromJsonObject(jsonObj);
    }

    /**
     * The base class reads nothing. Overrides return this as well.
     */
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        return this;
    }

    /**
     * There is no empty-text check here. Empty text fails inside the parser and comes back as
     * WeiboParseException.
     */
    public BaseJsonModel initFromJsonString(String jsonStr) throws WeiboParseException {
        try {
            return initFromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            throw new WeiboParseException(e);
        }
    }
}
