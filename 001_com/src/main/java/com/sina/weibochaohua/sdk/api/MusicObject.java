/*
 * Describes shared music by a music URL, data and low-band URLs and a duration. The base media
 * fields are parcelled first, and isValid extends the base rules.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicObject extends BaseMediaObject
{
    public static final Parcelable.Creator<MusicObject> CREATOR = new Parcelable.Creator<MusicObject>() {
        @Override
        public MusicObject createFromParcel(Parcel source) {
            return new MusicObject(source);            
        }

        @Override
        public MusicObject[] newArray(int size) {
            return new MusicObject[size];
        }
    };

    public MusicObject() {
    }

    /**
     * super(in) consumes the base fields first, then the three URLs and the duration are read in
     * writeToParcel's order.
     */
    public MusicObject(Parcel in) {
        super(in);
        musicUrl = in.readString();
        dataUrl = in.readString();
        lowBandUrl = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(musicUrl);
        dest.writeString(dataUrl);
        dest.writeString(lowBandUrl);
        dest.writeInt(duration);
    }

    /**
     * Requires the base checks to pass, dataUrl and lowBandUrl to be null or at most 512
     * characters, and duration above 0. musicUrl is not length-checked here. For example, duration
     * 0 fails even with valid URLs.
     */
    @Override
    public boolean isValid() {
        return super.isValid() 
        && (dataUrl == null || dataUrl.length() <= 512)
        && (lowBandUrl == null || lowBandUrl.length() <= 512)
        && duration > 0;
    }

    @Override
    protected BaseMediaObject applyExtra(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                this.defaultText = jsonObject.optString("extra_key_defaulttext");
            } catch (JSONException e) {

            }
        }
        return this;
    }

    public String musicUrl;

    public String dataUrl;

    public String lowBandUrl;

    public int duration;

    public String defaultText;
}
