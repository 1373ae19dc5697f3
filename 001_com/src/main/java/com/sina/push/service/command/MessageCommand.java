/*
 * Type-1008 command carrying a ClickFeedBackMessage, which stays null until a caller sets it.
 */
package com.sina.push.service.command;

import com.sina.push.message.ClickFeedBackMessage;

public class MessageCommand extends Command {

	private ClickFeedBackMessage message;

	public MessageCommand() {
		setType(1008);
	}

	public ClickFeedBackMessage getMessage() {
		return message;
	}

	public void setMessage(ClickFeedBackMessage message) {
		this.message = message;
	}

}
