/*
 * Describes one picture: its ids, tag, type, status, six PicInfo renditions and a focus point.
 * Gson fills it by the serialized names shown. It is also Parcelable, and the constructor and
 * writeToParcel must visit the same thirteen fields in the same order.
 */
package com.sina.weibochaohua.foundation.items.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PicItem implements Parcelable {
    public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel in) {
            return new PicItem(in);
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };
    @SerializedName("object_id")
    public String objectId;
    @SerializedName("pic_id")
    public String picId;
    @SerializedName("photo_tag")
    public String photoTag;
    /**
     * Starts as an empty string rather than null for objects made with the no-arg constructor. A
     * parcel round trip copies whatever value was written, null included.
     */
    @SerializedName("type")
    public String picType = "";
    @SerializedName("pic_status")
    public int picStatus;
    /**
     * The six PicInfo fields differ only in their JSON key. Any of them may be null when the key
     * is absent, and each still takes one slot in the parcel.
     */
    @SerializedName("thumbnail")
    public PicInfo thumbnail;
    @SerializedName("bmiddle")
    public PicInfo bmiddle;
    @SerializedName("middleplus")
    public PicInfo middleplus;
    @SerializedName("large")
    public PicInfo large;
    @SerializedName("original")
    public PicInfo original;
    @SerializedName("largest")
    public PicInfo largest;
    @SerializedName("focus_point")
    public FocusPoint focusPoint;

    /**
     * Strings and status are read first, then the six renditions from thumbnail to largest, then
     * focusPoint. Reordering a line here without doing the same in writeToParcel would shift every
     * later field into the wrong slot.
     */
    protected PicItem(Parcel in) {
        objectId = in.readString();
        picId = in.readString();
        photoTag = in.readString();
        picType = in.readString();
        picStatus = in.readInt();
        thumbnail = in.readParcelable(PicInfo.class.getClassLoader());
        bmiddle = in.readParcelable(PicInfo.class.getClassLoader());
        middleplus = in.readParcelable(PicInfo.class.getClassLoader());
        large = in.readParcelable(PicInfo.class.getClassLoader());
        original = in.readParcelable(PicInfo.class.getClassLoader());
        largest = in.readParcelable(PicInfo.class.getClassLoader());
        // FocusPoint is read with its own class loader, since it is a different Parcelable type
        // from the renditions before it.
        focusPoint = in.readParcelable(FocusPoint.class.getClassLoader());
    }

    public PicItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the parcel constructor. A null rendition is written as a null marker and
     * read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(picId);
        dest.writeString(photoTag);
        dest.writeString(picType);
        dest.writeInt(picStatus);
        dest.writeParcelable(thumbnail, flags);
        dest.writeParcelable(bmiddle, flags);
        dest.writeParcelable(middleplus, flags);
        dest.writeParcelable(large, flags);
        dest.writeParcelable(original, flags);
        dest.writeParcelable(largest, flags);
        dest.writeParcelable(focusPoint, flags);
    }

}
