/*
 * Accessory carrying a place, with a POI id and title plus latitude and longitude, moved through a
 * Parcel after the base-class fields.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibochaohua.composer.send.job.PageController;

public class LocationAccessory extends Accessory {

    public String poiid;//poi的id

    public String poititle;///poi的名称

    public double lat;//纬度

    public double lon;//经度

    /**
     * Reads nothing from the intent; these fields are set only by direct assignment or from a
     * Parcel.
     */
    @Override
    public void initIntentData(final Intent intent, PageController page) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.poiid);
        dest.writeString(this.poititle);
        // The two doubles follow the two strings, and the constructor reads them back in this
        // exact order; swapping lat and lon on one side only would exchange the coordinates.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    protected LocationAccessory(final Parcel in) {
        super(in);
        this.poiid = in.readString();
        this.poititle = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }

    public static final Parcelable.Creator<LocationAccessory> CREATOR = new Parcelable.Creator<LocationAccessory>() {
        @Override
        public LocationAccessory createFromParcel(final Parcel source) {
            return new LocationAccessory(source);
        }

        @Override
        public LocationAccessory[] newArray(final int size) {
            return new LocationAccessory[size];
        }
    };

    /**
     * Adds no check of its own, so validity is whatever the base class decides.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }

}
