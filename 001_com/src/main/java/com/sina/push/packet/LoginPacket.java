/*
 * Holds the int result of a login reply, exposed through a getter and setter and printed by
 * toString.
 */
package com.sina.push.packet;

public class LoginPacket extends BasePacket {
	
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
    
    @Override
    public String toString() {
        return "LoginPacket [result=" + result + "]";
    }
}
