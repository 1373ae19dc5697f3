/*
 * A serializable model that holds two strings, left and right. They are set either by the
 * two-string constructor or from JSON through initFromJsonObject, and both getters return an empty
 * string in place of null.
 */
package com.sina.weibochaohua.pagecard;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class PicInfoGroup extends BaseJsonModel implements Serializable {
    private String left;
    private String right;

	public String getLeft() {
		return left == null ? "" : left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getRight() {
		return right == null ? "" : right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public PicInfoGroup(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	public PicInfoGroup(String left, String right){
		this.left = left;
		this.right = right;
	}

	@Override
	public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
		// optString gives an empty string for a missing key, so after parsing neither field is
		// null.
		left = jsonObj.optString("left");
		right = jsonObj.optString("right");
		return this;
	}
}
