/*
 * Holds the fields of an authentication reply: an int result, an aid string, a close flag, and a
 * gateway ip and port, each set through its own setter.
 */
package com.sina.push.packet;

public class AuthPacket extends BasePacket {

    private int result;

    private String aid;

    private int close;

    private String gatewayIp;

    private int gatewayPort;

    private String gatewayAddr;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Lists every field on one line, including close, which has no getter, so the reply can be
        // read in full from this text alone.
        return "AuthPacket [result=" + result + ", aid=" + aid + ", close=" + close
                + ", gatewayIp=" + gatewayIp + ", gatewayPort=" + gatewayPort + ", gatewayAddr="
                + gatewayAddr + "]";
    }

}
