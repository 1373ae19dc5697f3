/*
 * Header data for a filter group: title, icon, icon name and icon scheme are parsed with
 * optString, and callers set and read a selected CardListGroupItem. The selected item is
 * transient, so Java serialization drops it, and a deserialized object returns null from
 * getSelectedGroupItem until the item is set again.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterGroupInfo extends BaseCardInfo implements Serializable {

	private static final long serialVersionUID = -6067181674932847416L;

	public FilterGroupInfo(JSONObject jsonObj) throws WeiboParseException{
		super(jsonObj);
		
	}
	public FilterGroupInfo(){
		
	}

	private String title;

	private String icon;

	private String icon_name;
	
	private String icon_scheme;
	
	/**
	 * Not read from JSON; only setSelectedGroupItem changes it.
	 */
	private transient CardListGroupItem selectedGroupItem;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconName() {
		return icon_name;
	}

	public void setIconName(String icon_name) {
		this.icon_name = icon_name;
	}
	
	public String getIconScheme() {
		return icon_scheme;
	}

	public void setIconScheme(String icon_scheme) {
		this.icon_scheme = icon_scheme;
	}

	public CardListGroupItem getSelectedGroupItem() {
		return selectedGroupItem;
	}

	public void setSelectedGroupItem(CardListGroupItem selectedGroupItem) {
		this.selectedGroupItem = selectedGroupItem;
	}

	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
		title = jsonObj.optString("title");
		icon = jsonObj.optString("icon");
		icon_name = jsonObj.optString("icon_name");
		icon_scheme = jsonObj.optString("icon_scheme");
		return this;
	}
}
