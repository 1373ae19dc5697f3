/*
 * Pairs an item id with a free-form extras JSON object, both mapped from JSON by Gson names. For
 * parceling, the extras object is written as its JSON text and parsed back.
 */
package com.sina.weibochaohua.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

import org.json.JSONException;

public class GalleryItemData implements Parcelable {
    public static final Creator<GalleryItemData> CREATOR = new Creator<GalleryItemData>() {
        @Override
        public GalleryItemData createFromParcel(Parcel in) {
            return new GalleryItemData(in);
        }

        @Override
        public GalleryItemData[] newArray(int size) {
            return new GalleryItemData[size];
        }
    };
    @SerializedName("id")
    public String itemId;
    @SerializedName("extras")
    public ExtraJSONObject extras;

    /**
     * A null or empty extras string leaves extras null. If the text is not valid JSON, the
     * JSONException is swallowed and extras also stays null, so the item still builds with only
     * its id.
     */
    protected GalleryItemData(Parcel in) {
        itemId = in.readString();
        String extrasStr = in.readString();
        try {
            if(!TextUtils.isEmpty(extrasStr)) {
                extras = new ExtraJSONObject(extrasStr);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        // A null extras is written as a null string, and the constructor's isEmpty check turns
        // that back into a null field.
        dest.writeString(extras == null ? null : extras.toString());
    }
}
