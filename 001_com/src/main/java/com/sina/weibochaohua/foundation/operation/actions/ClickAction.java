/*
 * Adds a tapped/untapped state to an action, kept as the int clicked (STATE_TRUE means tapped),
 * plus targetClicked, the request subclasses send once the item is already tapped.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.operation.models.TargetRequest;

public abstract class ClickAction extends CommonAction {

    @SerializedName("targetClicked")
    public TargetRequest targetClicked;//点击状态下的动作
    @SerializedName("clicked")
    public int clicked;

    public boolean isClicked() {
        return clicked == STATE_TRUE;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked ? STATE_TRUE : STATE_FALSE;
    }

}
