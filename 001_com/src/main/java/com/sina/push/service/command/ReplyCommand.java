/*
 * Type-1011 command carrying a SmartHeartBeatMessage reply, which stays null until attached
 * through the setter.
 */
package com.sina.push.service.command;

import com.sina.push.message.SmartHeartBeatMessage;

public class ReplyCommand extends Command {

	private SmartHeartBeatMessage reply;

	public ReplyCommand() {
		setType(1011);
	}

	public SmartHeartBeatMessage getReply() {
		return reply;
	}

	public void setReply(SmartHeartBeatMessage reply) {
		this.reply = reply;
	}

}
