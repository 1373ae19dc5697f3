/*
 * Backs MpsData.CREATOR by reading an MpsData from a Parcel one field at a time. The reads follow
 * MpsData.writeToParcel exactly: an int type, eight strings from contentFormat to icon, an int
 * vibrate, four strings from launchImage to uniqId, and then two string lists.
 */
package com.sina.push.packet;

import android.os.Parcel;
import android.os.Parcelable;

final class MpsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createMps(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMpsArray(size);
    }

    public MpsData createMps(Parcel source) {
        MpsData mps = new MpsData();
        mps.setType(source.readInt());
        mps.setContentFormat(source.readString());
        mps.setTitleFormat(source.readString());
        mps.setDesc(source.readString());
        mps.setData(source.readString());
        mps.setTts(source.readString());
        mps.setBadge(source.readString());
        mps.setSound(source.readString());
        mps.setIcon(source.readString());
        mps.setVibrate(source.readInt());
        mps.setLaunchImage(source.readString());
        mps.setDisplay(source.readString());
        mps.setActButton(source.readString());
        mps.setUniqId(source.readString());
        // readStringList fills the lists the new MpsData already holds, and they start empty;
        // contentArgs must be read before titleArgs to match the write order.
        source.readStringList(mps.getContentArgs());
        source.readStringList(mps.getTitleArgs());

        return mps;
    }

    public MpsData[] newMpsArray(int size) {
        return new MpsData[size];
    }
}
