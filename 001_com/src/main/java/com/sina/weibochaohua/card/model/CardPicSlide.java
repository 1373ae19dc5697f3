/*
 * Slideshow card model: after the parent parses the common card fields, it reads layout settings
 * and a list of picture items, each holding pic, pic_big and scheme strings. The padding getters
 * do not return the stored values. They translate small codes into pixel sizes through
 * DensityUtils, while the other getters return what was parsed or set.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片轮播卡片
 *
 */
public class CardPicSlide extends PageCardInfo {

    private int autoFlow;
    private int flowGap;
    private int topPadding;
    private int bottomPadding;
    private int leftRightPadding;
    private int isShowCornerRadius;
    private String cornerType;
    private String pageType;
    private int width;
    private int height;
    /**
     * Null when the object has no pic_items array; otherwise a fresh list replaces any earlier
     * one.
     */
    private List<PicItem> picItemList;

    /**
     * Transient and public: it is not serialized, so a deserialized card reads 0.
     */
    public transient int select = 0;

    /**
     * 构造器
     *
     * @param jsonStr json字符串
     * @throws WeiboParseException 解析异常
     */
    public CardPicSlide(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    /**
     * 构造器
     *
     * @param jsonObj json对象
     * @throws WeiboParseException 解析异常
     */
    public CardPicSlide(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // The parent parses first; the fields below then come from the same object, with absent
        // ints reading 0 and absent strings reading empty.
        super.initFromJsonObject(jsonObj);

        autoFlow = jsonObj.optInt("auto_flow");
        flowGap = jsonObj.optInt("flow_gap");
        topPadding = jsonObj.optInt("top_padding");
        bottomPadding = jsonObj.optInt("bottom_padding");
        leftRightPadding = jsonObj.optInt("left_right_padding");
        isShowCornerRadius = jsonObj.optInt("is_show_corner_radius");
        cornerType = jsonObj.optString("corner_type");
        pageType = jsonObj.optString("page_type");
        width = jsonObj.optInt("width");
        height = jsonObj.optInt("height");

        JSONArray array = jsonObj.optJSONArray("pic_items");
        if (array != null) {
            picItemList = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    // An element that is not a JSON object throws here and is logged and skipped;
                    // missing keys inside a valid element become empty strings.
                    JSONObject jsonObject = array.getJSONObject(i);
                    String pic = jsonObject.optString("pic");
                    String picBig = jsonObject.optString("pic_big");
                    String scheme = jsonObject.optString("scheme");
                    picItemList.add(new PicItem(pic, picBig, scheme));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return this;
    }

    /**
     * Non-static inner class, so every item holds a reference to its enclosing card.
     */
    public class PicItem implements Serializable {
        public String pic;
        public String picBig;
        public String scheme;

        public PicItem(String pic, String picBig, String scheme) {
            this.pic = pic;
            this.picBig = picBig;
            this.scheme = scheme;
        }
    }

    public int getAutoFlow() {
        return autoFlow;
    }

    public void setAutoFlow(int autoFlow) {
        this.autoFlow = autoFlow;
    }

    public int getFlowGap() {
        return flowGap;
    }

    public void setFlowGap(int flowGap) {
        this.flowGap = flowGap;
    }

    /**
     * The stored value is a code: 1 maps to 12dp and 2 to 9dp, converted to pixels, while 0 or any
     * other code gives 0. Example: setTopPadding(2) makes this return dpToPx(9).
     */
    public int getTopPadding() {
        switch (this.topPadding){
            case 1:
                return DensityUtils.dpToPx(12.0F);
            case 2:
                return DensityUtils.dpToPx(9.0F);
        }
        return 0;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * Same codes as top padding: 1 is 12dp, 2 is 9dp, anything else 0.
     */
    public int getBottomPadding() {
        switch (this.bottomPadding){
            case 1:
                return DensityUtils.dpToPx(12.0F);
            case 2:
                return DensityUtils.dpToPx(9.0F);
        }
        return 0;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    /**
     * Differs from top and bottom: code 2 means 18dp rather than 9dp; 1 is 12dp, and other codes
     * give 0.
     */
    public int getLeftRightPadding() {
        switch (this.leftRightPadding){
            case 1:
                return DensityUtils.dpToPx(12.0F);
            case 2:
                return DensityUtils.dpToPx(18.0F);
        }
        return 0;
    }

    public void setLeftRightPadding(int leftRightPadding) {
        this.leftRightPadding = leftRightPadding;
    }

    public int getIsShowCornerRadius() {
        return isShowCornerRadius;
    }

    public void setIsShowCornerRadius(int isShowCornerRadius) {
        this.isShowCornerRadius = isShowCornerRadius;
    }

    public String getCornerType() {
        return cornerType;
    }

    public void setCornerType(String cornerType) {
        this.cornerType = cornerType;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<PicItem> getPicItemList() {
        return picItemList;
    }

    public void setPicItemList(List<PicItem> picItemList) {
        this.picItemList = picItemList;
    }
}
