/*
 * Holds the forward part of a status summary. The SummaryBase parent parses the shared fields
 * first, and then initFromJsonObject reads forward_info and the forward_list array into
 * StatusComment entries. The deprecated getForwards and getForwardInfo only delegate to
 * getStatusComments and getSummaryInfo, which turn missing values into empty ones.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardSummary extends SummaryBase {

	private static final long serialVersionUID = 3000493586110911311L;

	private List<StatusComment> forward_list;

	private String forward_info;

	public ForwardSummary(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	public ForwardSummary(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	/**
	 * 获取转发条目列表
	 * @deprecated 用替代 {@link #getStatusComments()} 方法
	 */
	@Deprecated
	public List<StatusComment> getForwards() {
		return getStatusComments();
	}

	/**
	 * 作为汇总时的评论条目信息
	 */
	public void setForwards(List<StatusComment> forwards) {
		this.forward_list = forwards;
	}

	/**
	 * 总的转发信息
	 * @deprecated 请用 {@link #getSummaryInfo()} 方法代替
	 */
	@Deprecated
	public String getForwardInfo() {
		return getSummaryInfo();
	}

	/**
	 * 总的转发信息
	 */
	public void setForwardInfo(String forwardInfo) {
		this.forward_info = forwardInfo;
	}

	/**
	 * Runs the base parse first and then reads this class's own keys; a missing forward_info
	 * becomes an empty string through optString. Entries are appended to the list already held, so
	 * a second call on the same object adds to what the first call stored.
	 */
	@Override
	public BaseJsonModel initFromJsonObject(JSONObject jsonObj)
			throws WeiboParseException {
		super.initFromJsonObject(jsonObj);

		String forwardInfo = jsonObj.optString("forward_info");
		setForwardInfo(forwardInfo);

		JSONArray jsonArray = jsonObj.optJSONArray("forward_list");
		if (jsonArray != null) {
			if (forward_list == null) {
				forward_list = new ArrayList<StatusComment>();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				StatusComment statusForward = new StatusComment(obj);
				if (statusForward != null) {
					forward_list.add(statusForward);
				}
			}
		}
		return this;
	}

	@Override
	public SummaryType getSummaryType() {
		return SummaryType.FORWARD;
	}

	@Override
	public List<StatusComment> getStatusComments() {
		// When nothing was parsed or set, each call returns a fresh empty list, so items added to
		// that list are not kept in this object.
		if (forward_list == null) {
			return new ArrayList<StatusComment>();
		}

		return forward_list;
	}

	@Override
	public String getSummaryInfo() {
		if (forward_info == null) {
			return "";
		} else {
			return forward_info;
		}
	}
}
