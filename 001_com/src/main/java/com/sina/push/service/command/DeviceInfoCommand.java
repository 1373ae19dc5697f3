/*
 * Type-1001 command carrying a gdid that round-trips through an Android Bundle under the keys
 * "appid", "type" and "key.gdid".
 */
package com.sina.push.service.command;

import android.os.Bundle;

public class DeviceInfoCommand extends Command {
	private String gdid;

	public DeviceInfoCommand() {
		setType(1001);
	}

	public Bundle toBundle() {
		bundle.putString("appid", getAppId());
		bundle.putInt("type", getType());
		bundle.putString("key.gdid", getGdid());
		return bundle;
	}

	public Command fromBundle(Bundle bundle) {
		setAppId(bundle.getString("appid"));
		// Overwrites the type from the bundle, so a bundle without "type" leaves this command at
		// 0, not 1001.
		setType(bundle.getInt("type"));
		setGdid(bundle.getString("key.gdid"));
		return this;
	}

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

}
