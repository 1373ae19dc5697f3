/*
 * Parses one entry of an action-sheet menu: its type, title, the nested "act" action and an
 * optional "biz_params" business model. Parsing links the business model into the action, so code
 * holding only the ButtonActionModel can reach it through getBizModel.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class ButtonMenuModel extends BaseJsonModel implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("act")
    private ButtonActionModel actionModel;

    private ButtonBizModel bizModel;

    public ButtonMenuModel() {
        super();
    }

    public ButtonMenuModel(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public ButtonMenuModel(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // A null object leaves type, title and both nested models null and returns this.
        if (jsonObj == null) {
            return this;
        }

        type = jsonObj.optString("type");
        title = jsonObj.optString("title");

        // The action is built only when "act" is a JSON object; otherwise actionModel stays null.
        if (jsonObj.optJSONObject("act") != null) {
            actionModel = new ButtonActionModel(jsonObj.optJSONObject("act"));
        }

        // The action is parsed before "biz_params" so the business model can be handed to it. If
        // "act" is missing, the business model is kept only in this entry's bizModel field.
        JSONObject bizObj = jsonObj.optJSONObject("biz_params");
        if (bizObj != null) {
            bizModel = new ButtonBizModel(bizObj);
            if (actionModel != null) {
                actionModel.setBizModel(bizModel);
            }
        }

        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ButtonActionModel getActionModel() {
        return actionModel;
    }

    public void setActionModel(ButtonActionModel actionModel) {
        this.actionModel = actionModel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
