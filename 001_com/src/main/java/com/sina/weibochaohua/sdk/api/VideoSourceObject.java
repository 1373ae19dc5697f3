/*
 * Points to a local video and its thumbnail by Uri, with a duration in a long. It parcels these
 * after the base fields and keeps the base class's validity rules, since it does not override
 * isValid.
 */
package com.sina.weibochaohua.sdk.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoSourceObject extends BaseMediaObject {

    @Override
    protected BaseMediaObject applyExtra(String params) {
        return null;
    }

    public VideoSourceObject() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields come first, then the two Uris, then the duration written as a long. The
        // constructor must read them in that order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(videoUri, flags);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeLong(durationMillis);
    }

    protected VideoSourceObject(Parcel in) {
        super(in);
        // Each Uri is read with Uri's class loader, and a null Uri written here comes back null.
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        durationMillis = in.readLong();
    }

    public static final Parcelable.Creator<VideoSourceObject> CREATOR = new Parcelable.Creator<VideoSourceObject>() {
        @Override
        public VideoSourceObject createFromParcel(Parcel source) {
            return new VideoSourceObject(source);
        }

        @Override
        public VideoSourceObject[] newArray(int size) {
            return new VideoSourceObject[size];
        }
    };

    public Uri videoUri;

    public Uri thumbnailUri;

    public long durationMillis;
}
