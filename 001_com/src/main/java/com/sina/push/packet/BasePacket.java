/*
 * Common base for the packet types, holding a packet type name and a size that subclasses inherit
 * and set through setters.
 */
package com.sina.push.packet;

public abstract class BasePacket {
    private String packetType;
    private int size;

    public String getPacketType() {
        return packetType;
    }

    public void setPacketType(String packetType) {
        this.packetType = packetType;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
