/*
 * Model for an empty-state view: an info text, the texts of two buttons, a scheme and an
 * action-log string, all read from JSON. It has only the JSONObject constructor and no setters, so
 * the fields change only in initFromJsonObject.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class EmptyView extends BaseCardInfo implements Serializable {

    private String infoText;
    private String bottomBtnText;
    private String infoBtnText;
    private String scheme;
    private String actionLog;

    public EmptyView(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
        infoText = jsonObj.optString("info_text");
        bottomBtnText = jsonObj.optString("bottom_btn");
        infoBtnText = jsonObj.optString("info_btn");
        scheme = jsonObj.optString("scheme");
        actionLog = jsonObj.optString("actionlog");
        return this;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public String getInfoBtnText() {
        return infoBtnText;
    }

    public String getInfoText() {
        return infoText;
    }

    public String getScheme() {
        return scheme;
    }

    public String getActionLog() {
        return actionLog;
    }
}
