/*
 * Holds one parsed card page: its header info, an optional Wi-Fi notice text and scheme, ibeacon
 * entries keyed by BSSID, and a flat list of page cards. initFromJsonObject fills these from one
 * response object, reading info first so its container id can be stamped onto each kept card, and
 * filtering or unwrapping card groups along the way. Most header getters forward to getInfo(),
 * which creates an empty CardListInfo on first use, so they never see a null info. Equality and
 * hash come from that container id.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.sdk.model.CardGroup;
import com.sina.weibochaohua.sdk.model.CardListButton;
import com.sina.weibochaohua.sdk.model.CardListInfo;
import com.sina.weibochaohua.sdk.model.IbeaconBean;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.MblogCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 JSON
 *
 */
public class CardList extends BaseCardInfo implements Serializable, Cloneable {
    /**
     * the value of data type : both head and card list
     */
    public static final int DATA_TYPE_BOTH = 0;
    /**
     * the value of data type : the head data
     */
    public static final int DATA_TYPE_HEAD = 1;
    /**
     * the value of data type : the cardlist data,exclude head data
     */
    public static final int DATA_TYPE_LIST = 2;

    private static final long serialVersionUID = 2472539413700232909L;
    private CardListInfo info;
    private List<PageCardInfo> cardList;
    private Map<String, IbeaconBean> mIbeaconMap;
    // 头部Wi-Fi提示语
    private String mNotice;
    // 头部Wi-Fi提示语的跳转scheme
    private String mScheme;
    /**
     * Transient, so it is not serialized; a deserialized instance reads 0, which equals
     * DATA_TYPE_BOTH.
     */
    private transient int dataType = DATA_TYPE_BOTH;

    private String selectGroupContainerId;

    /**
     * 默认构造方法
     */
    public CardList() {
    }

