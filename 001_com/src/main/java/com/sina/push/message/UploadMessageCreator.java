/*
 * Reads an UploadMessage back from a parcel in three steps, length, then the block bytes, then the
 * log id, mirroring writeToParcel.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadMessageCreator implements Parcelable.Creator<UploadMessage> {

	@Override
	public UploadMessage createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public UploadMessage[] newArray(int size) {
		return createArray(size);
	}

	public UploadMessage readMessage(Parcel source) {
		UploadMessage message = new UploadMessage();
		// The array is sized from the stored length because Parcel.readByteArray needs the target
		// length to equal the written one.
		byte[] block = new byte[source.readInt()];
		source.readByteArray(block);
		message.setBlock(block);
		message.setLogid(source.readString());
		return message;
	}

	public UploadMessage[] createArray(int size) {
		return new UploadMessage[size];
	}
}
