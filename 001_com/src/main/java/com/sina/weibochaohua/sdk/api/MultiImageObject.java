/*
 * Holds a list of image Uris on top of the base media fields, parcelled as the base data followed
 * by a typed Uri list.
 */
package com.sina.weibochaohua.sdk.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MultiImageObject extends BaseMediaObject  {
    public ArrayList<Uri> images;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<Uri> getImages() {
        return images;
    }

    @Override
    protected BaseMediaObject applyExtra(String params) {
        return null;
    }

    public MultiImageObject() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields go first, then the Uri list. The parcel constructor reads back in that
        // order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(images);
    }

    protected MultiImageObject(Parcel in) {
        super(in);
        // Uri.CREATOR rebuilds each element. A list written as null comes back null rather than
        // empty.
        images = in.createTypedArrayList(Uri.CREATOR);
    }

    public static final Parcelable.Creator<MultiImageObject> CREATOR = new Parcelable.Creator<MultiImageObject>() {
        @Override
        public MultiImageObject createFromParcel(Parcel source) {
            return new MultiImageObject(source);
        }

        @Override
        public MultiImageObject[] newArray(int size) {
            return new MultiImageObject[size];
        }
    };
}