    /**
     * 构造器
     *
     * @param jsonStr json字符串
     * @throws WeiboParseException 解析异常
     */
    public CardList(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    /**
     * 构造器
     *
     * @param jsonObj json对象
     * @throws WeiboParseException 解析异常
     */
    public CardList(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /**
     * 设置data type
     *
     * @param dataType data type
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * 得到 data type
     *
     * @return the value of data type
     */
    public int getDataType() {
        return dataType;
    }

    public String getSelectGroupContainerId() {
        return selectGroupContainerId;
    }

    public void setSelectGroupContainerId(String selectGroupContainerId) {
        this.selectGroupContainerId = selectGroupContainerId;
    }

    /**
     * Parses in a fixed order (info, notice, ibeacon, cards) and returns this. Each array element
     * is handled inside its own try, so a non-object element is logged and skipped while the rest
     * still load.
     */
    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // Info is read before the cards because the card loop copies info's container id onto each
        // card and group child; without info, cards keep their own container id.
        final JSONObject objInfo = jsonObj.optJSONObject("info");
        if (null != objInfo) {
            this.info = new CardListInfo(objInfo);
        }

        // With no notice object both fields keep their previous values; inside a present notice,
        // missing keys become empty strings through optString.
        final JSONObject noticeInfo = jsonObj.optJSONObject("notice");
        if (null != noticeInfo) {
            mNotice = noticeInfo.optString("text");
            mScheme = noticeInfo.optString("scheme");
        }

        // The map is replaced on every parse, so entries from an earlier parse do not survive;
        // when two entries share a BSSID, the later one in the array wins.
        mIbeaconMap = new HashMap<>();
        JSONArray arrIbeacon = jsonObj.optJSONArray("ibeacon");
        if (arrIbeacon != null) {
            for (int index = 0; index < arrIbeacon.length(); index++) {
                try {
                    final JSONObject objIbeacon = arrIbeacon.getJSONObject(index);
                    if (objIbeacon != null) {
                        IbeaconBean ibeacon = new IbeaconBean(objIbeacon);
                        mIbeaconMap.put(ibeacon.getBssid(), ibeacon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Also replaced on each parse; it ends up holding top-level cards, unwrapped single
        // children and groups in array order, with no top-level type-37 card.
        this.cardList = new ArrayList<>();
        JSONArray arrCard = jsonObj.optJSONArray("cards");
        if (arrCard != null) {
            for (int index = 0; index < arrCard.length(); index++) {
                try {
                    final JSONObject objCard = arrCard.getJSONObject(index);
                    if (objCard != null) {
                        PageCardInfo card = PageCardInfo.getPageCardInfo(objCard);
                        if (card != null) {
                            if (null != this.info) {
                                card.setContainerId(this.info.getContainerid());
                            }
                            // Cards loaded asynchronously are marked as not holding intact data;
                            // every other card is marked intact.
                            if (card.isAsynLoad()) {
                                card.setIntactData(false);
                            } else {
                                card.setIntactData(true);
                            }
                            // Type 1000 is treated as a group: its type-37 children are removed
                            // from the group's own list, and each child is given info's container
                            // id.
                            if (card.getCardType() == 1000) {
                                CardGroup cardGroup = (CardGroup) card;
                                int cardsSize = cardGroup.getCardsList().size();
                                int jumpinum = 0;// 记录被移除的类型37子卡片数量
                                // An explicit iterator lets children be removed while walking the
                                // list; removing through the list inside a for-each would throw
                                // ConcurrentModificationException.
                                final Iterator<PageCardInfo> iterator = cardGroup.getCardsList().iterator();
                                while (iterator.hasNext()) {
                                    PageCardInfo child = iterator.next();
                                    if (child.getCardType() == 37) {
                                        iterator.remove();
                                        jumpinum++;
                                    }
                                    if (this.info != null)
                                        child.setContainerId(this.info.getContainerid());
                                }

                                if (jumpinum == 0 || jumpinum <= cardsSize) {
                                    // A group with no title, no more hint, no header card and
                                    // exactly one child left is replaced by that child. Example: a
                                    // bare group holding a type-37 card and one other card loses
                                    // the type-37 child, and the other card is added on its own;
                                    // with a title, the group itself would be added.
                                    if (TextUtils.isEmpty(cardGroup.getCardTitle()) &&
                                            TextUtils.isEmpty(cardGroup.getMoreHint()) &&
                                            cardGroup.getCardsList().size() == 1 &&
                                            cardGroup.getHeaderCard() == null) {
                                        cardList.add(cardGroup.getCardsList().get(0));
                                    } else {
                                        cardList.add(cardGroup);
                                    }
                                }
                            } else if (card.getCardType() != 37) {
                                cardList.add(card);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * 比较函数
     *
     * @param obj 要比较的对象
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        // Lists are equal when their container ids match, including both being null. getId() goes
        // through getInfo(), so comparing can attach an empty info to either object.
        return obj instanceof CardList && TextUtils.equals(((CardList) obj).getId(), getId());
    }

    /**
     * @return hashCode
     */
    public int hashCode() {
        // Uses the same container id as equals, so equal lists hash alike; a null id gives 31.
        return 31 + (getId() == null ? 0 : getId().hashCode());
    }

    /**
     * 获取Wi-Fi提示语
     *
     * @return Wi-Fi提示语
     */
    public String getWifiNotice() {
        return mNotice;
    }

    /**
     * 获取Wi-Fi提示语跳转链接
     *
     * @return Wi-Fi提示语scheme
     */
    public String getWifiScheme() {
        return mScheme;
    }

    /**
     * 获取cardlist自身的基本信息info
     *
     * @return CardListInfo 基本信息的model
     */
    public CardListInfo getInfo() {

        // The lazily created info stays attached, so later forwarding getters and setters work on
        // this same object.
        if (info == null) {
            info = new CardListInfo();
        }

        return info;
    }

    /**
     * 设置基本信息
     *
     * @param cardinfo 卡片基本信息
     */
    public void setCardInfo(CardListInfo cardinfo) {
        this.info = cardinfo;
    }

    /**
     * 获取card list
     *
     * @return cardList
     */
    public List<PageCardInfo> getCardList() {
        // Creates and keeps an empty list when none is set, so callers can add to the returned
        // list directly.
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    /**
     * 设置card list
     *
     * @param cardList card list
     */
    public void setCardList(List<PageCardInfo> cardList) {
        this.cardList = cardList;
    }

    public Map<String, IbeaconBean> getIbeaconMap() {
        // Same lazy creation as getCardList; the stored map itself is returned, so changes to it
        // affect this object.
        if (mIbeaconMap == null) {
            mIbeaconMap = new HashMap<>();
        }
        return mIbeaconMap;
    }

    public void setIbeaconMap(Map<String, IbeaconBean> ibeaconMap) {
        this.mIbeaconMap = ibeaconMap;
    }

    /* 以下属性根据上面的 CardInfo 提供快捷获得 */
    /**
     * 获得id 等于 container_id
     *
     * @return id container_id
     */
    public String getId() {
        // The container id held in info doubles as this list's id.
        return getInfo().getContainerid();
    }

    /**
     * 获取标题
     *
     * @return 卡片标题
     */
    public String getTitle() {
        return getInfo().getTitleTop();
    }

    /**
     * 获取SinceId
     *
     * @return SinceId
     */
    public String getSinceId() {
        return getInfo().getSinceId();
    }

    /**
     * 获取总数
     *
     * @return 总数
     */
    public int getTotal() {
        return getInfo().getTotal();
    }

    /**
     * 获取显示样式
     *
     * @return 显示样式
     */
    public int getShowStyle() {
        return getInfo().getShowStyle();
    }

    /**
     * 设置显示样式
     *
     * @param showStyle 显示样式
     */
    public void setShowStyle(int showStyle) {
        getInfo().setShowStyle(showStyle);
    }

    /**
     * 清空 filterGroup
     */
    public void clearFilterGroup() {
        // Delegates to info only when the filter group has entries.
        if (!getFilterGroup().isEmpty()) {
            getInfo().clearFilterGroup();
        }
    }

    /**
     * 获取分组
     *
     * @return 分组
     */
    public List<CardListGroupItem> getFilterGroup() {
        return getInfo().getFilterGroup();
    }

    /**
     * 获取卡片button
     *
     * @return 卡片button
     */
    public CardListButton getButton() {
        return getInfo().getButton();
    }

    /**
     * 获取cardlist menus
     *
     * @return list of JsonButton
     */
    public List<JsonButton> getCardlistMenus() {
        return getInfo().getCardlistMenus();
    }

    /**
     * 是否允许分享
     *
     * @return 是否允许分享
     */
    public boolean canShared() {
        return getInfo().canShared();
    }

    /**
     * 获取cardlist title
     *
     * @return cardlist title
     */
    public String getCardlistTitle() {
        return getInfo().getCardlistTitle();
    }

    /**
     * 获取shared text
     *
     * @return shared text
     */
    public String getSharedText() {
        return getInfo().getSharedText();
    }

    /**
     * 获取shared text qrcode
     *
     * @return shared text qrcode
     */
    public String getSharedTextQrcode() {
        return getInfo().getSharedTextQrcode();
    }

    /**
     * 获取头像
     *
     * @return 头像
     */
    public String getPortrait() {
        return getInfo().getPortrait();
    }

    /**
     * 获取描述
     *
     * @return 描述
     */
    public String getDesc() {
        return getInfo().getDesc();
    }

    public MblogCard getUrlStruct() {
        return getInfo().getUrlStruct();
    }

    /**
     * 获取CardList的clone
     *
     * @return CardList
     */
    public CardList getClone() {
        CardList cardList = null;
        try {
            // Object.clone makes a shallow copy, so info, the card list and the ibeacon map are
            // shared with the original. On CloneNotSupportedException the error is logged and null
            // is returned.
            cardList = (CardList) clone();
        } catch (CloneNotSupportedException e) {
            Logger.log(e);
        }
        return cardList;
    }

    /**
     * info 中带有 statistic from 时需要发送时间日志
     *
     * @return true 需要发送
     */
    public boolean needSendTimeLog() {
        // Reads the field rather than getInfo(), so checking never creates an info; false when
        // info is absent or its statistic-from is empty.
        return info != null && !TextUtils.isEmpty(info.getStatisticFrom());
    }

    /**
     * 判断CardList是否为空
     *
     * @param cardList CardList
     * @return 是否为空
     */
    public static boolean isEmpty(CardList cardList) {
        // Reads the field, not getCardList(), so an unparsed list counts as empty without being
        // allocated.
        return cardList == null || cardList.cardList == null || cardList.cardList.isEmpty();
    }

    /**
     * 获取分页
     *
     * @return 分页
     */
    public int getPageSize() {
        // Returns 0 without creating an info, unlike getCurrentPage, which goes through getInfo().
        return info != null ? info.getPageSize() : 0;
    }

    public int getCurrentPage() {
        return getInfo().getCurrentPage();
    }

    public void setCurrentPage(int currentPage) {
        getInfo().setCurrentPage(currentPage);
    }


}
