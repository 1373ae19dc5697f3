/*
 * Recreates a ClickFeedBackMessage from a parcel by reading two strings and an int in the order
 * writeToParcel wrote them, and supplies typed arrays for Parcelable containers.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class ClickFeedBackMessageCreator implements Parcelable.Creator<ClickFeedBackMessage> {

	@Override
	public ClickFeedBackMessage createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public ClickFeedBackMessage[] newArray(int size) {
		return createArray(size);
	}

	public ClickFeedBackMessage readMessage(Parcel source) {
		ClickFeedBackMessage message = new ClickFeedBackMessage();
		// Parcel.readString returns null where null was written, so a null msgId or aid survives
		// the round trip.
		message.setMsgId(source.readString());
		message.setAid(source.readString());
		message.setTime(source.readInt());
		return message;
	}

	public ClickFeedBackMessage[] createArray(int size) {
		return new ClickFeedBackMessage[size];
	}

}
