/*
 * Serializable model pairing a title with descriptive text and a CommonAction; provideAction
 * returns the action as parsed, possibly null.
 */
package com.sina.weibochaohua.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.io.Serializable;

/**
 * 标题+描述
 */
public class TitleOperationItem implements Serializable{

    private static final long serialVersionUID = -7272585440310219576L;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("action")
    public CommonAction action;

    public CommonAction provideAction(){
        return action;
    }

}
