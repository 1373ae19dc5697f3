/*
 * Describes one configurable button parsed from JSON: its type, business parameters, three
 * optional actions, a state and a nav alpha value. The fields carry Gson names, and
 * initFromJsonObject fills the same keys by hand, linking the main action to the business
 * parameters.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class CommonButtonJson extends BaseJsonModel implements Serializable{
    @SerializedName("btn_type")
    private int mType;
    @SerializedName("biz_params")
    private ButtonBizModel mBizParams;
    @SerializedName("act")
    private ButtonActionModel mAction;
    @SerializedName("click_back_act")
    private ButtonActionModel mClickBack;
    @SerializedName("notify_act")
    private ButtonActionModel mNotifyAction;
    @SerializedName("state")
    private ButtonStateModel mState;

    @SerializedName("nav_trans_alpha")
    private int navTransAlpha;

    public CommonButtonJson() {
    }

    /**
     * The string and JSONObject constructors hand their input to BaseJsonModel and may throw
     * WeiboParseException.
     */
    public CommonButtonJson(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public CommonButtonJson(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // optInt yields 0 when a key is missing or not numeric, so both ints default to 0.
        mType = jsonObj.optInt("btn_type");
        navTransAlpha = jsonObj.optInt("nav_trans_alpha");
        // Each nested object is parsed only when it is present as a JSON object; otherwise its
        // field stays null, so every object getter below may return null.
        JSONObject json = jsonObj.optJSONObject("biz_params");
        if (json != null) {
            mBizParams = new ButtonBizModel(json);
        }

        // biz_params is read before act so that the main action can be given the business model;
        // when biz_params is absent, the action receives null.
        json = jsonObj.optJSONObject("act");
        if (json != null) {
            mAction = new ButtonActionModel(json);
            mAction.setBizModel(mBizParams);
        }

        json = jsonObj.optJSONObject("click_back_act");
        if (json != null) {
            mClickBack = new ButtonActionModel(json);
        }

        json = jsonObj.optJSONObject("notify_act");
        if (json != null) {
            mNotifyAction = new ButtonActionModel(json);
        }

        json = jsonObj.optJSONObject("state");
        if (json != null) {
            mState = new ButtonStateModel(json);
        }
        return this;
    }

    public int getType() {
        return mType;
    }

    public int getNavTransAlpha() {
        return navTransAlpha;
    }

    public ButtonBizModel getBizParams() {
        return mBizParams;
    }

    public ButtonActionModel getAction() {
        return mAction;
    }

    public ButtonActionModel getClickBack() {
        return mClickBack;
    }

    public ButtonActionModel getNotifyAction() {
        return mNotifyAction;
    }

    public ButtonStateModel getState() {
        return mState;
    }
}
