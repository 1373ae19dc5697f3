/*
 * Carries the aid and appid of a keep-alive, sent as a type 0x10 packet and parcelable for handing
 * between processes; HeartBeatMessageCreator uses the empty constructor and the setters to rebuild
 * it.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * prêt un modle pour MESSAGE-TYPE = 0x10. 
 *
 */
public class HeartBeatMessage implements Parcelable {

    private String aid;
    private int appId;
    
    public static final Parcelable.Creator<HeartBeatMessage> CREATOR = new HeartBeatMessageCreator();
    
    public HeartBeatMessage(){}
    
	public HeartBeatMessage(String aid, int appid) {
		this.aid = aid;
		this.appId = appid;
	}

	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder(
				(byte) Protocol.HEADER, (byte) 0x10,(byte)Protocol.serialNo++);
		// appid is written with a 2-byte width after the aid string.
		builder.writeString(aid).writeInt(appId, 2);
		return builder.build();
	}

	@Override
	public String toString() {
		// This prints the counter after any earlier toPacket call, which is the serial the next
		// packet will take, not the one this message used.
		return "HeartBeatMessage [aid=" + aid + ", appid=" + appId + ",serialNO =  " + Protocol.serialNo + "]";
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAppId(int appid) {
		this.appId = appid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(aid);
		dest.writeInt(appId);
	}	
}
