/*
 * Parcelable holder of a server control command: two ints, type then value, written in that order.
 * The creator in CREATOR must read them back in that same order.
 */
package com.sina.push.model;

import android.os.Parcelable;
import android.os.Parcel;

/**
 * Control command sent by the server (type and value), broadcast to the app.
 */
public class ControlInfo implements Parcelable {
    /**
     * Android finds this field by name when it unparcels the object, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ControlInfoCreator();

    private int controlType;
    private int controlValue;

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getControlValue() {
        return controlValue;
    }

    public void setControlValue(int controlValue) {
        this.controlValue = controlValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(controlType);
        dest.writeInt(controlValue);
    }

    @Override
    public String toString() {
        return "ControlInfo [type=" + controlType + ", value=" + controlValue + "]";
    }
}
