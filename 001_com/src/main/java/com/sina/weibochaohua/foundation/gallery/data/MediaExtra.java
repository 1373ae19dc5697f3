/*
 * Parcelable pair of an item id and an extra JSON object, mapped by Gson from "id" and "extras";
 * in a parcel the JSON travels as its string form.
 */
package com.sina.weibochaohua.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

import org.json.JSONException;

public class MediaExtra implements Parcelable
{
    @SerializedName("id")
    public String itemId;
    @SerializedName("extras")
    public ExtraJSONObject extraJson;

    protected MediaExtra(Parcel in)
    {
        this.itemId = in.readString();
        String extrasString = in.readString();
        try {
            // A null or empty string leaves extraJson null, and malformed JSON is swallowed, which
            // also leaves it null.
            if (!TextUtils.isEmpty(extrasString)) {
                this.extraJson = new ExtraJSONObject(extrasString);
            }
        }
        catch (JSONException e) {
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.itemId);
        // A missing object is written as null and so reads back as null.
        dest.writeString(null == this.extraJson ? null : this.extraJson.toString());
    }

    public static final Parcelable.Creator<MediaExtra> CREATOR = new Parcelable.Creator<MediaExtra>() {
        @Override
        public MediaExtra createFromParcel(Parcel source)
        {
            return new MediaExtra(source);
        }

        @Override
        public MediaExtra[] newArray(int size)
        {
            return new MediaExtra[size];
        }
    };
}
