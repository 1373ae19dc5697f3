/*
 * Builds Acts objects for Acts.CREATOR. createFromParcel reads the function name first and then
 * the argument list, mirroring the write order in Acts.writeToParcel, and newArray returns an Acts
 * array of the requested size.
 */
package com.sina.push.packet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ActsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createActs(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newActsArray(size);
    }

    public Acts createActs(Parcel source) {
        Acts acts = new Acts();
        acts.setFunName(source.readString());
        acts.addArgs(source.readArrayList(ArrayList.class.getClassLoader()));
        return acts;
    }

    public Acts[] newActsArray(int size) {
        return new Acts[size];
    }
}
