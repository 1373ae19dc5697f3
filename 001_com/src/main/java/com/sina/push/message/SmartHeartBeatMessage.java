/*
 * Carries an aid and a heartbeat interval, sent as a type 0x22 packet with the interval in a
 * 2-byte width, and parcelable so SmartHeartBeatMessageCreator can rebuild it from aid and then
 * interval.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * SH消息，用来保存智能心跳间隔
 * prêt un modle pour MESSAGE-TYPE = 0x22.
 *
 */
public class SmartHeartBeatMessage implements Parcelable{

	public static final Parcelable.Creator<SmartHeartBeatMessage> CREATOR = new SmartHeartBeatMessageCreator();
	private String aid;
	private int interval;

	/**
	 * For the creator, which fills aid and interval afterwards through the setters.
	 */
	public SmartHeartBeatMessage() {
	}

	public SmartHeartBeatMessage(String aid, int interval) {
		this.aid = aid;
		this.interval = interval;
	}

	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder((byte) Protocol.HEADER,
				(byte) 0x22,(byte)Protocol.serialNo++);
		builder.writeString(aid).writeInt(interval, 2);
		return builder.build();
	}

	@Override
	public String toString() {
		// The serial shown is the shared counter's current value, which the next packet will use.
		return "SmartHeartBeatMessage [aid = " + aid + ", interval = " + interval + ", serialNo = " + Protocol.serialNo + "]";
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(aid);
		dest.writeInt(interval);
	}

}
