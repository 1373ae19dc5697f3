package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the objects a share message carries (text, image, web page, music, video ...): the
 * fields they share, their parceling and the checks every object must pass.
 */
public abstract class BaseMediaObject implements Parcelable {

    public String actionUrl;
    public String schema;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;

    public BaseMediaObject() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a subclass must read its own fields after
     * this, in the order it writes them.
     */
    public BaseMediaObject(Parcel in) {
        actionUrl = in.readString();
        schema = in.readString();
        identify = in.readString();
        title = in.readString();
        description = in.readString();
        // Gives null when a null array was written, so thumbData stays optional.
        thumbData = in.createByteArray();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionUrl);
        dest.writeString(schema);
        dest.writeString(identify);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByteArray(thumbData);
    }

    /**
     * The shared fields stay within their limits: action url up to 512 characters, title up to
     * 512, description up to 1024, thumbnail up to 32 KB.
     */
    public boolean isValid() {
        // Null fields pass every check. Text limits count characters, not bytes.
        if (actionUrl != null && actionUrl.length() > 512) {
            return false;
        }
        if (title != null && title.length() > 512) {
            return false;
        }
        if (description != null && description.length() > 1024) {
            return false;
        }
        // 32 * 1024 = 32768 bytes: a thumbnail of 32768 bytes passes, one of 32769 fails.
        if (thumbData != null && thumbData.length > 32 * 1024) {
            return false;
        }
        return true;
    }

    /** Applies extra settings given as JSON text; returns this object. */
    protected abstract BaseMediaObject applyExtra(String params);
}
