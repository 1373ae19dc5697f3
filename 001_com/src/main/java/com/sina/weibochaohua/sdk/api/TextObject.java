/*
 * Carries a plain text string as a media object. Its parcel form is the text alone, and it is
 * valid only within a length range.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TextObject extends BaseMediaObject
{
    public static final Parcelable.Creator<TextObject> CREATOR = new Parcelable.Creator<TextObject>() {
        @Override
        public TextObject createFromParcel(Parcel source) {
            return new TextObject(source);            
        }

        @Override
        public TextObject[] newArray(int size) {
            return new TextObject[size];
        }
    };

    public TextObject() {
    }

    /**
     * Reads only the text and skips the base class, matching writeToParcel.
     */
    public TextObject(Parcel in) {
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    /**
     * Accepts 1 to 1024 characters. A null, empty or 1025-character text fails.
     */
    @Override
    public boolean isValid() {
        if (text == null || text.length() == 0 || text.length() > 1024) {
            return false;
        }
        return true;
    }

    @Override
    protected BaseMediaObject applyExtra(String params) {
        return this;
    }

    public String text;
}
