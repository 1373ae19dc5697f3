/*
 * Carries a single command string as a media object, with its own parcel format and a length-based
 * validity check.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class CmdObject extends BaseMediaObject{

    public CmdObject() {
    }

    /**
     * Reads only command and does not call super(in), matching writeToParcel, which writes nothing
     * from the base class.
     */
    public CmdObject(Parcel in) {
        command = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
    }

    public static final Parcelable.Creator<CmdObject> CREATOR = new Parcelable.Creator<CmdObject>() {
        @Override
        public CmdObject createFromParcel(Parcel source) {
            return new CmdObject(source);
        }

        @Override
        public CmdObject[] newArray(int size) {
            return new CmdObject[size];
        }
    };

    /**
     * Valid only for 1 to 1024 characters. For example, "" or a 1025-character command returns
     * false.
     */
    @Override
    public boolean isValid() {
        if (command == null || command.length() == 0 || command.length() > 1024) {
            return false;
        }
        return true;
    }

    @Override
    protected BaseMediaObject applyExtra(String params) {
        return this;
    }

    public String command;

}
