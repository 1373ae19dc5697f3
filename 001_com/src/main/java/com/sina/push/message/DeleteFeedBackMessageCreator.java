/*
 * Turns a parcel back into a DeleteFeedBackMessage by reading msgId, aid and time in write order,
 * and creates arrays for Parcelable containers.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class DeleteFeedBackMessageCreator implements Parcelable.Creator<DeleteFeedBackMessage> {

	@Override
	public DeleteFeedBackMessage createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public DeleteFeedBackMessage[] newArray(int size) {
		return createArray(size);
	}

	public DeleteFeedBackMessage readMessage(Parcel source) {
		// Fields start empty and are filled in the same sequence as writeToParcel; reading out of
		// order would swap aid and msgId.
		DeleteFeedBackMessage message = new DeleteFeedBackMessage();
		message.setMsgId(source.readString());
		message.setAid(source.readString());
		message.setTime(source.readInt());
		return message;
	}

	public DeleteFeedBackMessage[] createArray(int size) {
		return new DeleteFeedBackMessage[size];
	}

}
