/*
 * Gson and Serializable model for a two-state button, with normal and clicked icon, text and
 * colour strings plus a CommonAction. The six colour strings are parsed lazily into ints by the
 * getters and cached in transient fields. Integer.MIN_VALUE in a cache means it is not parsed yet.
 * readObject resets those caches after Java deserialization, so the getters parse again.
 */
package com.sina.weibochaohua.foundation.items.models;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.ColorUtils;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * 按钮item
 */
@Keep
public class ButtonItem implements Serializable {

    private static final long serialVersionUID = 924184553784240875L;

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    //原icon
    @SerializedName("icon")
    public String icon;

    //原text
    @SerializedName("text")
    public String text;

    //点击后icon
    @SerializedName("iconClicked")
    public String iconClicked;

    //点击后text
    @SerializedName("textClicked")
    public String textClicked;

    @SerializedName("reversible")
    public int reversible;


    @SerializedName("textColor")
    public String textColor;

    @SerializedName("strokeColor")
    public String strokeColor;

    @SerializedName("strokeClickedColor")
    public String strokeClickedColor;

    @SerializedName("textClickedColor")
    public String textClickedColor;

    @SerializedName("bgColor")
    public String bgColor;

    @SerializedName("bgClickedColor")
    public String bgClickedColor;

    @SerializedName("needLoading")
    public int needLoading;

    @SerializedName("action")
    public CommonAction action;

    /**
     * Integer.MIN_VALUE doubles as the not-cached marker. A colour string whose parse yields
     * MIN_VALUE is re-parsed on every call and returned as MIN_VALUE.
     */
    private transient int textColorInt = Integer.MIN_VALUE;
    private transient int strokeColorInt = Integer.MIN_VALUE;
    private transient int strokeClickedColorInt = Integer.MIN_VALUE;
    private transient int textClickedColorInt = Integer.MIN_VALUE;
    private transient int bgColorInt = Integer.MIN_VALUE;
    private transient int bgClickedColorInt = Integer.MIN_VALUE;

    /**
     * Java deserialization does not run field initializers for this class, so the transient caches
     * would come back as 0. The getters would take 0 as an already parsed colour, so they are
     * reset to MIN_VALUE here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        textColorInt = strokeColorInt = strokeClickedColorInt = Integer.MIN_VALUE;
        textClickedColorInt = bgColorInt = bgClickedColorInt = Integer.MIN_VALUE;
    }

    /**
     * Returns the parsed action as it is; it is null when the JSON had no action.
     */
    public CommonAction provideAction(){
        return action;
    }

    /**
     * Returns the cached int if set; otherwise it parses textColor only when it is non-empty. With
     * textColor null or empty nothing is cached and MIN_VALUE is returned, so callers must treat
     * MIN_VALUE as no colour.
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

    /**
     * Same lazy parse-and-cache steps as getTextColorInt, applied to strokeColor.
     */
    public int getStrokeColorInt() {
        if(strokeColorInt != Integer.MIN_VALUE){
            return strokeColorInt;
        }
        if(!TextUtils.isEmpty(strokeColor)){
            strokeColorInt = ColorUtils.parseColor(strokeColor, Integer.MIN_VALUE);
        }
        return strokeColorInt;
    }

    public int getStrokeClickedColorInt() {
        if(strokeClickedColorInt != Integer.MIN_VALUE){
            return strokeClickedColorInt;
        }
        if(!TextUtils.isEmpty(strokeClickedColor)){
            strokeClickedColorInt = ColorUtils.parseColor(strokeClickedColor, Integer.MIN_VALUE);
        }
        return strokeClickedColorInt;
    }

    public int getTextClickedColorInt() {
        if(textClickedColorInt != Integer.MIN_VALUE){
            return textClickedColorInt;
        }
        if(!TextUtils.isEmpty(textClickedColor)){
            textClickedColorInt = ColorUtils.parseColor(textClickedColor, Integer.MIN_VALUE);
        }
        return textClickedColorInt;
    }

    public int getBgColorInt() {
        if(bgColorInt != Integer.MIN_VALUE){
            return bgColorInt;
        }
        if(!TextUtils.isEmpty(bgColor)){
            bgColorInt = ColorUtils.parseColor(bgColor, Integer.MIN_VALUE);
        }
        return bgColorInt;
    }

    /**
     * Same pattern for bgClickedColor; each of the six caches is independent, so parsing one
     * colour never fills another.
     */
    public int getBgClickedColorInt() {
        if(bgClickedColorInt != Integer.MIN_VALUE){
            return bgClickedColorInt;
        }
        if(!TextUtils.isEmpty(bgClickedColor)){
            bgClickedColorInt = ColorUtils.parseColor(bgClickedColor, Integer.MIN_VALUE);
        }
        return bgClickedColorInt;
    }
}
