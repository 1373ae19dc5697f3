/*
 * Describes an extra button on a post: its normal and highlighted image URLs and a type code, with
 * IMAGE_TYPE_AD naming the ad code. Gson fills the fields through the @SerializedName keys, and
 * initFromJsonObject reads the same three keys by hand, so both paths set identical fields.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class MBlogExtraButtonInfo extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -3646408087606848221L;

    public static final int IMAGE_TYPE_AD = 1;

    @SerializedName("extra_button_image")
    public String extraButtonImage;

    @SerializedName("extra_button_highlight_image")
    public String extraButtonImageHighlight;

    @SerializedName("extra_button_type")
    public int extraButtonType;

    public MBlogExtraButtonInfo() {
    }

    public MBlogExtraButtonInfo(String json) throws WeiboParseException {
        super(json);
    }

    public MBlogExtraButtonInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /**
     * Returns "" in place of null so callers can use the image URL without a null test. The
     * highlight getter below does the same.
     */
    public String getExtraButtonImage() {
        return extraButtonImage == null ? "" : extraButtonImage;
    }

    public void setExtraButtonImage(String extraButtonImage) {
        this.extraButtonImage = extraButtonImage;
    }

    public String getExtraButtonImageHighlight() {
        return extraButtonImageHighlight == null ? "" : extraButtonImageHighlight;
    }

    public void setExtraButtonImageHighlight(String extraButtonImageHighlight) {
        this.extraButtonImageHighlight = extraButtonImageHighlight;
    }

    public int getExtraButtonType() {
        return extraButtonType;
    }

    public void setExtraButtonType(int extraButtonType) {
        this.extraButtonType = extraButtonType;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // A null object leaves all fields untouched and returns null rather than this. Missing
        // keys give "" for both images and 0 for the type, and 0 does not equal IMAGE_TYPE_AD.
        if (jsonObj == null)
            return null;
        this.extraButtonImage = jsonObj.optString("extra_button_image");
        this.extraButtonImageHighlight = jsonObj.optString("extra_button_highlight_image");
        this.extraButtonType = jsonObj.optInt("extra_button_type");
        return this;
    }

}
