/*
 * Holds the data of one feed card, filled from a server JSON object by initFromJsonObject, and
 * answers list adapters about how many rows the card gives and of which type. Highlight ranges are
 * kept twice: in serializable HighLightMatchedResult lists, and in transient HighlightRange lists
 * that the getters rebuild from the first form when they are null, for example after
 * deserialization. Two cards are equal when itemid and group id match, with null and empty group
 * ids treated as the same. Transient fields hold runtime-only state: the parent CardGroup,
 * follow-recommendation data and a weak reference to the view that currently shows the card. The
 * static getPageCardInfo methods pick the concrete subclass through CardFactory by card_type.
 */
package com.sina.weibochaohua.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.CardFactory;
import com.sina.weibochaohua.card.CardViewSupport;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.view.CardExpandableFactory;
import com.sina.weibochaohua.sdk.utils.HighlightUtils;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so transient fields are dropped when the card is serialized; only the *HL lists
 * carry highlight ranges across, and the lazy getters rebuild the transient HighlightRange lists
 * from them.
 */
public class PageCardInfo extends BaseCardInfo implements Serializable {
    public static final int CARD_PRODUCT_2 = 26;
    public static final String KEY_PROMOTION = "promotion";

    private static final long serialVersionUID = 3075281965019871107L;
    /**
     * May be null; getGroupId, equalsGroupId and hashCode all treat null the same as an empty
     * string.
     */
    protected String mGroupId;
    protected int card_type;
    protected String card_type_name;

    /** 是否在小页面中展示，1 表示是 */
    @SerializedName("is_in_small_page")
    protected int isInSmallPage;

    protected long timestamp;
    protected String itemid;
    protected String scheme;
    protected String openurl;
    protected String title;

    @SerializedName("title_is_bold")
    protected int titleIsBold;
    /**
     * Stored as 0/1 integers as they come from JSON; only the value 1 counts as true in
     * isDisplayArrow and isAsynLoad.
     */
    protected int display_arrow;
    protected int is_asyn;
    /**
     * Set during parsing to the inverse of is_asyn, so a freshly parsed card is either intact or
     * async and never both; the adapter methods branch on this pair.
     */
    protected boolean mIsIntactData;
    /**
     * Read with optLong, so a missing "expire_time" key leaves 0.
     */
    protected long expire_time;
    /**
     * Not serialized; when null, the matching getter rebuilds these lists from desHL, titleHL or
     * sourceHL.
     */
    protected transient List<HighlightUtils.HighlightRange> mDesHighlight;
    protected transient List<HighlightUtils.HighlightRange> mTitleHighlight;
    protected transient List<HighlightUtils.HighlightRange> mSourceHighlight;
    /**
     * Only reached through the setter and cloneDatas; parsing does not fill it.
     */
    private List<Boolean> mShowNewStates;
    private String readtimetype;
    private int hideTopProfile;
    protected boolean needFadingAnim = false;
    private String actionlog;
    private String multimedia_actionlog;
    private int highlight_color_type;
    /**
     * Transient link to the group that contains this card, set through setParentCard.
     */
    private transient CardGroup mCardGroup;
    private String flag_pic;// 左侧logo
    private String title_flag_pic;// 右侧logo
    private String title_extra_text;// 标题栏额外的文本
    private int show_title_arrow;// 标题栏额外文字右边是否显示箭头
    private int hide;// 是否隐藏
    private String unlike;// 点"不感兴趣"请求服务器时的id
    private String unread_id;
    private String highlight_state;
    private String containerId;
    private String selectActionLog;

    /**
     * Serializable form of the description highlight ranges, and the source from which
     * getDesHighlight rebuilds mDesHighlight.
     */
    protected List<HighLightMatchedResult> desHL;

    protected List<HighLightMatchedResult> titleHL;

    protected List<HighLightMatchedResult> sourceHL;

    // 展开标识
    private CardExpandableBean expandable;
    // 删除标识
    private CardRemoveBean removeCard;

    private Object mTag;// 业务使用的tag，用于保存需要的业务信息
    /**
     * Runtime-only follow-recommendation state: the list shown under the card, whether it is
     * showing, and its measured height.
     */
    private transient CardList mFollowRecommendData;
    private transient boolean mIsFollowRecommendShowing;
    private transient int mFollowRecommendViewHeight;

