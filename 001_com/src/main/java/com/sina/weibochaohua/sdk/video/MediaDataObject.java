/*
 * Holds one video media entry that can be read from JSON keys, passed between Android components
 * as a Parcelable, or stored as a Java Serializable. The Parcel constructor and writeToParcel
 * handle the same fifteen values in the same order, so a field added to one must be added to the
 * other at the same position. Transient fields are set at runtime only and are dropped by both
 * Java serialization and parceling.
 */
package com.sina.weibochaohua.sdk.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.items.models.PortraitItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaDataObject extends BaseJsonModel implements Parcelable, Serializable {


    /**
     * Kept fixed so that serialized instances stay readable while the class shape is compatible,
     * such as the list VideoListLauncher puts in a Bundle.
     */
    private static final long serialVersionUID = 2378856177799567333L;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("object_id")
    public String objectId;
    @SerializedName("title")
    public String title;
    @SerializedName("name")
    public String name;
    @SerializedName("duration")
    public String duration;
    @SerializedName("stream_url")
    public String streamUrl;
    @SerializedName("mp4_hd_url")
    public String mp4HdUrl;
    @SerializedName("mp4_sd_url")
    public String mp4SdUrl;

    @SerializedName("subtitle")
    public String subtitle;

    public transient ButtonItem buttonItem;

    @SerializedName("online_users_number")
    public long onlineUsersNumber;

    @SerializedName("online_users")
    public String onlineUsers;

    @SerializedName("storage_type")
    public String storageType;

    @SerializedName("prefetch_type")
    public int prefetchType;

    @SerializedName("prefetch_size")
    public int prefetchSize;

    public transient String currentUrl;

    public transient StatisticInfo actionStatistic;
    public transient StatisticInfo statistic;

    public transient PortraitItem portraitItem;

    /**
     * Starts as an empty list so that the Parcel constructor has a list to read the titles into.
     */
    public List<Titles> titles = new ArrayList<>();

    public MediaDataObject() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; subtitle comes fourth here even though it
     * is declared later among the fields.
     */
    protected MediaDataObject(Parcel in) {
        mediaId = in.readString();
        objectId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        name = in.readString();
        duration = in.readString();
        streamUrl = in.readString();
        mp4SdUrl = in.readString();
        mp4HdUrl = in.readString();
        onlineUsersNumber = in.readLong();
        onlineUsers = in.readString();
        storageType = in.readString();
        prefetchType = in.readInt();
        prefetchSize = in.readInt();
        // readList adds to the existing titles list and uses the Titles class loader to rebuild
        // its elements.
        in.readList(titles, Titles.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<MediaDataObject> CREATOR = new Creator<MediaDataObject>() {
        @Override
        public MediaDataObject createFromParcel(Parcel in) {
            return new MediaDataObject(in);
        }

        @Override
        public MediaDataObject[] newArray(int size) {
            return new MediaDataObject[size];
        }
    };

    /**
     * Returns the object unchanged and never reads jsonObj, so this path sets none of the fields.
     */
    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(objectId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeString(streamUrl);
        dest.writeString(mp4SdUrl);
        dest.writeString(mp4HdUrl);
        dest.writeLong(onlineUsersNumber);
        dest.writeString(onlineUsers);
        dest.writeString(storageType);
        dest.writeInt(prefetchType);
        dest.writeInt(prefetchSize);
        // writeList writes each Titles entry as a value, and the matching readList in the
        // constructor reads them back.
        dest.writeList(titles);
    }


    public List<Titles> getTitles() {
        return titles;
    }
}
