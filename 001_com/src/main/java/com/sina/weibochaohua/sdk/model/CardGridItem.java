/*
 * Represents one cell of a grid card. initFromJsonObject copies titles, image, icon, scheme, type,
 * unread badge, action log and color fields out of a JSON object. Setters let callers add the
 * index, the more flag and ad promotion text, which never come from JSON. Several JSON keys differ
 * from the field names, such as "title_sub" into mTitle and "item_lefttitle" into item_left_text.
 * CardGrid builds these cells during its own parse and later compares them one by one through
 * compareContent.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class CardGridItem extends BaseCardInfo implements Serializable {

    private static final long serialVersionUID = 4L;
    private String mTitle;
    private String mPic;
    private String mIcon;
    private String mScheme;
    private String mType;
    /**
     * Never read from JSON. Only setIndex changes it, and compareContent ignores it.
     */
    private int mIndex;
    private String item_left_text;
    private int title_sub_color;
    private String mUnreadId;
    private String unreadText;
    public static final String KEY_PROMOTION = "promotion";
    private static final String KEY_UNREAD_TEXT = "badge_text";

    private String item_title;

    private String item_desc;

    private String action_log;

    private String cell_highlighted_bg_color;

    private String title_color;

    private String desc_color;

    /**
     * Marked transient, so Java serialization leaves it out and it reads back as false. Only
     * setMore sets it, and compareContent ignores it.
     */
    private transient boolean isMore;

    /**
     * Not parsed from JSON and set only through setAdPromotion, yet it takes part in
     * compareContent.
     */
    private String adPromotion;

    private String left_text_color;

    public CardGridItem() {
    }

    public CardGridItem(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public CardGridItem(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /**
     * Does not pass the object to the superclass. A null object returns null and changes no field.
     */
    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
        if (null != jsonObj) {
            // optString with one argument yields "" for a missing key, so mTitle, mPic, mIcon and
            // the other one-argument fields are never null after a parse.
            mTitle = jsonObj.optString("title_sub");
            mPic = jsonObj.optString("pic");
            mIcon = jsonObj.optString("icon");
            mScheme = jsonObj.optString("scheme");
            mType = jsonObj.optString("type");
            // A missing or non-numeric color gives 0.
            title_sub_color = jsonObj.optInt("title_sub_color");
            mUnreadId = jsonObj.optString("unread_id");
            unreadText = jsonObj.optString(KEY_UNREAD_TEXT);// 提醒内容
            // These five keys fall back to null instead of "", so a missing item_title stays null.
            // compareContent then tells it apart from an item whose JSON held an empty string.
            item_title = jsonObj.optString("item_title", null);
            item_desc = jsonObj.optString("item_desc", null);
            action_log = jsonObj.optString("action_log", null);
            cell_highlighted_bg_color = jsonObj.optString("cell_highlighted_bg_color");
            title_color = jsonObj.optString("title_color");
            desc_color = jsonObj.optString("desc_color");
            item_left_text = jsonObj.optString("item_lefttitle", null);// 左侧文字
            left_text_color = jsonObj.optString("lefttitle_color", null);// 颜色

            return this;
        } else
            return null;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String mPic) {
        this.mPic = mPic;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getType() {
        return mType;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getItem_left_text() {
        return item_left_text;
    }

    public String getLeft_text_color() {
        return left_text_color;
    }

    public void setLeft_text_color(String left_text_color) {
        this.left_text_color = left_text_color;
    }

    public void setItem_left_text(String item_left_text) {
        this.item_left_text = item_left_text;
    }

    public int getTitle_sub_color() {
        return title_sub_color;
    }

    public void setTitle_sub_color(int title_sub_color) {
        this.title_sub_color = title_sub_color;
    }

    public String getUnreadId() {
        return mUnreadId;
    }

    public void setUnreadId(String mUnreadId) {
        this.mUnreadId = mUnreadId;
    }

    public String getItemTitle() {
        return item_title;
    }

    public void setItemTitle(String item_title) {
        this.item_title = item_title;
    }

    public String getUnreadText() {
        return unreadText;
    }

    public String getItemDesc() {
        return item_desc;
    }

    public void setItemDesc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getAction_log() {
        return action_log;
    }

    public void setAction_log(String action_log) {
        this.action_log = action_log;
    }

    public String getCell_highlighted_bg_color() {
        return cell_highlighted_bg_color;
    }

    public void setCell_highlighted_bg_color(String cell_highlighted_bg_color) {
        this.cell_highlighted_bg_color = cell_highlighted_bg_color;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getDesc_color() {
        return desc_color;
    }

    public void setDesc_color(String desc_color) {
        this.desc_color = desc_color;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    /**
     * Callers set this after parsing. Because compareContent includes it, two items parsed from
     * identical JSON differ once only one of them has a promotion.
     */
    public void setAdPromotion(String ad) {
        adPromotion = ad;
    }

    public String getAdPromotion() {
        return adPromotion;
    }

    /**
     * Compares every parsed field plus adPromotion, null-safely and field by field, stopping at
     * the first difference; mIndex and isMore take no part. Example: two items alike except that
     * one has item_desc null and the other "" return false at the item_desc check.
     */
    public boolean compareContent(CardGridItem other) {
        if (other == null) {
            return false;
        }

        // Each pair of conditions means that null matches only null, and a non-null value must
        // equal the other by String.equals.
        if (mTitle == null && other.mTitle != null
                || mTitle != null && !mTitle.equals(other.mTitle)) {
            return false;
        }

        if (mPic == null && other.mPic != null || mPic != null && !mPic.equals(other.mPic)) {
            return false;
        }

        if (mIcon == null && other.mIcon != null || mIcon != null && !mIcon.equals(other.mIcon)) {
            return false;
        }

        if (mScheme == null && other.mScheme != null || mScheme != null
                && !mScheme.equals(other.mScheme)) {
            return false;
        }

        if (mType == null && other.mType != null || mType != null && !mType.equals(other.mType)) {
            return false;
        }

        // Compared as plain ints, so a parsed default of 0 matches an explicit 0.
        if (title_sub_color != other.title_sub_color) {
            return false;
        }

        if (mUnreadId == null && other.mUnreadId != null
                || mUnreadId != null && !mUnreadId.equals(other.mUnreadId)) {
            return false;
        }

        if (unreadText == null && other.unreadText != null
                || unreadText != null && !unreadText.equals(other.unreadText)) {
            return false;
        }

        if (item_title == null && other.item_title != null
                || item_title != null && !item_title.equals(other.item_title)) {
            return false;
        }
        if (item_desc == null && other.item_desc != null
                || item_desc != null && !item_desc.equals(other.item_desc)) {
            return false;
        }

        if (action_log == null && other.action_log != null
                || action_log != null && !action_log.equals(other.action_log)) {
            return false;
        }

        if (cell_highlighted_bg_color == null && other.cell_highlighted_bg_color != null
                || cell_highlighted_bg_color != null
                && !cell_highlighted_bg_color.equals(other.cell_highlighted_bg_color)) {
            return false;
        }

        if (title_color == null && other.title_color != null || title_color != null
                && !title_color.equals(other.title_color)) {
            return false;
        }
        if (desc_color == null && other.desc_color != null || desc_color != null
                && !desc_color.equals(other.desc_color)) {
            return false;
        }

        // The last three checks cover the setter-only promotion text and the two left-title
        // fields. Because of their null fallback, two items both missing those keys compare equal.
        if (adPromotion == null && other.adPromotion != null || adPromotion != null
                && !adPromotion.equals(other.adPromotion)) {
            return false;
        }

        if (item_left_text == null && other.item_left_text != null || item_left_text != null
                && !item_left_text.equals(other.item_left_text)) {
            return false;
        }

        if (left_text_color == null && other.left_text_color != null || left_text_color != null
                && !left_text_color.equals(other.left_text_color)) {
            return false;
        }

        return true;
    }
}
