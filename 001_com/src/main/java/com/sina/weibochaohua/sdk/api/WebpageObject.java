/*
 * Represents a web page share that adds only a defaultText to the base media object. Parceling and
 * validity both defer entirely to the base class.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebpageObject extends BaseMediaObject
{
    public static final Parcelable.Creator<WebpageObject> CREATOR = new Parcelable.Creator<WebpageObject>() {
        @Override
        public WebpageObject createFromParcel(Parcel source) {
            return new WebpageObject(source);            
        }

        @Override
        public WebpageObject[] newArray(int size) {
            return new WebpageObject[size];
        }
    };

    public WebpageObject() {
    }

    /**
     * The parcel holds only base-class data, so this delegates fully to super(in), matching
     * writeToParcel.
     */
    public WebpageObject(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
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

    public String defaultText;
}
