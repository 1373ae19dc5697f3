/*
 * Rebuilds a BusinessMessage from a parcel by reading the length prefix, allocating that many
 * bytes and filling them, mirroring writeToParcel field for field.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class BusinessMessageCreator implements Parcelable.Creator<BusinessMessage> {

	@Override
	public BusinessMessage createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public BusinessMessage[] newArray(int size) {
		return createArray(size);
	}

	public BusinessMessage readMessage(Parcel source) {
		BusinessMessage message = new BusinessMessage();
		int length = source.readInt();
		// A stored length of zero yields an empty payload, not null.
		byte[] data = new byte[length];
		source.readByteArray(data);
		message.setData(data);
		return message;
	}

	public BusinessMessage[] createArray(int size) {
		return new BusinessMessage[size];
	}
}
