/*
 * Command fixed at type 1010 that exposes a reverse heartbeat message as its acknowledgement.
 */
package com.sina.push.service.command;

import com.sina.push.message.ReverseHeartBeatMessage;

public class AckCommand extends Command {

	private ReverseHeartBeatMessage ack;

	public AckCommand() {
		setType(1010);
	}

	public ReverseHeartBeatMessage getAck() {
		return ack;
	}

}
