/*
 * Card model holding an action description and an action scheme. initFromJsonObject reads both
 * with optString, so a missing key gives "". Objects made with the no-arg constructor return null
 * from both getters until a setter runs.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelDetailItem extends BaseCardInfo implements Serializable {

	private static final long serialVersionUID = -3718974773345952021L;
	private String action_desc;
	private String action_scheme;

	public ChannelDetailItem() {
	}

	public ChannelDetailItem(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	public ChannelDetailItem(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
		// Both fields are overwritten on each parse, so no value from an earlier parse survives.
		action_desc = jsonObj.optString("action_desc");
		action_scheme = jsonObj.optString("action_scheme");
		return this;
	}

	public String getAction_desc() {
		return action_desc;
	}

	public void setAction_desc(String action_desc) {
		this.action_desc = action_desc;
	}

	public String getAction_scheme() {
		return action_scheme;
	}

	public void setAction_scheme(String action_scheme) {
		this.action_scheme = action_scheme;
	}
}
