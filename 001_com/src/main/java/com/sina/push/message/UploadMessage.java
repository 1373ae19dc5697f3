/*
 * Pairs a raw data block with a log id: toPacket sends the block followed by the id string in a
 * type 0x19 packet, and the parcel form puts the block's length first so UploadMessageCreator can
 * size its array.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

import java.util.Arrays;

/**
 * block|logid
 * prêt un modle pour MESSAGE-TYPE = 0x19. 
 *
 */
public class UploadMessage implements Parcelable{

	public static final Parcelable.Creator<UploadMessage> CREATOR = new UploadMessageCreator();
	private byte[] block;
	private String logid;
	

	public UploadMessage(byte[] data, String logid) {
		this.block = data;
		this.logid = logid;
	}

	/**
	 * Used by the creator before it sets block and logid.
	 */
	public UploadMessage() {
	}

	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder((byte) Protocol.HEADER,
				(byte) 0x19,(byte)Protocol.serialNo++);
		builder.writeBytes(block).writeString(logid);
		return builder.build();
	}

	@Override
	public String toString() {
		return "UploadMessage [ block=" + Arrays.toString(block) + ", logid=" + logid;
	}

	public void setBlock(byte[] data) {
		this.block = data;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// block must be non-null here, and the order length, bytes, logid must match
		// UploadMessageCreator.readMessage.
		dest.writeInt(block.length);
		dest.writeByteArray(block);
		dest.writeString(logid);
	}
	
	
}
