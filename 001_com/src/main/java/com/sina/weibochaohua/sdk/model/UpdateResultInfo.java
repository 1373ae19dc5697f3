package com.sina.weibochaohua.sdk.model;

import java.io.Serializable;

/**
 * Result of refreshing a hot-status card: the item id of the card to replace and its new card.
 */
public class UpdateResultInfo implements Serializable {

    private static final long serialVersionUID = -8153553785785931720L;

    /**
     * Id of the card that pageCardInfo replaces.
     */
    private String itemid;
    private PageCardInfo pageCardInfo;

    public UpdateResultInfo() {
    }

    public UpdateResultInfo(String itemid, PageCardInfo pageCardInfo) {
        this.itemid = itemid;
        this.pageCardInfo = pageCardInfo;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public PageCardInfo getPageCardInfo() {
        return pageCardInfo;
    }

    public void setPageCardInfo(PageCardInfo pageCardInfo) {
        this.pageCardInfo = pageCardInfo;
    }
}
