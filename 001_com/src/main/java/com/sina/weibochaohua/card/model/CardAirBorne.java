/*
 * Card model for a user-linked item that, after the superclass parses the common card fields,
 * reads a user record, a description, a timeline type and a list of content strings from JSON.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAirBorne extends PageCardInfo {
	private static final long serialVersionUID = -3022437859007070164L;
	private JsonUserInfo user;
	private String desc;
	private List<String> contents;
	private int timelineType;

	/**
	 * Constructor
	 */
	public CardAirBorne() {
	}

	/**
	 * Constructor
	 * 
	 * @param jsonObj
	 * @throws WeiboParseException
	 */
	public CardAirBorne(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	/**
	 * Constructor
	 * 
	 * @param jsonStr
	 * @throws WeiboParseException
	 */
	public CardAirBorne(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	@Override
	public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		super.initFromJsonObject(jsonObj);

		// optString returns a nested value as JSON text, and JsonUserInfo parses that text only
		// when it is non-empty, so an absent "user" leaves the field as it was, null on a new
		// object.
		String userStr = jsonObj.optString("user");
		if (!TextUtils.isEmpty(userStr)) {
			user = new JsonUserInfo(userStr);
		}
		desc = jsonObj.optString("desc");
		// optInt gives 0 when "timeline_type" is missing.
		timelineType = jsonObj.optInt("timeline_type");

		JSONArray contentJsonArray = jsonObj.optJSONArray("content");
		// A fresh list on each parse; a missing or empty "content" array yields an empty list,
		// never null.
		contents = new ArrayList<String>();

		if (contentJsonArray != null && contentJsonArray.length() > 0) {
			for (int i = 0; i < contentJsonArray.length(); i++) {
				// Each element is stored in its string form, so non-string entries are converted
				// rather than rejected.
				contents.add(contentJsonArray.optString(i));
			}
		}
		return this;
	}

	public int getTimelineType() {
		return timelineType;
	}

	public void setTimelineType(int timelineType) {
		this.timelineType = timelineType;
	}

	public JsonUserInfo getUser() {
		return user;
	}

	public void setUser(JsonUserInfo user) {
		this.user = user;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<String> getContents() {
		return contents;
	}

	public void setContents(List<String> contents) {
		this.contents = contents;
	}
}
