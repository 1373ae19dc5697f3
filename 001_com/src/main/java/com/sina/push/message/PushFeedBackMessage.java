/*
 * Acknowledges a push message by writing its msgId and the aid as two strings in a type 0x12
 * packet.
 */
package com.sina.push.message;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * 用于通告push消息反馈的类。
 *
 */
public class PushFeedBackMessage {
	
	private String msgId;
	private String aid;

	public PushFeedBackMessage(String msgid, String aid) {
		this.msgId = msgid;
		this.aid = aid;
	}


	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder(
				(byte) Protocol.HEADER, (byte) 0x12,(byte)Protocol.serialNo++);
		// Only these two strings form the body; unlike click and delete feedback, there is no time
		// field.
		builder.writeString(msgId).writeString(aid);
		return builder.build();
	}


	@Override
	public String toString() {
		return "PushFeedBackMessage [msgid=" + msgId + ", aid=" + aid + "]";
	}

}
