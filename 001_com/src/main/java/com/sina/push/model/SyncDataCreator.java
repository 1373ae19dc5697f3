/*
 * Rebuilds SyncData objects from a Parcel; createFromParcel and newArray delegate to the typed
 * helpers below.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SyncDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readSyncData(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public SyncData readSyncData(Parcel source){
		SyncData syncData = new SyncData();
		
		// The leading int sizes the buffer, so the writer must put the length before the bytes.
		byte[] mPacket = new byte[source.readInt()];
		source.readByteArray(mPacket);
		syncData.setPacket(mPacket);
		
		return syncData;
	}
	
	public SyncData[] createArray(int size) {
		return new SyncData[size];
	}
}
