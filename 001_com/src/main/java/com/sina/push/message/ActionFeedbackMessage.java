/*
 * Builds the outgoing action feedback packet of type 0x1c from three integers, each written with a
 * 2-byte width in the order type, value, result.
 */
package com.sina.push.message;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * 动作反馈消息：type|value|actionResult，各以 2 字节写入。
 * prêt un modle pour MESSAGE-TYPE = 0x1c.
 *
 */
public class ActionFeedbackMessage {
	
	
	private int actionType;
	private int value;
	private int actionResult;

	public ActionFeedbackMessage(int type, int value, int result) {
		this.actionType = type;
		this.value = value;
		this.actionResult = result;
	}

	public BinMessage toPacket() {
		// Each call takes the shared Protocol.serialNo and then advances it; the cast keeps only
		// the low byte, so a counter of 300 goes out as 44.
		BinMessage.Builder builder = new BinMessage.Builder((byte) Protocol.HEADER, (byte) 0x1c,(byte)Protocol.serialNo++);
		builder.writeInt(actionType, 2).writeInt(value, 2).writeInt(actionResult, 2);
		return builder.build();
	}

	@Override
	public String toString() {
		return "ActionFeedbackMessage:[type=" + actionType + ", value=" + value + ", actionResult=" + actionResult + "]";
	}
}
