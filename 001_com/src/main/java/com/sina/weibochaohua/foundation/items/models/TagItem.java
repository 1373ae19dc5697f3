/*
 * Gson and Serializable model for a tag: background, stroke and text colours, an icon with a size,
 * a corner icon, text with its size and maximum width, and an action. Three getters parse the
 * colour strings lazily and cache the ints in transient fields. Integer.MIN_VALUE in a cache means
 * not yet parsed or no colour.
 */
package com.sina.weibochaohua.foundation.items.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.ColorUtils;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.io.Serializable;

/**
 * 标签Item
 */
public class TagItem implements Serializable {

    private static final long serialVersionUID = 6989223323268854366L;

    //背景色
    @SerializedName("bgColor")
    public String bgColor;

    //描边色
    @SerializedName("strokeColor")
    public String strokeColor;

    //icon
    @SerializedName("icon")
    public String icon;

    //角标icon
    @SerializedName("iconAppend")
    public String iconAppend;

    @SerializedName("iconHeight")
    public int iconHeight;

    @SerializedName("iconWidth")
    public int iconWidth;

    //文字
    @SerializedName("text")
    public String text;

    //文字颜色
    @SerializedName("textColor")
    public String textColor;

    @SerializedName("textSize")
    public int textSize;

    //文字最大长度
    @SerializedName("textMaxWidth")
    public int textMaxWidth;

    //点击行为
    @SerializedName("action")
    public CommonAction action;

    /**
     * Set to MIN_VALUE when an instance is constructed, including by Gson through the default
     * constructor. Java deserialization leaves transient fields at 0, and the getters return a
     * cached 0 directly.
     */
    private transient int textColorInt = Integer.MIN_VALUE;
    private transient int strokeColorInt = Integer.MIN_VALUE;
    private transient int bgColorInt = Integer.MIN_VALUE;

    public CommonAction provideAction(){
        return action;
    }

    /**
     * Returns the cached value unless it is MIN_VALUE. Otherwise it parses textColor only when it
     * is non-empty, so a null or empty string yields MIN_VALUE and is retried on the next call.
     */
    public int getTextColorInt() {
        if(textColorInt != Integer.MIN_VALUE){
            return textColorInt;
        }
        if(!TextUtils.isEmpty(textColor)){
            textColorInt = ColorUtils.parseColor(textColor, Integer.MIN_VALUE);
        }
        return textColorInt;
    }

    public int getStrokeColorInt() {
        if(strokeColorInt != Integer.MIN_VALUE){
            return strokeColorInt;
        }
        if(!TextUtils.isEmpty(strokeColor)){
            strokeColorInt = ColorUtils.parseColor(strokeColor, Integer.MIN_VALUE);
        }
        return strokeColorInt;
    }

    /**
     * Same lazy parse-and-cache steps, applied to bgColor.
     */
    public int getBgColorInt() {
        if(bgColorInt != Integer.MIN_VALUE){
            return bgColorInt;
        }
        if(!TextUtils.isEmpty(bgColor)){
            bgColorInt = ColorUtils.parseColor(bgColor, Integer.MIN_VALUE);
        }
        return bgColorInt;
    }
}
