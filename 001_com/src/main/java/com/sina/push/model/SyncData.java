/*
 * Parcelable wrapper for one raw sync packet, written as its length followed by the byte array.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw sync (wesync) packet handed from the push service to the app.
 */
public class SyncData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SyncDataCreator();

    private byte[] packet;

    public byte[] getPacket() {
        return packet;
    }

    public void setPacket(byte[] packet) {
        this.packet = packet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null packet is written as zero-length, so the parcel always holds a length and an
        // array. The reader must take the int before the array.
        byte[] data = packet != null ? packet : new byte[0];
        dest.writeInt(data.length);
        dest.writeByteArray(data);
    }
}
