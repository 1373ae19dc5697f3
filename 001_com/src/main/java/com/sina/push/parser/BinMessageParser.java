/*
 * Decodes downstream binary messages into packet objects: parse picks a packet class from the
 * numeric message type and passes the body to a matching reader, and an unlisted type yields null.
 * Readers walk the body with running offsets. Variable-length fields use a prefix decoded by
 * readFlagLength and readDataLength, and are then copied with range-checked readString or readInt.
 * Errors reach the caller as PushParseException thrown through sneakyThrow without a throws
 * clause, and short bodies that overrun an array are reported the same way. parseSyncPacket alone
 * tolerates a bad logid string and stores null for it.
 */
package com.sina.push.parser;

import com.sina.push.exception.PushParseException;
import com.sina.push.packet.BasePacket;
import com.sina.push.packet.ActionPacket;
import com.sina.push.packet.AuthPacket;
import com.sina.push.packet.ClickMsgPacket;
import com.sina.push.packet.ConnectPacket;
import com.sina.push.packet.ClosePacket;
import com.sina.push.packet.HeartBeatPacket;
import com.sina.push.packet.LoginPacket;
import com.sina.push.packet.PushMsgPacket;
import com.sina.push.packet.ReverseHeartBeatPacket;
import com.sina.push.packet.SmartHeartBeatPacket;
import com.sina.push.packet.WesyncMsgPacket;
import com.sina.push.proxy.BinMessage;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

/**
 * @ClassName: BinMessageParser
 * @Description: Bin消息数据解析类
 */

public class BinMessageParser {

    /**
     * 将服务器下行的消息转换为Packet对象。
     *
     * @param binMessage  服务器下行的消息包封装对象。
     * @return  服务器下行的消息包对象。
     * @throws PushParseException
     */
    public static BasePacket parse(BinMessage binMessage) {
    	
        // Stays null when msgType matches no case, so callers get null for unknown types.
        BasePacket packet = null;
        int msgType = binMessage.getMsgType();
        byte[] body = binMessage.getBody();
        // Several readers index body directly, and the prefix decoders do no bounds checks, so a
        // short body raises IndexOutOfBoundsException; the catch turns it into a
        // PushParseException.
        try {
            switch (msgType) {
                case 11:
                    packet = new ConnectPacket();
                    parseConnectResult((ConnectPacket)packet, body);
                    break;
                case 13:
                    packet = new AuthPacket();
                    parseAuthResult((AuthPacket)packet, body);
                    break;
                case 15:
                    packet = new LoginPacket();
                    parseLoginResult((LoginPacket)packet, body);
                    break;
                case 17:
                    packet=new HeartBeatPacket();
                    // Only heartbeat, push and action packets (types 17, 19, 27) carry the message
                    // size over from the BinMessage.
                    packet.setSize(binMessage.getSize());
                    parseHeartBeat((HeartBeatPacket)packet, body);
                    break;
                case 19:
                    packet=new PushMsgPacket();
                    packet.setSize(binMessage.getSize());
                    parsePushMsg((PushMsgPacket)packet, body);
                    break;
                case 23:
                    packet=new ClickMsgPacket();
                    parseClickResult((ClickMsgPacket)packet, body);
                    break;
                case 20:
                    packet=new ClosePacket();
                    parseDisconnect((ClosePacket)packet,body);
                    break;
                case 27:
                    packet=new ActionPacket();
                    packet.setSize(binMessage.getSize());
                    parseActionPacket((ActionPacket)packet, body);
                    break;
                case 24:
                    packet=new WesyncMsgPacket();
                    parseSyncPacket((WesyncMsgPacket)packet, body);
                    break;
                case 32:
                    packet = new ReverseHeartBeatPacket();
                    parseReverseHeartbeat((ReverseHeartBeatPacket)packet, body);
                    break;
                case 35:
                    packet = new SmartHeartBeatPacket();
                    parseSmartHeartbeat((SmartHeartBeatPacket)packet, body);
                    break;
                default:
                    break;
            }
        } catch (PushParseException e) {
            //解析异常不做声明,原样抛出
            throw sneakyThrow(e);
        } catch (IndexOutOfBoundsException e) {
            //数据长度不足时按解析异常抛出
            throw sneakyThrow(new PushParseException("BinMessageParser.parse: server data error"));
        }
        return packet;
    }

