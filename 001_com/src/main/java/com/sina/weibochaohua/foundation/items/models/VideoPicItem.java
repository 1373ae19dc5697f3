/*
 * Holds three PicInfo entries mapped from the JSON keys pic_big, pic_small and pic_middle; any of
 * them is null when its key is absent.
 */
package com.sina.weibochaohua.foundation.items.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoPicItem implements Serializable {

    private static final long serialVersionUID = -731928269539982772L;

    @SerializedName("pic_big")
    public PicInfo picBig;
    @SerializedName("pic_small")
    public PicInfo picSmall;
    @SerializedName("pic_middle")
    public PicInfo picMiddle;

}
