/*
 * Type-1009 command carrying a DeleteFeedBackMessage as its receipt, which stays null until set
 * through the setter.
 */
package com.sina.push.service.command;

import com.sina.push.message.DeleteFeedBackMessage;

public class MessageReceiptCommand extends Command {

	private DeleteFeedBackMessage receipt;

	public MessageReceiptCommand() {
		setType(1009);
	}

	public DeleteFeedBackMessage getReceipt() {
		return receipt;
	}

	public void setReceipt(DeleteFeedBackMessage receipt) {
		this.receipt = receipt;
	}

}
