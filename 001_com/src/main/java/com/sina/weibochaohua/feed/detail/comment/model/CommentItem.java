/*
 * Holds one row of a comment list: a type code, the comment and an optional reply, display text,
 * extra data, a trend object and divider flags. The type and the bottom-buttons flag together
 * decide isDividerVisible, so setType and setUseBottomButtons should be set before that result is
 * read.
 */
package com.sina.weibochaohua.feed.detail.comment.model;

import com.sina.weibochaohua.feed.detail.model.CommentTrendData;
import com.sina.weibochaohua.sdk.debug.DebugHelper;
import com.sina.weibochaohua.sdk.models.JsonComment;

public class CommentItem {

    /**
     * Starts at -1, so an item built with the no-argument constructor matches none of the type
     * codes tested in isDividerVisible and, with bottom buttons, falls back to showDivider.
     */
    private int type2 = -1;

    private boolean useBottomButtons = false;

    private boolean showDivider;

    private boolean firstSubComment;

    private JsonComment comment;

    private JsonComment reply;


    private String text;

    private Object extData;

    private CommentTrendData trend;

    public CommentItem() {

    }

    /**
     * Copies comment.content into text only when a comment is given; setText can later replace the
     * text without touching the comment.
     */
    public CommentItem(int type, JsonComment comment) {
        this.type2 = type;
        this.comment = comment;
        if (comment != null) {
            text = comment.content;
        }
    }

    public int getType() {
        return type2;
    }

    public void setType(int type) {
        this.type2 = type;
    }

    public JsonComment getComment() {
        return comment;
    }

    /**
     * Null text becomes an empty string, so callers never receive null.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public JsonComment getReply() {
        return reply;
    }

    public void setReply(JsonComment reply) {
        DebugHelper.requireNotNull(reply);
        this.reply = reply;
    }

    public Object getExtData() {
        return extData;
    }

    public void setExtData(Object extData) {
        this.extData = extData;
    }

    // With bottom buttons the divider depends on the item type; otherwise on showDivider alone.
    public boolean isDividerVisible() {
        boolean isLineVisible = showDivider;
        if (useBottomButtons) {
            // Example with bottom buttons on: type 6 or 7 gives true; type 0 gives true only for a
            // non-null place comment; type 1 or 2 gives false; type 5 or -1 returns showDivider.
            if (type2 == 7 || type2 == 6) {
                return true;
            } else if (type2 == 0) {
                return comment != null && comment.isPlaceComment();
            } else if (type2 == 1 || type2 == 2) {
                return false;
            } else {
                return isLineVisible;
            }
        } else {
            return isLineVisible;
        }
    }


    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isFirstSubComment() {
        return firstSubComment;
    }

    public void setFirstSubComment(boolean firstSubComment) {
        this.firstSubComment = firstSubComment;
    }

    public CommentTrendData getTrend() {
        return trend;
    }

    public void setTrend(CommentTrendData trend) {
        this.trend = trend;
    }

    public void setUseBottomButtons(boolean useBottomButtons) {
        this.useBottomButtons = useBottomButtons;
    }

    public boolean isUseBottomButtons() {
        return useBottomButtons;
    }
}
