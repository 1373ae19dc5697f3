/*
 * Holds one reserve int that can be set but read back only through toString, which prints it after
 * "ReverseHeartBeatPacket = reserve:".
 */
package com.sina.push.packet;

public class ReverseHeartBeatPacket extends BasePacket {

    private int reserve;

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }
    
    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        strb.append("ReverseHeartBeatPacket = ").append("reserve:").append(reserve);
        return strb.toString();
    }
}
