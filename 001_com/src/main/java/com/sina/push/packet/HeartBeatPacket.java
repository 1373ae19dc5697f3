/*
 * Holds a single int heartbeat time, with a getter, a setter, and a toString that prints the value
 * in brackets.
 */
package com.sina.push.packet;

public class HeartBeatPacket extends BasePacket {

	/** 心跳时间 */
	private int heartBeatTime;

	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(int heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

    @Override
    public String toString() {
        return "HeartBeatPacket [heartBeatTime=" + heartBeatTime + "]";
    }
}
