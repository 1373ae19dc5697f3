/*
 * Holds an int type code and an int value as a BasePacket subtype, filled through setters.
 */
package com.sina.push.packet;

public class ActionPacket extends BasePacket {

    private int type;

    private int value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        // Renders both ints in one bracketed line, e.g. type 3 and value 7 give
        // "ActionPacket:[type=3,value=7]".
        strb.append("ActionPacket:[type=").append(type).append(",value=").append(value).append("]");
        return strb.toString();
    }

}
