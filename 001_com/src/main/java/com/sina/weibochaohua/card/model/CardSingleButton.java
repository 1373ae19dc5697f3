/*
 * Page card holding one button plus a description and background and title colour strings; parsing
 * lets the parent read the common fields first, then reads these from the same object.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

/**
 * 用于 JSON的单个button对象
 *
 */
public class CardSingleButton extends PageCardInfo {

    /**
     * Replaced only when parsing finds a button object, so it stays null on a new instance
     * otherwise.
     */
    private CommonButtonJson mButton;
    private String desc;
    private String bgColor;
    private String titleColor;

    /**
     * 构造器
     */
    public CardSingleButton() {
    }

    /**
     * 构造器
     *
     * @param jsonObj json对象
     * @throws WeiboParseException 解析异常
     */
    public CardSingleButton(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /**
     * 构造器
     *
     * @param jsonStr json字符串
     * @throws WeiboParseException 解析异常
     */
    public CardSingleButton(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);

        // Missing keys become empty strings, so after a parse these getters return "" rather than
        // null.
        desc = jsonObj.optString("desc");
        bgColor = jsonObj.optString("bg_color");
        titleColor = jsonObj.optString("title_color");
        // The button is built only when the value is a JSON object; otherwise mButton is left
        // unchanged.
        final JSONObject button = jsonObj.optJSONObject("button");
        if (button != null) {
            mButton = new CommonButtonJson(button);
        }
        // Returns this rather than the parent's result.
        return this;
    }

    /**
     * 获取button
     *
     * @return button
     */
    public CommonButtonJson getButton() {
        return mButton;
    }

    /**
     * 设置button
     *
     * @param button button
     */
    public void setButton(CommonButtonJson button) {
        this.mButton = button;
    }

    /**
     * 获取描述
     *
     * @return 描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置描述
     *
     * @param desc 描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
