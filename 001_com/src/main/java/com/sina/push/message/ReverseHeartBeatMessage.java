/*
 * Holds one int that is sent as the 4-byte body of a type 0x21 packet, and parcels that int so
 * ReverseHeartBeatMessageCreator can rebuild it in another process.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * 逆向心跳。
 *
 */
public class ReverseHeartBeatMessage implements Parcelable{

	/**
	 * No constructor takes this value, so it stays 0 until setReverse is called.
	 */
	private int reverse;
	
	public static final Parcelable.Creator<ReverseHeartBeatMessage> CREATOR = new ReverseHeartBeatMessageCreator();
	
	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder((byte)Protocol.HEADER, (byte)0x21,(byte)Protocol.serialNo++);
		builder.writeInt(reverse, 4);
		return builder.build();
	}
	
	@Override
	public String toString() {
		return "ReverseHeartBeatMessage [reverse =" + reverse + ", serialNo = " + Protocol.serialNo + "]";
	}

	public void setReverse(int reserve) {
		this.reverse = reserve;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(reverse);
	}

}
