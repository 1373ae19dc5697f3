/*
 * Parcelable wrapper for one gallery entry, holding the displayed media, an original media, extra
 * info and video data. writeToParcel and the Parcel constructor handle the fields in the same
 * order, which must stay in step.
 */
package com.sina.weibochaohua.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibochaohua.sdk.video.MediaDataObject;

public class MediaItem implements Parcelable
{
    /**
     * transient only excludes it from Java serialization and Gson; it is still written to and read
     * from parcels.
     */
    public transient int position = 1;

    public GalleryMediaData originalMedia;

    // 媒体文件数据类
    public GalleryMediaData mediaData;
    // 实体额外信息类
    public MediaExtra extra;

    public MediaDataObject videoData;

    public MediaItem()
    {
    }

    protected MediaItem(Parcel in)
    {
        this.position = in.readInt();
        // Each nested object is read with its own class loader, in the order writeToParcel wrote
        // it; a null written by writeParcelable reads back as null.
        this.originalMedia = in.readParcelable(GalleryMediaData.class.getClassLoader());
        this.mediaData = in.readParcelable(GalleryMediaData.class.getClassLoader());
        this.extra = in.readParcelable(MediaExtra.class.getClassLoader());
        this.videoData = in.readParcelable(MediaDataObject.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.position);
        dest.writeParcelable(this.originalMedia, flags);
        dest.writeParcelable(this.mediaData, flags);
        dest.writeParcelable(this.extra, flags);
        dest.writeParcelable(this.videoData, flags);
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source)
        {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size)
        {
            return new MediaItem[size];
        }
    };
}
