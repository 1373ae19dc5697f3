/*
 * Visibility setting with an int type and a list_id string. `initFromJsonObject` fills these from
 * a JSON object, and the constructors pass their input on to `BaseJsonModel`.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class Visible extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 8694936333732157141L;

    public int type;
    public String list_id;

    public Visible() {
        super();
    }

    public Visible(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public Visible(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) {
        // A null object returns null and leaves the fields unchanged. Missing keys give type 0 and
        // an empty list_id, through `optInt` and `optString`.
        if (jsonObject == null)
            return null;
        type = jsonObject.optInt("type");
        list_id = jsonObject.optString("list_id");
        return this;
    }
}
