/*
 * Rebuilds a SmartHeartBeatMessage from a parcel, reading aid as a string and then interval as an
 * int, in the order writeToParcel wrote them.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class SmartHeartBeatMessageCreator implements Parcelable.Creator<SmartHeartBeatMessage>{

	@Override
	public SmartHeartBeatMessage createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public SmartHeartBeatMessage[] newArray(int size) {
		return createArray(size);
	}

	public SmartHeartBeatMessage readMessage(Parcel source) {
		SmartHeartBeatMessage message = new SmartHeartBeatMessage();
		message.setAid(source.readString());
		// The interval keeps its full int range here; only toPacket writes it with a 2-byte width.
		message.setInterval(source.readInt());
		return message;
	}

	public SmartHeartBeatMessage[] createArray(int size) {
		return new SmartHeartBeatMessage[size];
	}
}
