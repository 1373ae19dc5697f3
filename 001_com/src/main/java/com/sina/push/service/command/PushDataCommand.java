/*
 * Type-1002 command carrying a PushDataPacket, which stays null until attached through the setter.
 */
package com.sina.push.service.command;

import com.sina.push.packet.PushDataPacket;

public class PushDataCommand extends Command {
	private PushDataPacket pushData;

	public PushDataCommand() {
		setType(1002);
	}

	public PushDataPacket getPushData() {
		return pushData;
	}

	public void setPushData(PushDataPacket pushData) {
		this.pushData = pushData;
	}

}