    /**
     * @Description:解析消息点击包
     */
    private static void parseClickResult(ClickMsgPacket packet, byte[] body) throws PushParseException {
        packet.setPacketType("ClickResult");

        int beginIndex=0;
        // The message id is a length-prefixed string starting at offset 0.
        int flagLength=readFlagLength(body,beginIndex);
        int dataLength=readDataLength(body,beginIndex,flagLength);

        String msgId=readString(body,beginIndex+flagLength,dataLength);
        packet.setMsgID(msgId);

        // The result is taken from the last byte of the body, not from the byte after the id, so
        // any bytes between the two are ignored.
        packet.setResult(body[body.length-1]);
    }

    /**
     * @Description:解析断开连接包
     */
    private static void parseDisconnect(ClosePacket packet, byte[] body) throws PushParseException {
        packet.setPacketType("Disconnect");

        int beginIndex=0;
        // Fixed layout: 1-byte reason at offset 0, 2-byte close wait at offset 1, 2-byte reconnect
        // wait at offset 3.
        int reason=readInt(body,beginIndex,1);
        packet.setReason(reason);

        int closeWait=readInt(body,beginIndex+1,2);
        packet.setCloseWait(closeWait);

        int reconnectWait=readInt(body,beginIndex+1+2,2);
        packet.setReconnectWait(reconnectWait);
    }

    /**
     * @Description:推送消息包
     */
    private static void parsePushMsg(PushMsgPacket packet,byte[] body) throws PushParseException {
        packet.setPacketType("PushMsg");

        int beginIndex=0;

        int msgIDFlagLength=readFlagLength(body, beginIndex);
        int msgIDLength=readDataLength(body,beginIndex,msgIDFlagLength);
        String msgID=readString(body, beginIndex+msgIDFlagLength, msgIDLength);
        packet.setMsgID(msgID);

        // The data field's prefix starts right after the id; e.g. a 1-byte prefix with length 5
        // puts it at offset 6.
        int msgDataFlagLength=readFlagLength(body,beginIndex+msgIDFlagLength+msgIDLength);
        int msgDataLength=readDataLength(body,beginIndex+msgIDFlagLength+msgIDLength,msgDataFlagLength);
        String msgData=readString(body,beginIndex+msgIDFlagLength+msgIDLength+msgDataFlagLength,msgDataLength);
        packet.setMsgData(msgData);

        // Feedback is always the last byte of the body, whatever the two strings' lengths.
        packet.setFeedBack(body[body.length-1]);
    }

    /**
     * @Description:心跳返回包
     */
    private static void parseHeartBeat(HeartBeatPacket packet, byte[] body) throws PushParseException {
        packet.setPacketType("HeartBeat");
        // The interval is the first two bytes; readInt throws if the body is shorter.
        int interval = readInt(body, 0, 2);
        packet.setHeartBeatTime(interval);
    }

    /**
     * @Description:登录返回包
     */
    private static void parseLoginResult(LoginPacket packet,byte[] body){
        packet.setPacketType("LoginResult");

        // Only byte 0 is read; an empty body overruns and is reported through parse's catch.
        packet.setResult(body[0]);
    }

