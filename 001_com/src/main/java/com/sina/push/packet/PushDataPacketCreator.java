/*
 * Backs PushDataPacket.CREATOR. It reads the source JSON, message id, app id, Acts list, MpsData
 * and extras in the order PushDataPacket.writeToParcel writes them.
 */
package com.sina.push.packet;

import android.os.Parcel;
import android.os.Parcelable;

final class PushDataPacketCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createPushDataPacket(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPushDataPacketArray(size);
    }

    public PushDataPacket createPushDataPacket(Parcel source) {
        PushDataPacket packet = new PushDataPacket();
        packet.setSrcJson(source.readString());
        packet.setMsgID(source.readString());
        packet.setAppId(source.readInt());
        // readTypedList fills the packet's own acts list, building each element with Acts.CREATOR.
        source.readTypedList(packet.getActs(), Acts.CREATOR);
        packet.setMps(source.readParcelable(MpsData.class
                .getClassLoader()));
        // putExtras merges the read Bundle into the packet's existing, empty extras instead of
        // replacing that Bundle.
        packet.putExtras(source.readBundle());
        return packet;
    }

    public PushDataPacket[] newPushDataPacketArray(int size) {
        return new PushDataPacket[size];
    }
}
