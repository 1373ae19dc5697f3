/*
 * Describes a close instruction with three ints: the wait before closing, the wait before
 * reconnecting, and a reason code.
 */
package com.sina.push.packet;

public class ClosePacket extends BasePacket {

    /** 关闭等待时间 */
    private int closeWait;

    /** 重连等待时间 */
    private int reconnectWait;

    /** 关闭原因 */
    private int reason;

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getCloseWait() {
        return closeWait;
    }

    public void setCloseWait(int closeWait) {
        this.closeWait = closeWait;
    }

    public int getReconnectWait() {
        return reconnectWait;
    }

    public void setReconnectWait(int reconnectWait) {
        this.reconnectWait = reconnectWait;
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        // Prints the three values in brackets separated by semicolons; for example, closeWait 5,
        // reconnectWait 30 and reason 2 give "[closeWait:5; reconnectWait:30; reason:2]".
        strb.append("[closeWait:").append(closeWait)
                .append("; reconnectWait:").append(reconnectWait)
                .append("; reason:").append(reason).append("]");
        return strb.toString();
     }
}
