/*
 * Type-1003 command carrying an UploadMessage as its status, attached through the setter.
 */
package com.sina.push.service.command;

import com.sina.push.message.UploadMessage;

public class StatusCommand extends Command {
	private UploadMessage status;

	public StatusCommand() {
		setType(1003);
	}

	public UploadMessage getStatus() {
		return status;
	}

	public void setStatus(UploadMessage status) {
		this.status = status;
	}

}
