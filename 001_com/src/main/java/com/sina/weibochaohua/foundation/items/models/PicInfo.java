/*
 * Picture description parsed from JSON: url, a type flag, cut_type, and width and height as
 * strings. calculateSize turns those strings into widthSize and heightSize, replacing zero with 1.
 * getTag uses those sizes to label the picture. The Parcel constructor reads seven fields in the
 * order writeToParcel writes them.
 */
package com.sina.weibochaohua.foundation.items.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 9057510875576598576L;
    @SerializedName("url")
    public String url;     // 图片地址
    @SerializedName("type")
    public boolean type;
    @SerializedName("cut_type")
    public int cut_type;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;

    /**
     * These default to 1 and are kept when parsing fails, so a missing size never yields 0.
     */
    public int widthSize = 1;
    public int heightSize = 1;

    public PicInfo(){}

    /**
     * The read order must match writeToParcel exactly: url, width, height, cut_type, type,
     * widthSize, heightSize.
     */
    protected PicInfo(Parcel in) {
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.cut_type = in.readInt();
        this.type = in.readByte() != 0;
        this.widthSize = in.readInt();
        this.heightSize = in.readInt();
    }

    /**
     * Each size is parsed separately; a null or non-numeric string leaves the previous value, and
     * a parsed 0 becomes 1. For example, width "300" and height "abc" give 300 and the earlier
     * heightSize.
     */
    public void calculateSize(){
        try {
            widthSize = Integer.parseInt(width);
        } catch (Exception e){
        }
        try {
            heightSize = Integer.parseInt(height);
        } catch (Exception e){
        }
        if(heightSize==0){
            heightSize = 1;
        }
        if(widthSize==0){
            widthSize = 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeInt(this.cut_type);
        dest.writeByte(this.type ? (byte) 1 : (byte) 0);
        dest.writeInt(this.widthSize);
        dest.writeInt(this.heightSize);
    }

    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
        @Override
        public PicInfo createFromParcel(Parcel source) {
            return new PicInfo(source);
        }

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Recomputes the sizes, then labels a url ending in .gif as 动图. Otherwise it labels 长图 when
     * the integer ratio height/width is at least 3: 300x1000 gives 3 and is tagged, 300x899 gives
     * 2 and is not. An empty string means no tag.
     */
    public String getTag() {
        calculateSize();
        String tag = "";
        if ("gif".equals(type) || (url != null && url.endsWith(".gif"))) {
            tag = "动图";
        } else if(widthSize!=0&&heightSize/widthSize>=3){
            tag = "长图";
        }
        return tag;
    }
}
