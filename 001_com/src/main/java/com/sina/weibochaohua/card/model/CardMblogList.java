/*
 * Holds a card's filter groups, a button (type, title, scheme), a count and a list of Status
 * posts, all read from one JSON object. Both parsing constructors fill the object directly. The
 * two lists come from field initializers, which run before a constructor body, so they already
 * exist when parsing appends to them.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.models.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 JSON
 *
 */
public class CardMblogList extends BaseCardInfo implements Serializable {

    public static final int BUTTON_TYPE_COMMENT = 1;
    public static final int BUTTON_TYPE_CHECKIN = 2;
    public static final int BUTTON_TYPE_CHARACTER = 3;

    private static final long serialVersionUID = 537678726931874230L;
    private String cardTypeName;
    private int count;
    private String buttonTitle;
    private String buttonScheme;
    private int type;
    /**
     * Parsing appends to both lists rather than replacing them, so parsing twice into one instance
     * doubles their entries.
     */
    private List<Status> mblogList = new ArrayList<>();
    private List<CardListGroupItem> groupItemList = new ArrayList<>();

    /**
     * 默认构造方法
     */
    public CardMblogList() {
    }

    /**
     * 构造器
     *
     * @param jsonStr json字符串
     * @throws WeiboParseException 解析异常
     */
    public CardMblogList(String jsonStr) throws WeiboParseException {
        initFromJsonString(jsonStr);
    }

    /**
     * 构造器
     *
     * @param jsonObj json对象
     * @throws WeiboParseException 解析异常
     */
    public CardMblogList(JSONObject jsonObj) throws WeiboParseException {
        initFromJsonObject(jsonObj);
    }

    /**
     * 获取分组列表
     *
     * @return 分组列表
     */
    public List<CardListGroupItem> getGroupItemList() {
        return groupItemList;
    }

    /**
     * 设置分组列表
     *
     * @param groupItemList 分组列表
     */
    public void setGroupItemList(List<CardListGroupItem> groupItemList) {
        this.groupItemList = groupItemList;
    }

    /**
     * 获取微博列表
     *
     * @return 微博列表
     */
    public List<Status> getMblogList() {
        return mblogList;
    }

    /**
     * 设置微博列表
     *
     * @param mblogList 微博列表
     */
    public void setMblogList(List<Status> mblogList) {
        this.mblogList = mblogList;
    }

    /**
     * 获取card type name
     *
     * @return card type name
     */
    public String getCardTypeName() {
        return cardTypeName;
    }

    /**
     * 设置card type name
     *
     * @param cardTypeName card type name
     */
    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    /**
     * 获取按钮上显示的数字
     *
     * @return 按钮上显示的数字
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置按钮上显示的数字
     *
     * @param count 按钮上显示的数字
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 获取按钮title
     *
     * @return 按钮title
     */
    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     * 设置按钮title
     *
     * @param buttonTitle 按钮title
     */
    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    /**
     * 获取按钮link
     *
     * @return 按钮link
     */
    public String getButtonScheme() {
        return buttonScheme;
    }

    /**
     * 设置按钮link
     *
     * @param buttonScheme 按钮link
     */
    public void setButtonScheme(String buttonScheme) {
        this.buttonScheme = buttonScheme;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unlike the other keys, card_type_name is read with getString; when it is missing, the
     * exception is logged, cardTypeName stays as it was, and parsing continues.
     */
    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        try {
            cardTypeName = jsonObj.getString("card_type_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each filter_group element becomes a CardListGroupItem, kept in array order.
        JSONArray filterGroup = jsonObj.optJSONArray("filter_group");
        if (filterGroup != null) {
            for (int i = 0; i < filterGroup.length(); i++) {
                groupItemList.add(new CardListGroupItem(filterGroup.optJSONObject(i)));
            }
        }

        // An absent count reads as 0.
        count = jsonObj.optInt("count");

        //解析按钮
        JSONObject buttonObj = jsonObj.optJSONObject("button");
        // With no button object, type, title and scheme keep their previous values.
        paresButton(buttonObj);

        JSONArray mblogsArray = jsonObj.optJSONArray("mblogs");
        if (mblogsArray != null) {
            for (int i = 0; i < mblogsArray.length(); i++) {
                // Elements that are not JSON objects come back null from optJSONObject and are
                // skipped.
                JSONObject mblogJsonObj = mblogsArray.optJSONObject(i);
                if (null != mblogJsonObj) {
                    Status mblog = new Status(mblogJsonObj);
                    if (null != mblog) {
                        mblogList.add(mblog);
                    }
                }
            }
        }

        return this;
    }

    /**
     * Copies type, title and scheme from the button object; missing keys become 0 or empty
     * strings.
     */
    private void paresButton(JSONObject jsonObj) {
        if (jsonObj != null) {
            type = jsonObj.optInt("type");
            buttonTitle = jsonObj.optString("title");
            buttonScheme = jsonObj.optString("scheme");
        }

    }
}
