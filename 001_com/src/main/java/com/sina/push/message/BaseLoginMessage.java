/*
 * Holds the login fields gdid, appid, aid and master and writes them as a type 0x0e packet whose
 * flag byte is the protocol header with bits 0x06 set; subclasses reuse these fields and the flag
 * helper.
 */
package com.sina.push.message;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;
import com.sina.push.util.PushLog;

public class BaseLoginMessage {

	protected String aid;
	protected String gdid;
	protected int appId;
	protected int master;
	
	public BaseLoginMessage(String gdid, int appid, String aid, int master) {
		this.aid = aid;
		this.gdid = gdid;
		this.appId = appid;
		this.master = master;
	}


	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder(generateFlag(Protocol.HEADER),(byte) 0x0e,(byte)Protocol.serialNo++);
		builder.writeString(gdid).writeInt(appId, 2).writeString(aid).writeInt(master, 1);
		return builder.build();
	}
	
	// 在传入的标志位上加上 0x06
	protected byte generateFlag(int encryptFlag){
		int defaultFlag = 0x02 | 0x01;
		// OR only adds bits, so an input of 0x01 becomes 0x07, and an input that already has 0x06
		// set comes back unchanged.
		int generatedFlag = encryptFlag | 0x06;
		PushLog.debug("LoginMessage, generatedFlag = " + generatedFlag);
		return (byte)generatedFlag;
	}

	@Override
	public String toString() {
		return "LoginMessage [gdid=" + gdid + ", appid=" + appId + ", aid=" + aid + ", master=" + master + "]";
	}
}
