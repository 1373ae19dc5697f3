/*
 * Rectangle of four doubles parsed from JSON, checked against the unit range 0 to 1, and passed on
 * by Parcel or Java serialization.
 */
package com.sina.weibochaohua.foundation.items.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FocusPoint implements Parcelable,Serializable {

    private static final long serialVersionUID = 9057510875576598576L;
    @SerializedName("left")
    public double left;
    @SerializedName("top")
    public double top;
    @SerializedName("width")
    public double width;
    @SerializedName("height")
    public double height;


    /**
     * Invalid when any value lies outside 0 to 1 or the rectangle runs past the right or bottom
     * edge. For example, left 0.6 with width 0.5 sums to 1.1, so it is invalid.
     */
    public boolean isInvalid() {
        return (left < 0 || top < 0 || width < 0 || height < 0
                || left > 1 || top > 1 || width > 1 || height > 1
                || left + width > 1 || top + height > 1);
    }

    /**
     * The parameters shadow the fields, hence this.width; the doubles are compared exactly with
     * the ints. With arguments 1,1 this is true only for the rectangle 0,0,1,1.
     */
    public boolean isTotalSize(int width, int height){
        return (left == 0 && top == 0 && this.width == width && this.height == height);
    }

    public FocusPoint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes left, top, width, height in that order; the Parcel constructor must read them in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.left);
        dest.writeDouble(this.top);
        dest.writeDouble(this.width);
        dest.writeDouble(this.height);
    }

    protected FocusPoint(Parcel in) {
        this.left = in.readDouble();
        this.top = in.readDouble();
        this.width = in.readDouble();
        this.height = in.readDouble();
    }

    public static final Creator<FocusPoint> CREATOR = new Creator<FocusPoint>() {
        @Override
        public FocusPoint createFromParcel(Parcel source) {
            return new FocusPoint(source);
        }

        @Override
        public FocusPoint[] newArray(int size) {
            return new FocusPoint[size];
        }
    };
}
