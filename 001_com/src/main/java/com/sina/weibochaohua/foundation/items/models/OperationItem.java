/*
 * Gson and Serializable model for an operation entry: normal and selected icon URLs, normal and
 * clicked text, optional text colours and a CommonAction.
 */
package com.sina.weibochaohua.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.io.Serializable;

/**
 * 操作Item
 */
public class OperationItem implements Serializable {

    private static final long serialVersionUID = -3592266581980794199L;

    //未选中icon
    @SerializedName("picUrl")
    public String picUrl;

    //选中icon
    @SerializedName("selectedPicUrl")
    public String selectedPicUrl;

    @SerializedName("text")
    public String text;

    @SerializedName("textClicked")
    public String textClicked;

    @SerializedName("style")
    public OperationStyle style;

    @SerializedName("action")
    public CommonAction action;

    public CommonAction provideAction(){
        return action;
    }

    /**
     * A non-static inner class holds a reference to its enclosing OperationItem, so serializing a
     * style also serializes that item.
     */
    public class OperationStyle implements Serializable {

        @SerializedName("textColor")
        public String textColor;

        @SerializedName("selectedTextColor")
        public String selectedTextColor;

    }

}