    // 触发器，用于处理跨组件交互
    private CardGroup cardTrigger;

    public CardGroup getCardTrigger() {
        return cardTrigger;
    }

    public void setCardTrigger(CardGroup cardTrigger) {
        this.cardTrigger = cardTrigger;
    }

    /**
     * Forwards the press state to the trigger group only when one is set; without a trigger the
     * call does nothing.
     */
    public void onPressedTrigger(BaseCardView cardView, boolean on) {
        if (getCardTrigger() != null) {
            getCardTrigger().onGroupPress(cardView, on);
        }
    }

    public PageCardInfo() {
        super();
    }

    /**
     * Passes the raw JSON text to BaseCardInfo; parsing behaviour comes from the base class.
     */
    public PageCardInfo(String json) throws WeiboParseException {
        super(json);
    }

    public PageCardInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }


    /**
     * 将src的卡片数据复制到dest
     * @param dest
     * @param src
     */
    public static void cloneDatas(PageCardInfo dest, PageCardInfo src) {
        if (dest == null || src == null) {
            return;
        }
        dest.mGroupId = src.mGroupId;
        dest.card_type = src.card_type;
        dest.isInSmallPage = src.isInSmallPage;
        dest.card_type_name = src.card_type_name;
        dest.timestamp = src.timestamp;
        dest.itemid = src.itemid;
        dest.scheme = src.scheme;
        dest.openurl = src.openurl;
        dest.title = src.title;
        dest.hideTopProfile = src.hideTopProfile;
        dest.titleIsBold = src.titleIsBold;
        dest.is_asyn = src.is_asyn;
        dest.display_arrow = src.display_arrow;
        dest.highlight_color_type = src.highlight_color_type;
        dest.actionlog = src.actionlog;
        dest.multimedia_actionlog = src.multimedia_actionlog;
        dest.expire_time = src.expire_time;
        dest.highlight_state = src.highlight_state;
        // Assigned by reference, so after the copy a change to one of these lists is seen through
        // both cards.
        dest.mShowNewStates = src.mShowNewStates;
        dest.mDesHighlight = src.mDesHighlight;
        dest.mTitleHighlight = src.mTitleHighlight;
        dest.mSourceHighlight = src.mSourceHighlight;
        dest.desHL = src.desHL;
        dest.titleHL = src.titleHL;
        dest.sourceHL = src.sourceHL;
        dest.mIsIntactData = src.mIsIntactData;
        dest.needFadingAnim = src.needFadingAnim;
        dest.flag_pic = src.flag_pic;
        dest.title_flag_pic = src.title_flag_pic;
        dest.mTag = src.mTag;
        dest.title_extra_text = src.title_extra_text;
        dest.show_title_arrow = src.show_title_arrow;
        dest.unread_id = src.unread_id;
        dest.hide = src.hide;
        dest.unlike = src.unlike;
    }


    public boolean isInSmallPage() {
        return isInSmallPage == 1;
    }

    public String getGroupId() {
        // Never returns null; a missing group id reads as "".
        return mGroupId == null ? "" : mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public int getCardType() {
        return card_type;
    }

    public void setCardType(int cardType) {
        card_type = cardType;
    }

    public String getCardTypeName() {
        return card_type_name;
    }

    public void setCardTypeName(String cardTypeName) {
        card_type_name = cardTypeName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long stamp) {
        timestamp = stamp;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String id) {
        itemid = id;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String schem) {
        scheme = schem;
    }

    public String getOpenUrl() {
        return openurl;
    }

    public void setOpenUrl(String url) {
        openurl = url;
    }

    public String getCardTitle() {
        return title;
    }

    public boolean isTitleBold() {
        return titleIsBold == 1;
    }

    public void setCardTitle(String cardTitle) {
        title = cardTitle;
    }

    public boolean isDisplayArrow() {
        return display_arrow == 1;
    }

    public void setDisplayArrow(boolean displayArrow) {
        display_arrow = displayArrow ? 1 : 0;
    }

    public boolean isIntactData() {
        return mIsIntactData;
    }

    public void setIntactData(boolean isIntactData) {
        mIsIntactData = isIntactData;
    }

    /**
     * 是否需要淡入动画
     * @return
     */
    public boolean isNeedFadingAnim() {
        return needFadingAnim;
    }

    public void setNeedFadingAnim(boolean needFadingAnim) {
        this.needFadingAnim = needFadingAnim;
    }

    public boolean isAsynLoad() {
        return is_asyn == 1;
    }

    public void setAsynLoad(boolean asynLoad) {
        is_asyn = asynLoad ? 1 : 0;
    }

    public String getUnlikeOid() {
        return unlike;
    }

    public void setUnlikeOid(String unlikeOid) {
        this.unlike = unlikeOid;
    }

    public String getActionlog() {
        return actionlog;
    }

    public String getMultimediaActionlog() {
        return multimedia_actionlog;
    }

    public void setActionlog(String actionlog) {
        this.actionlog = actionlog;
    }

    /**
     * 设置隐藏
     * @param hide
     */
    public void setHide(int hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide == 1;
    }

    public String getCardUnreadId() {
        return unread_id;
    }

    public void setCardUnreadId(String unreadId) {
        unread_id = unreadId;
    }

    /**
     * 设置描述的高亮字体
     * @param result
     */
    public void setDesHighlight(List<HighlightUtils.HighlightRange> result) {
        mDesHighlight = result;
    }

    /**
     * 获得描述的高亮字体
     * @return
     */
    @SuppressWarnings("static-access")
    public List<HighlightUtils.HighlightRange> getDesHighlight() {
        if (mDesHighlight == null && desHL != null) {
            mDesHighlight = new ArrayList<HighlightUtils.HighlightRange>();
            for (HighLightMatchedResult highLight : desHL) {
                HighlightUtils.HighlightRange result = new HighlightUtils.HighlightRange();
                result.start = highLight.getStart();
                result.end = highLight.getEnd();
                mDesHighlight.add(result);
            }
        }
        return mDesHighlight;
    }

    /**
     * 设置标题的高亮字体
     * @param result
     */
    public void setTitleHighlight(List<HighlightUtils.HighlightRange> result) {
        mTitleHighlight = result;
    }

    /**
     * 获得标题的高亮字体
     * @return
     */
    @SuppressWarnings("static-access")
    public List<HighlightUtils.HighlightRange> getTitleHighlight() {
        // Same lazy rebuild as getDesHighlight, using titleHL as the source for the title ranges.
        if (mTitleHighlight == null && titleHL != null) {
            mTitleHighlight = new ArrayList<HighlightUtils.HighlightRange>();
            for (HighLightMatchedResult highLight : titleHL) {
                HighlightUtils.HighlightRange result = new HighlightUtils.HighlightRange();
                result.start = highLight.getStart();
                result.end = highLight.getEnd();
                mTitleHighlight.add(result);
            }
        }
        return mTitleHighlight;
    }

    /**
     * 获得来源的高亮字体
     * @return
     */
    @SuppressWarnings("static-access")
    public List<HighlightUtils.HighlightRange> getSourceHighlight() {
        // Rebuilds from sourceHL only start and end of each entry; there is no setter, so this
        // list is set only by parsing or cloneDatas.
        if (mSourceHighlight == null && sourceHL != null) {
            mSourceHighlight = new ArrayList<HighlightUtils.HighlightRange>();
            for (HighLightMatchedResult highLight : sourceHL) {
                HighlightUtils.HighlightRange result = new HighlightUtils.HighlightRange();
                result.start = highLight.getStart();
                result.end = highLight.getEnd();
                mSourceHighlight.add(result);
            }
        }
        return mSourceHighlight;
    }

    public String getHighlightState() {
        return highlight_state;
    }

    public void setHighlightState(String state) {
        highlight_state = state;
    }

    public List<Boolean> getShowNewStates() {
        return mShowNewStates;
    }

    public void setShowNewStates(List<Boolean> states) {
        mShowNewStates = states;
    }

    public String getReadTimeType() {
        return readtimetype;
    }

    public void setReadTimeType(String readTimeType) {
        readtimetype = readTimeType;
    }

    public int getHideTopProfile() {
        return hideTopProfile;
    }

    public void setHideTopProfile(int hideTopProfile) {
        this.hideTopProfile = hideTopProfile;
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {

        JSONObject hlobj;
        if (jsonObj != null) {
            card_type = jsonObj.optInt("card_type");
            isInSmallPage = jsonObj.optInt("is_in_small_page");
            itemid = jsonObj.optString("itemid");
            card_type_name = jsonObj.optString("card_type_name");
            timestamp = jsonObj.optLong("timestamp");
            scheme = jsonObj.optString("scheme");
            expire_time = jsonObj.optLong("expire_time");
            openurl = jsonObj.optString("openurl");
            title = jsonObj.optString("title");
            titleIsBold = jsonObj.optInt("title_is_bold");
            is_asyn = jsonObj.optInt("is_asyn");
            // Derived rather than read: is_asyn 1 gives mIsIntactData false, and a missing or 0
            // is_asyn makes the card intact.
            mIsIntactData = !isAsynLoad();
            display_arrow = jsonObj.optInt("display_arrow");
            title_extra_text = jsonObj.optString("title_extra_text");
            show_title_arrow = jsonObj.optInt("show_title_arrow");
            highlight_color_type = jsonObj.optInt("highlight_color_type");
            hideTopProfile = jsonObj.optInt("hide_top_profile");

            // Each present highlight array replaces both forms of that list. An absent key leaves
            // the earlier lists untouched, and an absent "highlight" object leaves all three
            // untouched.
            hlobj = jsonObj.optJSONObject("highlight");
            if (hlobj != null) {
                JSONArray desHlObj = hlobj.optJSONArray("desc_em");
                if (desHlObj != null) {
                    mDesHighlight = new ArrayList<HighlightUtils.HighlightRange>();
                    desHL = new ArrayList<HighLightMatchedResult>();
                    int size = desHlObj.length();
                    for (int i = 0; i < size; i++) {
                        JSONArray arrayTemp = desHlObj.optJSONArray(i);
                        // Only [start, end] pairs are kept; in desc_em [[0,2],[5,9,"x"],7] only
                        // (0,2) survives, because the other entries are the wrong length or not
                        // arrays.
                        if (arrayTemp != null && arrayTemp.length() == 2) {
                            HighlightUtils.HighlightRange match = new HighlightUtils.HighlightRange();
                            match.start = arrayTemp.optInt(0);
                            match.end = arrayTemp.optInt(1);
                            mDesHighlight.add(match);
                            desHL.add(new HighLightMatchedResult(arrayTemp.optInt(0), arrayTemp.optInt(1)));
                        }
                    }
                }
                JSONArray titHlObj = hlobj.optJSONArray("title_em");
                if (titHlObj != null) {
                    mTitleHighlight = new ArrayList<HighlightUtils.HighlightRange>();
                    titleHL = new ArrayList<HighLightMatchedResult>();
                    int size = titHlObj.length();
                    for (int i = 0; i < size; i++) {
                        JSONArray arrayTemp = titHlObj.optJSONArray(i);
                        if (arrayTemp != null && arrayTemp.length() == 2) {
                            HighlightUtils.HighlightRange match = new HighlightUtils.HighlightRange();
                            match.start = arrayTemp.optInt(0);
                            match.end = arrayTemp.optInt(1);
                            mTitleHighlight.add(match);
                            titleHL.add(new HighLightMatchedResult(arrayTemp.optInt(0), arrayTemp.optInt(1)));
                        }
                    }
                }
                // Source ranges accept both [start, end] and [start, end, extra], the third
                // element being stored as the range's extra string; other lengths are skipped.
                JSONArray srcHlObj = hlobj.optJSONArray("source_em");
                if (srcHlObj != null) {
                    mSourceHighlight = new ArrayList<HighlightUtils.HighlightRange>();
                    sourceHL = new ArrayList<HighLightMatchedResult>();
                    int size = srcHlObj.length();
                    for (int i = 0; i < size; i++) {
                        JSONArray arrayTemp = srcHlObj.optJSONArray(i);
                        if (arrayTemp != null && arrayTemp.length() == 2) {
                            HighlightUtils.HighlightRange match = new HighlightUtils.HighlightRange();
                            match.start = arrayTemp.optInt(0);
                            match.end = arrayTemp.optInt(1);
                            mSourceHighlight.add(match);
                            sourceHL.add(new HighLightMatchedResult(arrayTemp.optInt(0), arrayTemp.optInt(1)));
                        } else if (arrayTemp != null && arrayTemp.length() == 3) {
                            HighlightUtils.HighlightRange match = new HighlightUtils.HighlightRange();
                            match.start = arrayTemp.optInt(0);
                            match.end = arrayTemp.optInt(1);
                            match.extra = arrayTemp.optString(2);
                            mSourceHighlight.add(match);
                            sourceHL.add(new HighLightMatchedResult(arrayTemp.optInt(0), arrayTemp.optInt(1),
                                    arrayTemp.optString(2)));
                        }
                    }
                }
            }
            // Read from the "act_log" key, whose name differs from the field name.
            actionlog = jsonObj.optString("act_log");
            selectActionLog = jsonObj.optString("select_actionlog");
            multimedia_actionlog = jsonObj.optString("multimedia_actionlog");
            flag_pic = jsonObj.optString("flag_pic");
            title_flag_pic = jsonObj.optString("title_flag_pic");
            setHide(jsonObj.optInt("hide"));
            setUnlikeOid(jsonObj.optString("unlike"));
            // Defaults to "0" instead of "" when the key is missing.
            highlight_state = jsonObj.optString("highlight_state", "0");
            unread_id = jsonObj.optString("unread_id");

            JSONObject expandableJsonObj = jsonObj.optJSONObject("card_expand");
            // The card_expand object is handed to the factory even when it is null, so the result
            // depends on how parseBean handles a missing object.
            expandable = CardExpandableFactory.getInstance().parseBean(expandableJsonObj);

            readtimetype = jsonObj.optString("readtimetype");

            JSONObject removeJsonObj = jsonObj.optJSONObject("removeCard");
            // A card without "removeCard" keeps whatever removeCard it held before, which is null
            // on a new instance.
            if (removeJsonObj != null) {
                removeCard = new CardRemoveBean(removeJsonObj);
            }
        }
        return this;
    }
    
    public CardExpandableBean getExpandable() {
        return expandable;
    }
    
    public CardRemoveBean getRemoveCard(){
        return removeCard; 
    }

    public void setExpandable(CardExpandableBean expandable) {
        this.expandable = expandable;
    }
    
    /**
     * 表示是否是一个空的card
     * @return
     */
    public boolean isEmptyInfo() {
        // True when itemid is null or empty, as after parsing JSON that has no "itemid".
        return TextUtils.isEmpty(itemid);
    }

    /*
     * itemid 与 groupId 均相同时视为同一卡片
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof PageCardInfo) {
            if (!TextUtils.isEmpty(itemid)) {
                PageCardInfo card = (PageCardInfo) obj;
                if (itemid.equals(card.itemid) && equalsGroupId(card)) {
                    equals = true;
                }
            }
        }
        return equals;
    }

    /**
     * Null and empty group ids are treated as equal; a non-empty id must match exactly.
     */
    private boolean equalsGroupId(PageCardInfo cardInfo) {
        if (TextUtils.isEmpty(mGroupId)) {
            return TextUtils.isEmpty(cardInfo.mGroupId);
        }
        return mGroupId.equals(cardInfo.mGroupId);
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        if (!TextUtils.isEmpty(itemid)) {
            hashCode += itemid.hashCode();
        }
        if (!TextUtils.isEmpty(mGroupId)) {
            hashCode += mGroupId.hashCode();
        }
        return hashCode;
    }

    /**
     * A JSON syntax error is swallowed and gives null, while a WeiboParseException raised while
     * building the card still reaches the caller.
     */
    public static PageCardInfo getPageCardInfo(String strCard) throws WeiboParseException {
        PageCardInfo info = null;
        try {
            info = getPageCardInfo(new JSONObject(strCard));
        } catch (JSONException e) {
        }
        return info;
    }

    public static PageCardInfo getPageCardInfo(JSONObject objCard) throws WeiboParseException {
        // A missing card_type reads as 0, and that 0 is what CardFactory receives to choose the
        // card class.
        int cardType = objCard.optInt("card_type");
        return CardFactory.getInstance().createCardInfo(objCard, cardType);
    }

    /**
     * An intact card asks the subclass for its row count, an async card takes one placeholder row,
     * and a card that is neither gives 0 rows. A freshly parsed card with is_asyn 0 is intact and
     * gives 1 through the default getViewCount.
     */
    public final int getAdapterCount() {
        if (isIntactData())
            return getViewCount();
        else if (isAsynLoad()) {
            return 1;
        }
        return 0;
    }

    /**
     * 对于完整数据，需要重载本函数
     */
    protected int getViewCount() {
        // Default for a card that fills one row; cards that expand into several rows override this
        // together with getViewItem.
        return 1;
    }

    /**
     * Same branches as getAdapterCount, but the neither-intact-nor-async case throws. Such a card
     * reports 0 rows, so an adapter that stays below getAdapterCount never reaches the throw.
     */
    public final PageCardInfo getAdapterItem(int index) {

        PageCardInfo item;
        if (isIntactData()) {
            item = getViewItem(index);
        } else if (isAsynLoad()) {
            item = this;
        } else {
            // Reached only when setIntactData(false) was called on a card whose is_asyn is not 1.
            throw new IllegalStateException("the Card isn't either contains full data or asynchronized");
        }
        return item;
    }

    /**
     * 对于完整数据，需要重载本函数
     */
    protected PageCardInfo getViewItem(int index) {
        return this;
    }

    public int getAdapterType() {

        int adapterType;
        // Both valid branches give the card type; the check is there so that the invalid state
        // throws here, as in getAdapterItem.
        if (isIntactData()) {
            adapterType = getCardType();
        } else if (isAsynLoad()) {
            adapterType = getCardType();
        } else {
            throw new IllegalStateException("the Card isn't either contains full data or asynchronized");
        }
        return adapterType;
    }

    public static int getAllAdapterCount() {
        // Static and not tied to any card; it reports whatever count the shared CardFactory holds.
        return CardFactory.getInstance().getType();
    }

    /**
     * @Title: getParentCard
     * @Description:获得CardGroup的组内件card的父类CardGroup
     * @return CardGroup 返回类型
     */

    public CardGroup getParentCard() {
        return mCardGroup;
    }

    /**
     * @Title: setParentCard
     * @Description:设置CardGroup的组内件card的父类CardGroup
     * @param card_group 获得CardGroup的形参
     * @return void 返回类型
     */

    public void setParentCard(CardGroup card_group) {
        mCardGroup = card_group;
    }

    /**
     * @Title: getUpdateCard
     * @Description: 获取用于更新的卡片，默认返回本身
     * @return PageCardInfo 返回类型
     */
    public PageCardInfo getUpdateCard() {
        return this;
    }

    public boolean isTop() {
        return false;
    }

    /**
     * 根据绘制位置判断需要显示的背景，默认返回null
     * @param localType
     * @param miinor
     * @return BackgroundType 返回类型
     */
    public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.LocalType localType, boolean miinor) {
        // The switch has only a default branch, so this base version returns null for every
        // location; subclasses override it to pick a background.
        switch (localType) {
            default:
                break;
        }
        return null;
    }

    /**
     * 根据期望的背景类型得到实际背景类型，默认原样返回
     * 
     * @param bt 期望的背景类型
     * @param miinor
     * @return BackgroundType 返回类型
     */

    public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.BackgroundType bt, boolean miinor) {
        // Returns bt unchanged whether miinor is true or false, since the switch has no cases.
        if (miinor) {
            switch (bt) {
                default:
                    break;
            }
        }
        return bt;
    }

    /**
     * 组合卡片内部的背景类型，默认返回期望的背景
     * @return BackgroundType 返回类型
     */
    public CardViewSupport.BackgroundType getGroupBackgroundType(GroupCardInfo.GroupPostion group_position,
            CardViewSupport.BackgroundType bgType, boolean last, int first_card_type) {
        // Ignores the group position, the last flag and the first card type, and returns the
        // requested background.
        return bgType;
    }

    /**
     * 返回卡片左上角标记图标
     * @return String 返回类型
     */
    public String getFlag_pic() {
        return flag_pic;
    }

    public void setFlag_pic(String flag_pic) {
        this.flag_pic = flag_pic;
    }

    /**
     * 返回卡片右上角标记图标
     * @return String 返回类型
     */
    public String getTitle_flag_pic() {
        return title_flag_pic;
    }

    public void setTitle_flag_pic(String title_flag_pic) {
        this.title_flag_pic = title_flag_pic;
    }

    /**
     * 获取业务保存的tag
     * @return
     */
    public Object getTag() {
        return mTag;
    }

    /**
     * 保存tag
     * @param tag
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * @Title: getTitle_extra_text
     * @Description: 获得标题栏额外的信息
     * @return String 返回类型
     */
    public String getTitle_extra_text() {
        return title_extra_text;
    }

    /**
     * @Title: setTitle_extra_text
     * @Description: 设置标题栏额外的信息
     * @param more_text
     * @return void 返回类型
     */
    public void setTitle_extra_text(String more_text) {
        this.title_extra_text = more_text;
    }

    /**
     * @Title: getShow_title_arrow
     * @Description: 获得 标题栏额外文字右边的箭头标识
     * @return int 返回类型
     */
    public int getShow_title_arrow() {
        return show_title_arrow;
    }

    /**
     * @Title: setShow_title_arrow
     * @Description: 设置 标题栏额外文字右边的箭头标识
     */
    public void setShow_title_arrow(int show_more_arrow) {
        this.show_title_arrow = show_more_arrow;
    }

    /**
     * @Title: showTitleArrow
     * @Description: 外部获取 标题栏额外文字右边的箭头标识方法
     * @return boolean 返回类型
     */
    public boolean showTitleArrow() {
        return show_title_arrow == 1;
    }

    /**
     * @Title: getExpire_time
     * @Description: 获得 卡片的过期时间
     * @return long 返回类型
     */
    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * 获取卡片的containerID
     * @return
     */
    public String getContainerId() {
        // Never returns null; an unset container id reads as "". Parsing does not fill this field.
        return containerId == null ? "" : containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getSelectActionLog() {
        return selectActionLog;
    }


    public void setSelectActionLog(String selectActionLog) {
        this.selectActionLog = selectActionLog;
    }

    /*
     * 关键字高亮颜色类型
     *
     * @return int
     */
    public int getHighlightColorType() {
        return highlight_color_type;
    }

    /*
     * @param colorType
     * @return void
     */
    public void setHighlightColorType(int colorType) {
        highlight_color_type = colorType;
    }

    public int getViewModelType() {
        // Both this and getDataType fall back to the card type, so by default the view model type
        // and data type match the adapter type.
        return getCardType();
    }

    public int getDataType() {
        return getCardType();
    }

    public String getCategory() {
        // No category by default.
        return null;
    }

    public CardList getFollowRecommendData() {
        return mFollowRecommendData;
    }

    public void setFollowRecommendData(CardList recommendData) {
        mFollowRecommendData = recommendData;
    }

    public boolean isFollowRecommendShowing() {
        return mIsFollowRecommendShowing;
    }

    public void setFollowRecommendShowing(boolean isShowing) {
        mIsFollowRecommendShowing = isShowing;
    }

    public int getFollowRecommendViewHeight() {
        return mFollowRecommendViewHeight;
    }

    public void setFollowRecommendViewHeight(int followRecommendViewHeight) {
        this.mFollowRecommendViewHeight = followRecommendViewHeight;
    }

    /** 绑定的当前显示的卡片view */
    private transient WeakReference<BaseCardView> wrapperView;

    public BaseCardView getCurrentCardView() {
        // Returns null if no view was bound, if the binding was cleared, or if the view has
        // already been collected.
        return wrapperView == null ? null : wrapperView.get();
    }

    /**
     * 绑定当前view
     */
    public void setCurrentCardView(BaseCardView cardView) {
        // Passing null clears the binding instead of wrapping a null referent.
        wrapperView = cardView == null ? null : new WeakReference<>(cardView);
    }
}
