/*
 * Models a title card with a description, an arrow flag and a bold flag. initFromJsonObject runs
 * the parent parser first and then copies the card's own keys. isDisplayArrow and isTitleBold turn
 * the stored integers into booleans by comparing them with the constants. Missing string keys
 * become empty strings and missing integers become 0, so a card with no flags shows no arrow and a
 * normal-weight title.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

/**
 * 带描述标题卡片的类型.
 */
public class CardTitleDesc extends PageCardInfo {
    /**
     * 卡片的大小
     */
    public static final  String CARD_SIZE_BIG      = "big_card";
    /**
     * These are named card_size values. Nothing in this class compares cardSize with them.
     */
    public static final  String CARD_SIZE_HIGH     = "high_card";
    /**
     * 标题的字体粗细
     */
    public static final  int    TITLE_BOLD         = 1;
    /**
     * A bold value other than TITLE_BOLD, for example 2, still counts as not bold in isTitleBold.
     */
    public static final  int    TITLE_NORMAL       = 0;
    /**
     * 是否显示箭头
     */
    public static final  int    ARROW_DISPLAY      = 1;
    public static final  int    ARROW_DISMISS      = 0;
    private              String desc;
    private              String cardSize;
    private              String arrowLeftDesc;
    private              int    displayArrow;
    private              int    bold;
    /**
     * draftnum is not among the parsed keys, so it stays 0 after parsing until setDraftnum is
     * called.
     */
    private int     draftnum;
    private String  unread_id;
    private String  pic;

    public CardTitleDesc() {
    }

    public CardTitleDesc(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardTitleDesc(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // Parent fields are filled first. jsonObj must be non-null, because the lines below call
        // it directly.
        super.initFromJsonObject(jsonObj);
        desc = jsonObj.optString("desc");
        cardSize = jsonObj.optString("card_size");
        arrowLeftDesc = jsonObj.optString("arrowleft_desc");
        // A missing or non-numeric "display_arrow" reads as 0, which equals ARROW_DISMISS.
        displayArrow = jsonObj.optInt("display_arrow");
        bold = jsonObj.optInt("bold");
        unread_id = jsonObj.optString("unread_id");
        pic = jsonObj.optString("pic");
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCardSize() {
        return cardSize;
    }

    public void setCardSize(String cardSize) {
        this.cardSize = cardSize;
    }

    public String getArrowLeftDesc() {
        return arrowLeftDesc;
    }

    public void setArrowLeftDesc(String arrowLeftDesc) {
        this.arrowLeftDesc = arrowLeftDesc;
    }

    /**
     * 设置标题左侧的箭头是否显示
     * @param displayArrow
     */
    public void setDisplayArrow(int displayArrow) {
        this.displayArrow = displayArrow;
    }

    /**
     * 设置导航的字体是否加粗显示
     * @param bold
     */
    public void setBold(int bold) {
        this.bold = bold;
    }

    /**
     * @return 返回false左侧箭头被隐藏了， true表示左侧的箭头显示
     */
    @Override
    public boolean isDisplayArrow() {
        // Only exactly 1 shows the arrow. A value of 0, a missing key or any other number hides
        // it.
        return displayArrow == ARROW_DISPLAY;
    }

    /**
     * @return 返回true说明字体加粗， 返回false字体正常显示
     */
    @Override
    public boolean isTitleBold() {
        return bold == TITLE_BOLD;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getDraftnum() {
        return draftnum;
    }

    public void setDraftnum(int draftnum) {
        this.draftnum = draftnum;
    }

    public String getUnread_id() {
        return unread_id;
    }

    public void setUnread_id(String unread_id) {
        this.unread_id = unread_id;
    }
}
