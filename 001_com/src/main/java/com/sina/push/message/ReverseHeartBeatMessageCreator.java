/*
 * Restores a ReverseHeartBeatMessage from a parcel by reading its single int, and creates arrays
 * for Parcelable containers.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class ReverseHeartBeatMessageCreator implements Parcelable.Creator<ReverseHeartBeatMessage>{

	@Override
	public ReverseHeartBeatMessage createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public ReverseHeartBeatMessage[] newArray(int size) {
		return createArray(size);
	}

	public ReverseHeartBeatMessage readMessage(Parcel source) {
		// Uses the implicit no-argument constructor; the value comes in only through setReverse.
		ReverseHeartBeatMessage message = new ReverseHeartBeatMessage();
		message.setReverse(source.readInt());
		return message;
	}

	public ReverseHeartBeatMessage[] createArray(int size) {
		return new ReverseHeartBeatMessage[size];
	}
}
