/*
 * Like summary for a status: on top of SummaryBase parsing, it stores the like text and the
 * nicknames of users who liked. getSummaryInfo supplies the text, getSummaryType reports LIKE, and
 * getStatusComments always returns a new empty list.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeSummary extends SummaryBase {

	private static final long serialVersionUID = 3419878536254371646L;

	private String[] users_liked;
	private String like_info;

	public LikeSummary(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	public LikeSummary(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	public String[] getNicks() {
		return users_liked;
	}

	public void setNicks(String[] nicks) {
		users_liked = nicks;
	}

	/**
	 * Kept for older callers; returns the same null-safe text as getSummaryInfo.
	 */
	@Deprecated
	public String getLikeInfo() {
		return getSummaryInfo();
	}

	public void setLikeInfo(String likeInfo) {
		like_info = likeInfo;
	}

	@Override
	public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		// The base fields are parsed first, then the like-specific keys.
		super.initFromJsonObject(jsonObj);

		like_info = jsonObj.optString("like_info");

		JSONArray jsonArray = jsonObj.optJSONArray("users_liked");
		// The array is sized to the JSON array length, 0 when "users_liked" is absent. Example:
		// ["a","b"] gives a two-element array.
		int size = jsonArray == null ? 0 : jsonArray.length();
		users_liked = new String[size];
		if (jsonArray != null) {
			for (int i = 0; i < size; i++) {
				String nick = jsonArray.optString(i);
				users_liked[i] = nick;
			}
		}
		return this;
	}

	@Override
	public String getSummaryInfo() {
		// Returns "" when like_info is null.
		return like_info == null ? "" : like_info;
	}

	@Override
	public SummaryType getSummaryType() {
		return SummaryType.LIKE;
	}

	@Override
	public List<StatusComment> getStatusComments() {
		return new ArrayList<StatusComment>();
	}

}
