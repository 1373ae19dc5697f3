/*
 * Holds a pushed message as a BasePacket subtype: an int flag saying whether a receipt is
 * expected, the message id, and the raw message data string.
 */
package com.sina.push.packet;

public class PushMsgPacket extends BasePacket {

	/** 是否需要返回回执 */
	private int feedBack;

	/** 消息id */
	private String msgID;

	/** 消息数据 */
	private String msgData;

	public int getFeedBack() {
		return feedBack;
	}

	public void setFeedBack(int feedBack) {
		this.feedBack = feedBack;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getMsgData() {
		return msgData;
	}

	public void setMsgData(String msgData) {
		this.msgData = msgData;
	}

	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		// Prints the three fields in the order feedBack, msgID, msgData after a "PushMsgPacket = "
		// prefix.
		strb.append("PushMsgPacket = ").append("feedBack:").append(feedBack)
				.append(" msgID:").append(msgID).append(" msgData:")
				.append(msgData);
		return strb.toString();
	}
}
