/*
 * Holds one int interval for a smart heartbeat, with a getter and setter, and prints it after
 * "SmartHeartBeatPacket = interval:".
 */
package com.sina.push.packet;

public class SmartHeartBeatPacket extends BasePacket {

    /** 智能心跳时间 */
    private int interval;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        strb.append("SmartHeartBeatPacket = ").append("interval:")
                .append(interval);
        return strb.toString();
    }
}