    /**
     * @Description:认证返回包
     */
    private static void parseAuthResult(AuthPacket packet,byte[] body) throws PushParseException {
        packet.setPacketType("AuthResult");
        // Layout: result byte, length-prefixed aid, close byte, length-prefixed gateway IP, 2-byte
        // port.
        packet.setResult(body[0]);

        int startIndex=1;
        int aidFlagLength = readFlagLength(body, startIndex);
        int aidLength = readDataLength(body,startIndex,aidFlagLength);
        PushLog.debug("AuthPacket datalength = " + String.valueOf(aidLength));
        String aid= readString(body, startIndex + aidFlagLength, aidLength);
        packet.setAid(aid);
        // The close byte sits directly after the aid. With a 1-byte prefix and aid length 4, the
        // aid is bytes 2–5 and close is byte 6.
        packet.setClose(body[startIndex+aidFlagLength+aidLength]);

        // The +1 skips the close byte, so in that example the IP prefix begins at offset 7.
        startIndex=startIndex+aidFlagLength+aidLength+1;
        int ipFlagLength = readFlagLength(body, startIndex);
        int ipLength = readDataLength(body,startIndex,ipFlagLength);
        PushLog.debug("AuthPacket ipDatalength = " + String.valueOf(ipLength));
        String gatewayIp=readString(body,startIndex+ipFlagLength,ipLength);
        packet.setGatewayIp(gatewayIp);

        startIndex=startIndex+ipFlagLength+ipLength;
        int port=readInt(body,startIndex,2);
        packet.setGatewayPort(port);
    }

    /**
     * @Description:连接返回信息
     */
    private static void parseConnectResult(ConnectPacket packet, byte[] body) throws PushParseException {
        packet.setPacketType("ConnectResult");

        // Three single-byte fields come first: result, need-auth and close.
        int beginIndex=0;
        //返回结果
        byte result = body[beginIndex];
        packet.setResult(result);

        //是否需要认证
        byte needAuth = body[beginIndex+1];
        packet.setNeedAuth(needAuth);

        //是否断开连接
        byte close = body[beginIndex+2];
        packet.setClose(close);

        // The server IP's length prefix starts at offset 3, after the three flag bytes.
        int ipFlagLength = readFlagLength(body, beginIndex+3);
        int ipLength = readDataLength(body,beginIndex+3,ipFlagLength);
        //ip
        String serverIp = readString(body, beginIndex + 3 + ipFlagLength, ipLength);
        packet.setServerIp(serverIp);
        //端口
        int serverPort = readInt(body, beginIndex+3+ipFlagLength+ipLength,2);
        packet.setServerPort(serverPort);
    }

    /**
     * @Description:活动包
     */
    private static void parseActionPacket(ActionPacket packet, byte[] body) throws PushParseException {
        packet.setPacketType("ActionPacket");

        // Two 2-byte fields at offsets 0 and 2 give type and value.
        int type = readInt(body, 0, 2);
        packet.setType(type);

        int value = readInt(body, 0+2, 2);
        packet.setValue(value);
    }

    /**
     * @Description:同步包解析
     */
	private static void parseSyncPacket(WesyncMsgPacket packet, byte[] body) throws PushParseException {
        String logid = null;

        packet.setPacketType("wesync downPacket");
        int beginIndex=0;

        //解析Data及其长度
        int dataFlagLength=readFlagLength(body,beginIndex);
        int datalength = readDataLength(body,beginIndex,dataFlagLength);
        PushLog.debug("dealSyncMsgPacket, datalength = " + datalength);
        // A data length above 524288 is rejected before any buffer is allocated.
        if (datalength > 524288) {
            throw new PushParseException("BinMessageParser.dealSyncMsgPacket:read length overflow");
        }

        byte[] downData = null;
        // A zero length leaves downData null instead of an empty array.
        if (datalength > 0) {
            try {
            	byte[] temp = new byte[datalength];
                PushLog.info("dealSyncMsgPacket:[body.length="+body.length+",datalength="+datalength+"]");
                // The copy starts after the prefix. If the body is shorter than the declared
                // length, the exception is rethrown as PushParseException.
                System.arraycopy(body,beginIndex+dataFlagLength,temp,0,datalength);
                downData = temp;

            } catch (Exception e){
                e.printStackTrace();
                throw new PushParseException("BinMessageParser.dealSyncMsgPacket, ArrayIndexOutOfBoundsException when arrayCopy");
            }
        }
        packet.setDownData(downData);

        //解析logid
        int logidFlagLength=readFlagLength(body,beginIndex+dataFlagLength+datalength);
        int loglistLength = readDataLength(body,beginIndex+dataFlagLength+datalength,logidFlagLength);
        // A failure reading the logid string is only printed; the finally block stores null, and
        // the packet is still returned.
        try {
            logid = readString(body, beginIndex+dataFlagLength+datalength+logidFlagLength, loglistLength);
        } catch (PushParseException e) {
            e.printStackTrace();
        } finally {
            packet.setLogid(logid);
        }
    }

