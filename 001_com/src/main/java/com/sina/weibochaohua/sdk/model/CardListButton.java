/*
 * Holds one button parsed from JSON: its jump scheme, a numeric type, display text and an
 * actionlog string kept inside an ActionLogForGson wrapper.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class CardListButton extends BaseCardInfo implements Serializable {

	private static final long serialVersionUID = 3256328365098035968L;
	
	private String scheme;//按钮的跳转 scheme
	private int type;//按钮的类型
	private String content;//按钮的文字描述
	private ActionLogForGson actionlog;
	
	public CardListButton(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}
	
	public CardListButton(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
		// Missing keys become empty strings and a type of 0. The wrapper is always created, so the
		// getter finds it after parsing.
		scheme = jsonObj.optString("scheme");
		type = jsonObj.optInt("type", 0);
		content = jsonObj.optString("content");
		actionlog = new ActionLogForGson();
		actionlog.content = jsonObj.optString("actionlog");
		return this;
	}

	public String getActionlog() {
		// Returns an empty string while no wrapper exists, for example before parsing or a setter
		// call.
		return actionlog != null ? actionlog.content : "";
	}

	public void setActionlog(String actionlog) {
		// Creates the wrapper lazily so the setter works on an object that was never parsed.
		if (this.actionlog == null) {
			this.actionlog = new ActionLogForGson();
		}
		this.actionlog.content = actionlog;
	}

	public String getScheme() {
		return scheme;
	}
	
	public int getType() {
		return type;
	}
	
	public String getContent() {
		return content;
	}
	

}
