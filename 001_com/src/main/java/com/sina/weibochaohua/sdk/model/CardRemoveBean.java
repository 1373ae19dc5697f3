/*
 * Card model that reads an icon URL and an action-log string from a JSON object; both getters turn
 * null into "", so they are usable on an object built with the no-arg constructor.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class CardRemoveBean extends BaseCardInfo implements Serializable {

    private String icon_url;
    private String actionLog;

    public CardRemoveBean() {
    }

    public CardRemoveBean(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardRemoveBean(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
        // optString gives "" for a missing key; the JSON key is the lowercase "actionlog" although
        // the field is camel case.
        icon_url = jsonObj.optString("icon_url");
        actionLog = jsonObj.optString("actionlog");
        return this;
    }

    public String getIcon_url() {
        return icon_url == null ? "" : icon_url;
    }

    public String getActionLog() {
        return actionLog == null ? "" : actionLog;
    }
}
