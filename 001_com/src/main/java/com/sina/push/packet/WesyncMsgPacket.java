/*
 * Holds a downstream byte array together with a log id string. setDownData stores the given array
 * reference itself, so later changes to that array show through getDownData.
 */
package com.sina.push.packet;

public class WesyncMsgPacket extends BasePacket {
    private String logid;

    private byte[] downData;

    public byte[] getDownData() {
        return downData;
    }

    public void setDownData(byte[] downdata) {
        this.downData = downdata;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        strb.append("WesyncMsgPacket:").append(" downData:").append(downData)
                .append(" logid:").append(logid);
        return strb.toString();
    }
}
