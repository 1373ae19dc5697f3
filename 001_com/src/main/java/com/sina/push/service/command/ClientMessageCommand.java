/*
 * Type-1007 command carrying a HeartBeatMessage; the constructor fixes the type and the message
 * stays null until attached through the setter.
 */
package com.sina.push.service.command;

import com.sina.push.message.HeartBeatMessage;

public class ClientMessageCommand extends Command {
	private HeartBeatMessage clientMessage;

	public ClientMessageCommand() {
		setType(1007);
	}

	public HeartBeatMessage getClientMessage() {
		return clientMessage;
	}

	public void setClientMessage(HeartBeatMessage clientMessage) {
		this.clientMessage = clientMessage;
	}

}
