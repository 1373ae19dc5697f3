/*
 * Card model of an empty-page placeholder, filled from JSON after the base card fields.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

/**
 * Card shown for an empty page: an icon, a description, a smaller second line and an action
 * button.
 */
public class CardEmptyContent extends PageCardInfo {
    private static final long serialVersionUID = 2617035408713525114L;
    private String desc;
    private String subDesc;
    private String icon;
    private CommonButtonJson buttonModel;

    public CardEmptyContent() {
    }

    public CardEmptyContent(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public CardEmptyContent(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);
        // optString gives "" when a key is missing, so these three fields are never null after
        // parsing.
        desc = jsonObj.optString("desc");
        subDesc = jsonObj.optString("sub_desc");
        icon = jsonObj.optString("icon");
        JSONObject button = jsonObj.optJSONObject("button");
        // buttonModel exists only when "button" is a JSON object; otherwise it stays null and
        // callers must check it.
        if (button != null) {
            buttonModel = new CommonButtonJson(button);
        }
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public String getIcon() {
        return icon;
    }

    public CommonButtonJson getButtonModel() {
        return buttonModel;
    }
}
