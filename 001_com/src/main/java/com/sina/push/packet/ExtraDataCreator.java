/*
 * Backs ExtraData.CREATOR. createFromParcel builds an empty ExtraData and fills it with four
 * readString calls that match the write order, and newArray returns an ExtraData array of the
 * requested size.
 */
package com.sina.push.packet;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createExtraData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newExtraDataArray(size);
    }

    public ExtraData createExtraData(Parcel source) {
        ExtraData d = new ExtraData();
        d.setType(source.readString());
        d.setTitle(source.readString());
        d.setText(source.readString());
        d.setUrl(source.readString());
        return d;
    }

    public ExtraData[] newExtraDataArray(int size) {
        return new ExtraData[size];
    }
}
