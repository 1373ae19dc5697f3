/*
 * Serializable name-and-scheme pair parsed from JSON and compared by value. "name" is required,
 * because getString throws JSONException when it is missing; a missing "scheme" becomes "".
 */
package com.sina.weibochaohua.sdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTag implements Serializable {

	private static final long serialVersionUID = 8617830605255142204L;

	private static final String KEY_NAME = "name";

	private static final String KEY_SCHEME = "scheme";

	private String name;

	private String scheme;

	public ChannelTag(JSONObject json) throws JSONException {
		this.name = json.getString(KEY_NAME);
		this.scheme = json.optString(KEY_SCHEME);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	/**
	 * Equal when both names and both schemes match, with null equal only to null, e.g. ("a", null)
	 * equals ("a", null) but not ("a", "").
	 */
	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if (obj instanceof ChannelTag) {
			ChannelTag other = (ChannelTag) obj;
			boolean nameFlag = false;
			if (this.name == null && other.name == null) {
				nameFlag = true;
			} else if (this.name != null && this.name.equals(other.name)) {
				nameFlag = true;
			}
			boolean schemeFlag = false;
			if (this.scheme == null && other.scheme == null) {
				schemeFlag = true;
			} else if (this.scheme != null && this.scheme.equals(other.scheme)) {
				schemeFlag = true;
			}
			flag = nameFlag && schemeFlag;
		}
		return flag;
	}

}
