/*
 * Serializes the connection handshake fields into a type 0x15 packet; every value is fixed at
 * construction, and toPacket writes them in the order given in the class comment.
 */
package com.sina.push.message;

import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;

/**
 * aid|gdid|client_ua|appid|gsid|uid|tokenid|master
 * prêt un modle pour MESSAGE-TYPE = 0x15. 
 *
 */
public class ConnectMessage {

	private String aid;
	private String gdid;
	private String clientUa;
	private int appId;
	private String gsid;
	private long uid;
	private String tokenId;
	private int master;

	public ConnectMessage(String aid, String gdid, String client_ua, int appid, String gsid, long uid, String token, int master) {
		this.aid = aid;
		this.gdid = gdid;
		this.clientUa = client_ua;
		this.appId = appid;
		this.gsid = gsid;
		this.uid = uid;
		this.tokenId = token;
		this.master = master;
	}


	public BinMessage toPacket() {
		BinMessage.Builder builder = new BinMessage.Builder((byte) Protocol.HEADER, (byte) 0x15,(byte)Protocol.serialNo++);
		// appid takes a 2-byte width and master a 1-byte width, while uid goes through writeLong;
		// the order of these calls is the order on the wire.
		builder.writeString(aid).writeString(gdid).writeString(clientUa).writeInt(appId, 2).writeString(gsid).writeLong(uid).writeString(tokenId).writeInt(master, 1);
		return builder.build();
	}

	@Override
	public String toString() {
		return "ConnectMessage [aid=" + aid + ", gdid=" + gdid + ", client_ua=" + clientUa + ", appid=" + appId + ", gsid=" + gsid + ", uid=" + uid + ", tokenid=" + tokenId
				+ ", master=" + master + "]";
	}
}
