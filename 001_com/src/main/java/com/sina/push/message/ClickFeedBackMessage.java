/*
 * Reports that a passed-through message was clicked: msgId, aid and time go to the server as a
 * type 0x16 packet, and the same three fields pass between processes as a Parcelable that
 * ClickFeedBackMessageCreator rebuilds.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * 用于通告透传消息被点击反馈。
 *
 */
public class ClickFeedBackMessage implements Parcelable{
	
	public static final Parcelable.Creator<ClickFeedBackMessage> CREATOR = new ClickFeedBackMessageCreator();
	private String msgId;
	private String aid;
	private int time;

	public ClickFeedBackMessage(String msgid, String aid, int time) {
		this.msgId = msgid;
		this.aid = aid;
		this.time = time;
	}



	/**
	 * Used by the creator, which fills the fields through the setters; until then they are null
	 * and zero.
	 */
	public ClickFeedBackMessage() {
	}

	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder(
				(byte) Protocol.HEADER, (byte) 0x16,(byte)Protocol.serialNo++);
		builder.writeString(msgId).writeString(aid).writeInt(time, 4);
		return builder.build();
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgid) {
		this.msgId = msgid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "ClickFeedBackMessage [msgid=" + msgId + ", aid=" + aid + ",time="
				+ time + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order msgId, aid, time must match the read order in
		// ClickFeedBackMessageCreator.readMessage.
		dest.writeString(msgId);
		dest.writeString(aid);
		dest.writeInt(time);		
	}

}
