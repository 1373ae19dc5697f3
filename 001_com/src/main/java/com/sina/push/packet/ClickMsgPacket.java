/*
 * Holds a reply to a clicked message: an int result code and the id of the message it refers to,
 * printed by toString as "ClickMsgPacket = result:… msgID:…".
 */
package com.sina.push.packet;

public class ClickMsgPacket extends BasePacket {

    /** 回包结果 */
    private int result;

    /** 消息id */
    private String msgID;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        strb.append("ClickMsgPacket = ").append("result:").append(result).append(" msgID:").append(msgID);
        return strb.toString();
    }
}
