/*
 * Builds a version packet whose flag and type bytes are both 0 and whose body is the message
 * version 1 written with a 4-byte width, while still taking the next shared serial number.
 */
package com.sina.push.message;

import android.content.Context;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * int 版本号
 * 
 */
public class VersionMessage {

	private int protocolVersion = 0;
	private int messageVersion = 1;
	
	public BinMessage toPacket(Context context) {
		BinMessage.Builder builder = new BinMessage.Builder((byte) 0, (byte) 0, (byte)Protocol.serialNo++);
		builder.writeInt(messageVersion, 4);
		return builder.build();
	}

	@Override
	public String toString() {
		return "VersionMessage [protocolversion=" + protocolVersion + "]";
	}


}
