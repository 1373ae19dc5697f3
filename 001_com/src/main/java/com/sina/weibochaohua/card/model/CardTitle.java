/*
 * Models a plain title card whose title and position change only through setters and are never
 * read from JSON here. Two cards count as equal when they share a non-empty group id.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

/**
 * 普通的一个标题卡片类型.
 */
public class CardTitle extends PageCardInfo {

    private static final long serialVersionUID = 6553396255619776700L;

    private String title;
    private int    titlePos;

    public CardTitle() {
    }

    public CardTitle(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardTitle(String jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitlePos() {
        return titlePos;
    }

    public void setTitlePos(int titlePos) {
        this.titlePos = titlePos;
    }

    /**
     * Equality ignores title and titlePos and rests only on the inherited mGroupId.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CardTitle)) {
            return false;
        }
        return equalsGroupId((CardTitle) obj);
    }

    private boolean equalsGroupId(CardTitle cardInfo) {
        // A null or empty mGroupId makes the result false, even when a card is compared with
        // itself, so such cards never match anything.
        return TextUtils.isEmpty(mGroupId) ? false : mGroupId.equals(cardInfo.mGroupId);
    }
}
