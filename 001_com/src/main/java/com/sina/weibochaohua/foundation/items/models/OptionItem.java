/*
 * Serializable model for an option, made of a type string and an action; ItemBinder.bindOption
 * shows its view for any non-null item.
 */
package com.sina.weibochaohua.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.io.Serializable;

public class OptionItem implements Serializable {

    private static final long serialVersionUID = -7620241001218657511L;

    /**
     * Value of type that marks a delete option.
     */
    public static final String TYPE_DELETE = "delete";

    @SerializedName("type")
    public String type;

    @SerializedName("action")
    public CommonAction action;

    public CommonAction provideAction(){
        return action;
    }

}
