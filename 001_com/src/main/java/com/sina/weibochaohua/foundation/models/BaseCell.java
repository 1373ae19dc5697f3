/*
 * Base data of a list cell as mapped by Gson: basic type, category, extras, click actions,
 * position and anchor, plus flags for inserted and inline cards. Subclasses must supply
 * getCellType and may override parseSpannable. getAnchorInfo exposes the anchor through the Marker
 * contract.
 */
package com.sina.weibochaohua.foundation.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.contract.Marker;
import com.sina.weibochaohua.foundation.contract.StyleProvider;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.BaseAction;

import java.io.Serializable;

public abstract class BaseCell implements StyleProvider,Serializable{
    private static final long serialVersionUID = -8582044966695049682L;

    public static final String SERIALIZED_KEY_TYPE = "type";
    public static final String SERIALIZED_KEY_CATEGORY = "category";

    /**
     * Default basic type: a cell made by the no-argument constructor keeps 0 unless Gson fills it
     * from the "type" key.
     */
    public static final int TYPE_SIMPLE = 0;

    /**
     * Cell基本数据类型
     */
    @SerializedName("type")
    public int type;

    /**
     * Cell类型
     */
    public abstract int getCellType();

    /**
     * Cell所属的分类
     */
    @SerializedName("category")
    public String category;

    /**
     * 扩展数据
     */
    @SerializedName("extras")
    public ExtraJSONObject extras = new ExtraJSONObject();

    /**
     * 点击Cell可以响应的动作
     */
    @SerializedName("action")
    public BaseAction cellClickAction;

    /**
     * 长按Cell可以响应的动作
     */
    @SerializedName("longClickAction")
    public BaseAction cellLongClickAction;

    /**
     * Cell在CellGroup中的位置
     */
    @SerializedName("cellPosition")
    public int cellPosition = -1;

    /**
     * 用来定位cell在group的哪一个组件位置
     */
    @SerializedName("anchor")
    public CellAnchor anchor;

    /**
     * cell变化的通知标记，取值为 NOTIFY_NONE 或 NOTIFY_VALID
     */
    public transient int notifyChange;

    /**
     * 是否是插入的卡片
     */
    public boolean insertCell;

    /**
     * Like insertCell, this field and inlinePos have no SerializedName, so Gson maps them by their
     * field names.
     */
    public boolean inlineCard;

    public int inlinePos;

    /**
     * 通知cell没有变化
     */
    public static final int NOTIFY_NONE = 0;
    /**
     * 通知cell有变化
     */
    public static final int NOTIFY_VALID = 1;

    public BaseCell() {
        super();
    }

    public BaseCell(int type) {
        super();
        this.type = type;
    }

    /**
     * Does nothing here; subclasses that need the PageContext to prepare their content override
     * it.
     */
    public void parseSpannable(PageContext pageContext){

    }

    public Marker getAnchorInfo() {
        // Returns null when the JSON carried no anchor, since the field has no initial value.
        return anchor;
    }
}
