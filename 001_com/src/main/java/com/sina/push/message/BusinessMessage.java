/*
 * Wraps an opaque byte payload that goes to the server as a type 0x1f packet and can also pass
 * between processes as a Parcelable; BusinessMessageCreator rebuilds it from the parcel layout
 * written here.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

import java.util.Arrays;

/**
 * prêt un modle pour MESSAGE-TYPE = 0x1f. 
 *
 */
public class BusinessMessage implements Parcelable{

	public static final Parcelable.Creator<BusinessMessage> CREATOR = new BusinessMessageCreator();

	
	private byte[] data;

	public BusinessMessage(byte[] data) {
		this.data = data;
	}

	public BusinessMessage() {
	}

	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder((byte) Protocol.HEADER, (byte) 0x1f,
				(byte) Protocol.serialNo++);
		builder.writeBytes(data);
		return builder.build();
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		return "BusinessMessage [data=" + Arrays.toString(data) + "]";
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The explicit length lets the creator size its array before readByteArray, which needs a
		// matching length; data must be non-null by this point.
		dest.writeInt(this.data.length);
		dest.writeByteArray(data);
	}
}
