/*
 * Reports that a passed-through message was deleted, using the same msgId, aid and time layout as
 * the click feedback but sent as type 0x1d; it also parcels those three fields for
 * DeleteFeedBackMessageCreator to rebuild.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * 用于通告透传消息被删除的反馈。
 *
 */
public class DeleteFeedBackMessage implements Parcelable{
	
	public static final Parcelable.Creator<DeleteFeedBackMessage> CREATOR = new DeleteFeedBackMessageCreator();
	private String msgId;
	private String aid;
	private int time;

	public DeleteFeedBackMessage(String msgid, String aid, int time) {
		this.msgId = msgid;
		this.aid = aid;
		this.time = time;
	}

	/**
	 * No-argument form for the creator, which then sets each field through the setters.
	 */
	public DeleteFeedBackMessage() {
	}

	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder(
				(byte) Protocol.HEADER, (byte) 0x1d,(byte)Protocol.serialNo++);
		// Time is written with a 4-byte width after the two strings.
		builder.writeString(msgId).writeString(aid).writeInt(time, 4);
		return builder.build();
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
		return "DeleteFeedBackMessage [msgid=" + msgId + ", aid=" + aid + ",time="
				+ time + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with DeleteFeedBackMessageCreator.readMessage.
		dest.writeString(msgId);
		dest.writeString(aid);
		dest.writeInt(time);		
	}

}
