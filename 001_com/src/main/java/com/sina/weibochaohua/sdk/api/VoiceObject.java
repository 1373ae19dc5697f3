/*
 * Describes shared voice audio by a voice URL, data and low-band URLs and a duration. The base
 * media fields are parcelled first, and validity is the base check plus URL-length and duration
 * rules.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceObject extends BaseMediaObject
{
    public static final Parcelable.Creator<VoiceObject> CREATOR = new Parcelable.Creator<VoiceObject>() {
        @Override
        public VoiceObject createFromParcel(Parcel source) {
            return new VoiceObject(source);            
        }

        @Override
        public VoiceObject[] newArray(int size) {
            return new VoiceObject[size];
        }
    };

    public VoiceObject() {
    }

    /**
     * After super(in) consumes the base fields, the voice URL, the two other URLs and the duration
     * are read in the order writeToParcel writes them.
     */
    public VoiceObject(Parcel in) {
        super(in);
        voiceUrl = in.readString();
        dataUrl = in.readString();
        lowBandUrl = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(voiceUrl);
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
    protected BaseMediaObject applyExtra(String vaParams) {
        if (!TextUtils.isEmpty(vaParams)) {
            try {
                JSONObject jsonObject = new JSONObject(vaParams);
                this.defaultText = jsonObject.optString("extra_key_defaulttext");
            } catch (JSONException e) {

            }
        }
        return this;
    }

    public String voiceUrl;

    public String dataUrl;

    public String lowBandUrl;

    public int duration;

    public String defaultText;
}
