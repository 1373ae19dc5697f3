/*
 * Parses toolbar menu data whose shape depends on a type key. Type 0, the default, reads menus as
 * an array of JsonButton. Type 1 reads menus as one object that Gson maps to a ToolBar. The result
 * is stored untyped in data, so callers must check getType before casting getToolbarData.
 * handlerType is read alongside it and defaults to 0.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.lightning.widget.toolbar.ToolBar;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.sdk.models.JsonButton;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListToolbarMenus extends BaseCardInfo implements Serializable {

	public static final String ARTICLE_HANDLER_CLASS = "com.sina.weibo.qadetail.controller.GuideFollowController";

	private static final long serialVersionUID = 5281914494979625400L;

	/**
	 * 按钮为JsonButton数组类型
	 */
	public static final int TYPE_JSONBUTTON = 0;
	/**
	 * 按钮为ToolButton类型单个按钮
	 */
	public static final int TYPE_TOOLBUTTON = 1;
	
	/**
	 * An ArrayList of JsonButton for type 0, a ToolBar for type 1. It stays null when menus has
	 * the wrong JSON shape or type is any other value.
	 */
	private Object data;
	private int type;
	
	public static final int HANDLER_TYPE_DEFAULT = 0;
	public static final int HANDLER_TYPE_ARTICLE = 1;
    public static final int HANDLER_TYPE_SEARCH = 2;
	private int handlerType;

	public CardListToolbarMenus() {
	}

	public CardListToolbarMenus(String jsonStr) throws WeiboParseException  {
		// Parses here through initFromJsonString instead of passing the input to the superclass
		// constructor.
		initFromJsonString(jsonStr);
	}

	public CardListToolbarMenus(JSONObject jsonObj) throws WeiboParseException  {
		// Calls initFromJsonObject directly, so the type and data are set as soon as the object is
		// constructed.
		initFromJsonObject(jsonObj);
	}
	
	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		this.type = jsonObj.optInt("type", TYPE_JSONBUTTON);
		this.handlerType = jsonObj.optInt("handler_type",0);
		
		if (type == TYPE_JSONBUTTON) {
			JSONArray jsonButtonsArray = jsonObj.optJSONArray("menus");
			if (jsonButtonsArray != null) {
				JsonButton jsonButton;
				ArrayList<JsonButton> menus = new ArrayList<JsonButton>();
				// Skips non-object entries; an empty array still yields an empty list rather than
				// null.
				for (int i = 0; i < jsonButtonsArray.length(); i++) {
					JSONObject menuObject = jsonButtonsArray.optJSONObject(i);
					if (menuObject != null) {
						jsonButton = new JsonButton(menuObject);
						menus.add(jsonButton);
					}
				}
				this.data = menus;
			}
		} else if (type == TYPE_TOOLBUTTON) {
			JSONObject toolButtonObject = jsonObj.optJSONObject("menus");
			if (toolButtonObject != null) {
				// The menus object is turned back into a string so that GsonUtils can map it onto
				// the ToolBar class.
				this.data = GsonUtils.fromJson(toolButtonObject.toString(), ToolBar.class);
			}
		}
		
		return this;
	}

	
	public int getType() {
		return type;
	}
	
	public int getHandlerType() {
		return handlerType;
	}
	
	public Object getToolbarData() {
		return data;
	}
}
