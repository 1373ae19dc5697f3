/*
 * Control command for the push service, built either empty through setters or from an Intent's
 * extras. It carries a channel code, a command code, one or several string parameters, a
 * Parcelable extra and raw bytes.
 */
package com.sina.push.model;

import android.content.Intent;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

/**
 * 封装业务类控制命令
 */
public class Command {
	
	private int channelCode;
	private int cmdCode;
	private String param;
	private String[] params;
	private Parcelable extra;
	private byte[] byteArray;
	
	public Command(){
		channelCode = 0;
		cmdCode = 0;
		param = null;
		params = null;
		extra = null;
		byteArray = null;
	}
	
	/**
	 * Each field comes from a fixed extra key. A missing key gives 0 for the codes and null for
	 * the rest, and a null Intent leaves every field at the same defaults.
	 */
	public Command(Intent cmd){
		if(cmd != null){
			channelCode = cmd.getIntExtra("key.command.channel", 0);
			cmdCode = cmd.getIntExtra("key.command", 0);
			param = cmd.getStringExtra("key.command.param");
			params = cmd.getStringArrayExtra("key.command.params");
			extra = cmd.getParcelableExtra("key.command.extra");
			byteArray = cmd.getByteArrayExtra("key.command.byteArray");
		}
	}

	public int getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(int channelCode) {
		this.channelCode = channelCode;
	}

	public int getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(int cmdCode) {
		this.cmdCode = cmdCode;
	}

	public String[] getParams() {
		return params;
	}
	
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public Parcelable getExtra() {
		return extra;
	}

	public void setExtra(Parcelable extra) {
		this.extra = extra;
	}
	
	public byte[] getByteArray() {
		return byteArray;
	}

	/**
	 * Prints channelCode, cmdCode and params, and extra only when it is non-null; param and
	 * byteArray are never printed.
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("Command: [");
		result.append("channelCode=").append(channelCode)
		.append(", ")
		.append("cmdCode=").append(cmdCode)
		.append(", ")
		.append("params=").append(PushUtils.arrayToString(params));
		if(extra != null){
			result.append(", extra=").append(extra.toString());
		}
		result.append("]");
		return result.toString();
	}
}
