/*
 * Holds one channel entry with an id, name, container id, two flags and a log string. It is filled
 * from JSON by initFromJsonObject or changed later through setters, and equality depends on the
 * container id alone.
 */
package com.sina.weibochaohua.card.supertopic.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelItem extends BaseCardInfo implements Serializable {

	private String id; //: 模块标记
	private String name;
	private String containerId;    //: 模块对应的containerId
	private boolean defaultAdd;
	private boolean mustShow;
	private String actLog;

	public ChannelItem() {
		super();
	}

	public ChannelItem(JSONObject itemJson) throws WeiboParseException {
		super(itemJson);
	}

	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
		containerId = jsonObject.optString("containerid");
		// Both flags are true only for the integer 1. A missing key gives 0 and so false.
		defaultAdd = jsonObject.optInt("default_add") == 1;
		mustShow = jsonObject.optInt("must_show") == 1;
		actLog = jsonObject.optString("act_log");
		return this;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContainerId() {
		return containerId;
	}

	public boolean isDefaultAdd() {
		return defaultAdd;
	}

	public boolean isMustShow() {
		return mustShow;
	}

	@Override
	public boolean equals(Object o) {
		// Two items with the same containerId are equal even if their names or flags differ, so
		// list lookups such as contains or indexOf match on containerId. Anything that is not a
		// ChannelItem is unequal.
		return o instanceof ChannelItem? containerId.equals(((ChannelItem) o).containerId) : false;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public void setDefaultAdd(boolean defaultAdd) {
		this.defaultAdd = defaultAdd;
	}

	public void setMustShow(boolean mustShow) {
		this.mustShow = mustShow;
	}

	public String getActLog() {
		return actLog;
	}

	public void setActLog(String actLog) {
		this.actLog = actLog;
	}
}
