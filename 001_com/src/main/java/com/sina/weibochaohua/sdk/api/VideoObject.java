/*
 * Describes shared video by a video URL, data and low-band URLs and a duration. The base media
 * fields are parcelled first, and validity adds URL-length and duration rules to the base checks.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoObject extends BaseMediaObject
{
    public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {
        @Override
        public VideoObject createFromParcel(Parcel source) {
            return new VideoObject(source);
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };

    public VideoObject() {
    }

    /**
     * super(in) reads the base fields first. The remaining four fields follow in the same order
     * writeToParcel uses.
     */
    public VideoObject(Parcel in) {
        super(in);
        videoUrl = in.readString();
        dataUrl = in.readString();
        lowBandUrl = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoUrl);
        dest.writeString(dataUrl);
        dest.writeString(lowBandUrl);
        dest.writeInt(duration);
    }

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

    public String videoUrl;

    public String dataUrl;

    public String lowBandUrl;

    public int duration;

    public String defaultText;
}
