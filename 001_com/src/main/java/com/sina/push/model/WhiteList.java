package com.sina.push.model;

import java.util.ArrayList;

/**
 * 白名单数据对象
 */
public class WhiteList {
	
	/**
	 * Both lists start empty, not null. The setters store the caller's list itself, so later
	 * changes by the caller show through here.
	 */
	private ArrayList<String> wmWhiteList = new ArrayList<String>();
	private ArrayList<String> fromWhiteList = new ArrayList<String>();
		
	/**
	 * set wm whitelist
	 */
	public void setWmWhiteList(ArrayList<String> wmWhiteList) {
		this.wmWhiteList = wmWhiteList;
	}
	
	/**
	 * get wm whitelist
	 */
	public ArrayList getWmWhiteList() {
		return this.wmWhiteList;
	}
	
	/**
	 * set from whitelist
	 */
	public void setFromWhiteList(ArrayList<String> fromWhiteList) {
		this.fromWhiteList = fromWhiteList;
	}
	
	/**
	 * get from whitelist
	 */
	public ArrayList getFromWhiteList() {
		return this.fromWhiteList;
	}

}
