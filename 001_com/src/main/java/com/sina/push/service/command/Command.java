package com.sina.push.service.command;

import android.os.Bundle;

/**
 * Base for all commands; each subclass fixes its type code in its constructor, and the bundle is
 * created once per instance.
 */
public abstract class Command {

	protected Bundle bundle = new Bundle();

	private int type;

	private String appId;

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

}
