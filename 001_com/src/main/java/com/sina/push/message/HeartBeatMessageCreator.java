/*
 * Rebuilds a HeartBeatMessage from a parcel, reading aid and then appid in the order writeToParcel
 * wrote them.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class HeartBeatMessageCreator implements Parcelable.Creator<HeartBeatMessage>{

	@Override
	public HeartBeatMessage createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public HeartBeatMessage[] newArray(int size) {
		return createArray(size);
	}

	public HeartBeatMessage readMessage(Parcel source) {
		HeartBeatMessage message = new HeartBeatMessage();
		message.setAid(source.readString());
		// appid is parceled as a full int, so it arrives here whole even though toPacket later
		// writes it with only a 2-byte width.
		message.setAppId(source.readInt());
		
		return message;
	}

	public HeartBeatMessage[] createArray(int size) {
		return new HeartBeatMessage[size];
	}

}
