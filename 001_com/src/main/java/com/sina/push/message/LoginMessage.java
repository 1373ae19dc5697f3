/*
 * Extends the base login packet with appVersion and netStatus: it keeps type 0x0e and the header
 * flag with 0x06 set, and appends a version string and a one-byte network status after the base
 * fields.
 */
package com.sina.push.message;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * gdid|appid|aid|master|version|net_status
 * prêt un modle pour MESSAGE-TYPE = 0x0e. 
 *
 */
public class LoginMessage extends BaseLoginMessage{

    private String appVersion;
    private int netStatus;
    
	/**
	 * Without a network status the field stays 0 and is sent as a zero byte.
	 */
	public LoginMessage(String gdid, int appid, String aid, int master, String appVersion) {
		super(gdid,appid,aid,master);
		this.appVersion = appVersion;
	}
    
	public LoginMessage(String gdid, int appid, String aid, int master, String appVersion, int net_status) {
		this(gdid,appid,aid,master,appVersion);
		this.netStatus = net_status;
	}
	
	@Override
	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder(generateFlag(Protocol.HEADER),(byte) 0x0e,(byte)Protocol.serialNo++);
		builder.writeString(gdid).writeInt(appId, 2).writeString(aid).writeInt(master, 1).writeString(appVersion).writeInt(netStatus, 1);
		return builder.build();
	}

	@Override
	public String toString() {
		return "LoginMessage [gdid=" + gdid + ", appid=" + appId + ", aid=" + aid + ", master=" + master + ", appVersion = "
				+ appVersion + ", net_status = " + netStatus + "]";
	}
}
