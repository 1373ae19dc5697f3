/*
 * Sends a key-exchange block supplied by the caller, unchanged, as the body of a type 0x04 packet
 * under the common header and the shared serial counter.
 */
package com.sina.push.message;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

import java.util.Arrays;

/**
 * The client's RC4 key exchange message.
 * prêt un modle pour MESSAGE-TYPE = 0x04.
 *
 */
public class C2SRC4KeyMessage {
	
	private byte[] block;

	public C2SRC4KeyMessage(byte[] block) {
		this.block = block;
	}

	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder((byte) Protocol.HEADER, (byte) 0x4,(byte)Protocol.serialNo++);
		// The array is held by reference, so any change made to it before toPacket runs is what
		// gets sent.
		builder.writeBytes(block);
		return builder.build();
	}

	@Override
	public String toString() {
		return "C2SRC4KeyMessage [block=" + Arrays.toString(block) + "]";
	}
}
