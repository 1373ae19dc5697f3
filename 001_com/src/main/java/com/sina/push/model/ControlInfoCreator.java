/*
 * Rebuilds ControlInfo objects from a Parcel; createFromParcel and newArray delegate to the typed
 * helpers below.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ControlInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readControlInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public ControlInfo readControlInfo(Parcel source){
		ControlInfo controlInfo = new ControlInfo();
		
		// Reads two ints, type then value; the writer must use that same order.
		controlInfo.setControlType(source.readInt());
		controlInfo.setControlValue(source.readInt());
		
		return controlInfo;
	}
	
	public ControlInfo[] createArray(int size) {
		return new ControlInfo[size];
	}
}
