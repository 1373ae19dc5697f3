/*
 * Type-1005 command that holds the aid string passed at construction.
 */
package com.sina.push.service.command;

public class BindAidCommand extends Command {
	private String aid;

	public BindAidCommand(String aid) {
		this.aid = aid;
		setType(1005);
	}
}
