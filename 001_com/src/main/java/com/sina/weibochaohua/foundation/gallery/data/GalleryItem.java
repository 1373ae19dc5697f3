/*
 * Bundles one gallery entry, with a primary and a secondary media record, the related
 * MediaDataObject, item data and an int item type, so it can be passed as a Parcelable.
 */
package com.sina.weibochaohua.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibochaohua.sdk.video.MediaDataObject;

public class GalleryItem implements Parcelable {
    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
    /**
     * transient keeps itemType out of Java serialization, but writeToParcel still writes it, so it
     * survives a parcel round trip.
     */
    public transient int itemType = 1;
    public GalleryMediaData primaryMedia;
    public GalleryMediaData secondaryMedia;

    public MediaDataObject mediaObject;

    public GalleryItemData itemData;

    /**
     * Reads in the same order writeToParcel writes: type, primary, secondary, itemData,
     * mediaObject. Each nested object is read with its own class's loader. A field written as null
     * comes back null.
     */
    protected GalleryItem(Parcel in) {
        itemType = in.readInt();
        primaryMedia = in.readParcelable(GalleryMediaData.class.getClassLoader());
        secondaryMedia = in.readParcelable(GalleryMediaData.class.getClassLoader());
        itemData = in.readParcelable(GalleryItemData.class.getClassLoader());
        mediaObject = in.readParcelable(MediaDataObject.class.getClassLoader());
    }

    public GalleryItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeParcelable(primaryMedia, flags);
        dest.writeParcelable(secondaryMedia, flags);
        dest.writeParcelable(itemData, flags);
        dest.writeParcelable(mediaObject, flags);
    }

}
