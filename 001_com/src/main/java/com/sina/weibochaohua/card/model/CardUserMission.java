/*
 * Models a user task card with an icon, title, description, a progress count (finished and total,
 * with a suffix for the total) and a button. initFromJsonObject runs the parent parser and then
 * reads these keys. The click target goes into the inherited scheme from "button_scheme". A nested
 * "button" object, when present, is parsed by CommonButtonJson and exposed through getButton and
 * setButton.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

/**
 * 用户任务卡片.
 */
public class CardUserMission extends PageCardInfo {
    private String icon_url;
    private String title;
    private String desc;
    /**
     * Counts are stored as given. Nothing here limits finish_num to total_num, so "finish_num": 7
     * with "total_num": 5 is kept as is.
     */
    private int finish_num;
    private int total_num;
    private String total_num_suffix;
    private String buttonText;
    /**
     * The parsed button model. It is null unless the JSON carried a "button" object or setButton
     * was called.
     */
    private CommonButtonJson mJsonModel;

    public CardUserMission() {
    }

    public CardUserMission(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardUserMission(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);
        icon_url = jsonObj.optString("icon_url");
        title = jsonObj.optString("title");
        desc = jsonObj.optString("desc");
        // A missing or non-numeric value reads as 0, while a numeric string such as "3" reads as
        // 3.
        finish_num  = jsonObj.optInt("finish_num");
        total_num = jsonObj.optInt("total_num");
        total_num_suffix = jsonObj.optString("total_num_suffix");
        // This replaces whatever scheme the parent parser set. A missing "button_scheme" leaves an
        // empty string.
        scheme = jsonObj.optString("button_scheme");
        buttonText = jsonObj.optString("button_text");
        JSONObject buttonObj = jsonObj.optJSONObject("button");
        if (buttonObj != null) {
            mJsonModel = new CommonButtonJson(buttonObj);
        }
        return this;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFinish_num() {
        return finish_num;
    }

    public void setFinish_num(int finish_num) {
        this.finish_num = finish_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getTotal_num_suffix() {
        return total_num_suffix;
    }

    public void setTotal_num_suffix(String total_num_suffix) {
        this.total_num_suffix = total_num_suffix;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public CommonButtonJson getButton() {
        return mJsonModel;
    }

    public void setButton(CommonButtonJson model) {
        mJsonModel = model;
    }
}
