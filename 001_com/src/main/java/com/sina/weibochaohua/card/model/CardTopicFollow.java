/*
 * Models a follow card with a picture, title, description, a list of extra picture addresses and
 * an optional button. initFromJsonObject runs the parent parser first and then reads the card's
 * own keys. The button is built by CommonButtonJson from the nested "button" object.
 * SearchRequestResult builds one of these for every entry in a search response's card group.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带图片、标题、描述和按钮的关注卡片.
 */
public class CardTopicFollow extends PageCardInfo {

    /**
     * These are named "pic_type" values. picType is stored as read and is not checked against them
     * here.
     */
    public static final String PIC_TYPE_ROUND = "round";
    public static final String PIC_TYPE_SQUARE = "square";

    private CommonButtonJson  button;
    private String            picUrl;
    private String            title;
    private String            desc;
    private List<String>      picItems;
    private String            picType;

    public CardTopicFollow() {
    }

    public CardTopicFollow(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardTopicFollow(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);

        picUrl = jsonObj.optString("pic");
        title = jsonObj.optString("title");
        desc = jsonObj.optString("desc");
        picType = jsonObj.optString("pic_type");
        // This overwrites the inherited scheme with the card's own "scheme" key after the parent
        // parser has run. A missing key sets it to an empty string.
        scheme = jsonObj.optString("scheme");

        JSONArray pics = jsonObj.optJSONArray("pic_items");
        // Rebuilt on each call. It stays empty when "pic_items" is missing or empty.
        picItems = new ArrayList<>();
        if (pics != null && pics.length() > 0) {
            for (int i = 0; i < pics.length(); i++) {
                // Every index is kept, including entries that are not strings, which optString
                // turns into text; a number 5 becomes "5".
                picItems.add(pics.optString(i));
            }
        }
        JSONObject buttonModel = jsonObj.optJSONObject("button");
        // Without a "button" object, button keeps its previous value, which is null on a fresh
        // card.
        if (buttonModel != null) {
            button = new CommonButtonJson(buttonModel);
        }
        return this;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public CommonButtonJson getButton() {
        return button;
    }

    public void setButton(CommonButtonJson button) {
        this.button = button;
    }

    public List<String> getPicItems() {
        return picItems;
    }

    public void setPicItems(List<String> picItems) {
        this.picItems = picItems;
    }
}