    /**
     * @Description:通道测试包解析
     */
    private static void parseReverseHeartbeat(ReverseHeartBeatPacket packet, byte[] body) throws PushParseException {
        packet.setPacketType("ReverseHeartbeatPacket");

        int beginIndex=0;
        int reverseDataLength = 4;
        // The reserve value is the first four bytes.
        int getIntData = readInt(body, beginIndex, reverseDataLength);
        packet.setReserve(getIntData);
        // Reads the same four bytes again just for the log line.
        PushLog.debug("dealReversePacket: getIntData = "+readInt(body, beginIndex, reverseDataLength));
    }

    /**
     * @Description:完美心跳包解析
     */
    private static void parseSmartHeartbeat(SmartHeartBeatPacket packet, byte[] body) throws PushParseException {
        packet.setPacketType("SmartHeartbeatPacket");

        // The interval is the first two bytes.
        int interval = readInt(body, 0, 2);
        packet.setInterval(interval);
    }

    /**
     * @Title: readString
     * @Description:解析字符串
     */
    private static String readString(byte[] body, int index,int length) throws PushParseException {
        // Lengths above 524288 are refused before any allocation.
        if (length > 524288) {
            throw new PushParseException("BinMessageParser.getStringData:read length overflow");
        }

        // Comparing length with body.length - index avoids overflow in index + length. E.g. length
        // 10, index 8, length 3: 3 > 2 fails.
        if ( index < 0 || length < 0 || length > (body.length - index) ) {
            throw new PushParseException("BinMessageParser.getStringData: server data error");
        }

        byte[] databyte = new byte[length];
        System.arraycopy(body, index, databyte, 0, length);
        // Bytes are decoded with the platform's default charset.
        String sData = new String(databyte);

        return sData;
    }

    /**
     * @Description: 解析整数
     */
    private static int readInt(byte[] body, int index,int length ) throws PushParseException {
        int intData = 0;

        // The same limits as readString apply; the log text names dealReversePacket whichever
        // reader called.
        if (length > 524288) {

            PushLog.debug("dealReversePacket: max length exception ");

            throw new PushParseException("BinMessageParser.getStringData:read length overflow");
        }

        if ( index < 0 || length < 0 || length > (body.length - index)) {

            PushLog.debug("dealReversePacket: second length exception ");

            throw new PushParseException("BinMessageParser.getStringData: server data error");
        }

        byte[] databyte = new byte[length];
        System.arraycopy(body, index, databyte, 0, length);
        // The byte order and sign handling of the conversion are left to PushUtils.bytesToInt.
        intData = PushUtils.bytesToInt(databyte);

        return intData;
    }

    /**
     * @Title: readFlagLength
     */
    private static int readFlagLength(byte[] body, int index){
        // The top two bits of the first prefix byte give how many bytes the length prefix spans,
        // minus one.
        int flag = (body[index] & 0xC0) >> 6;
        flag &= 0x3;
        // The result ranges 1–4 and counts the first byte itself, so data begins at index + this
        // value.
        return flag + 1;
    }

    /**
     * @Title: readDataLength
     */
    private static int readDataLength(byte[] body, int index, int flagLength){
        int dataLength = 0;
        // Builds the length big-endian. The first byte supplies its low six bits, and each further
        // prefix byte is shifted in. E.g. 0x41 0x02: flag 1 gives 2 bytes, then 0x01<<8 | 0x02 =
        // 258.
        for (int i=0; i<flagLength; i++) {
            if (i == 0) {
                dataLength = body[index] & 0x3F;
            } else {
                dataLength <<= 8;
                dataLength |= (body[i+index] & 0xFF);
            }
        }
        return dataLength;
    }

    /**
     * @Description: 抛出受检异常而不需声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts throwing a
        // checked exception undeclared. The erased cast does nothing at runtime, and the original
        // exception propagates. The RuntimeException return type lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }

}
