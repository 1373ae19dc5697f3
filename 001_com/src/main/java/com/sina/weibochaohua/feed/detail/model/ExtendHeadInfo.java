/*
 * Data model for a header block: icon, title, description, scheme, object id, a follow flag and an
 * optional button. The String and JSONObject constructors hand their input to BaseJsonModel, and
 * initFromJsonObject parses it field by field with the org.json opt getters. The no-argument
 * constructor leaves every field at its default. SerializedName maps the JSON key button onto
 * mButton for Gson.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

import java.io.Serializable;

import org.json.JSONObject;

public class ExtendHeadInfo extends BaseJsonModel implements Serializable {
	public String icon;
	public String title;
	public String desc;
	public String scheme;
	public String object_id;
	public int is_follow;

	@SerializedName("button")
	public CommonButtonJson mButton;

	public ExtendHeadInfo() {
		super();
	}
	public ExtendHeadInfo(String json) throws WeiboParseException {
		super(json);
	}

	public ExtendHeadInfo(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	/* (non-Javadoc)
	 * @see com.sina.weibo.wcff.model.BaseJsonModel#initFromJsonObject(org.json.JSONObject)
	 */
	@Override
	public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		// A null object returns null and leaves the fields untouched.
		if (jsonObj == null){
			return null;
		}
		// For a missing key optString gives an empty string and optInt gives 0, so a missing key
		// never leaves these fields null.
		icon = jsonObj.optString("icon");
		title = jsonObj.optString("title");
		desc = jsonObj.optString("desc");
		scheme = jsonObj.optString("scheme");
		object_id = jsonObj.optString("object_id");
		is_follow = jsonObj.optInt("is_follow");
		// The button is built only when button is a JSON object. Otherwise mButton keeps its
		// previous value, which is null on a fresh instance.
		if( jsonObj.optJSONObject("button")!= null){
			mButton = new CommonButtonJson(jsonObj.optJSONObject("button"));
		}
		return this;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getObjectId() {
		return object_id;
	}

	public void setObjectId(String object_id) {
		this.object_id = object_id;
	}

	/**
	 * Returns the raw int from is_follow, 0 when the key was missing.
	 */
	public int getIsFollow() {
		return is_follow;
	}

	public void setIsFollow(int is_follow) {
		this.is_follow = is_follow;
	}

	public CommonButtonJson getButton() {
		return mButton;
	}

	public void setButton(CommonButtonJson mButton) {
		this.mButton = mButton;
	}
}
