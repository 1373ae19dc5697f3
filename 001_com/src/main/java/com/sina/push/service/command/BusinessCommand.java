/*
 * Type-1006 command carrying a BusinessMessage; the constructor fixes the type and callers attach
 * the message afterwards through the setter.
 */
package com.sina.push.service.command;

import com.sina.push.message.BusinessMessage;

public class BusinessCommand extends Command {

	private BusinessMessage businessMessage;
	
	public BusinessCommand() {
		setType(1006);
	}

	public BusinessMessage getBusinessMessage() {
		return businessMessage;
	}

	public void setBusinessMessage(BusinessMessage businessMessage) {
		this.businessMessage = businessMessage;
	}

	
	
}
