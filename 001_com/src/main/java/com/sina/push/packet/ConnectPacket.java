/*
 * Holds the fields of a connect reply: a result, whether authentication is needed, a close flag,
 * and a server ip and port. All are set through setters and can be read back only through
 * toString, since the class has no getters.
 */
package com.sina.push.packet;

public class ConnectPacket extends BasePacket {

    private int result;

    private String protocolVersion;

    private int needAuth;

    private String serverAddr;

    private int close;

    private String serverIp;

    private int serverPort;

    public void setClose(int close) {
        this.close = close;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * The int passed in, whatever the parameter is called, is stored as needAuth and printed under
     * that name.
     */
    public void setNeedAuth(int body) {
        this.needAuth = body;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public String toString() {
        return "ConnectPacket [result=" + result + ", protocolVersion=" + protocolVersion
                + ", needAuth=" + needAuth + ", serverAddr=" + serverAddr + ", close=" + close
                + ", serverIp=" + serverIp + ", serverPort=" + serverPort + "]";
    }

    
}
