/*
 * Parses one channel from JSON. It reads the flat fields, then parses nested sub-channels
 * recursively as Channel objects and sub-tags as ChannelTag. It also reads an optional
 * FilterGroupInfo, a list of CardListGroupItem and the action-log string, which it wraps in an
 * ActionLogForGson. Integer flags are read as booleans by comparing them with 1. newInstance
 * builds a default channel without JSON. getFilter_group and getActionLog create an empty value on
 * first use, so they do not return null.
 */
package com.sina.weibochaohua.sdk.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelItem2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends BaseCardInfo implements ChannelItem2,Serializable{

	private static final long serialVersionUID = -2808640138069509770L;
	/**
	 * Channel built without JSON: id "0", default_add 1 so isAddChannel is true, must_show 0 so
	 * isMustShow is false; scheme, containerid and all lists stay null.
	 */
	public static Channel newInstance() {
		Channel channel = new Channel();
		channel.setId("0");
		channel.setName("");
		channel.setMust_show(0);
		channel.setDefault_add(1);
		channel.setType("");
		return channel;
	}
	
	private static final String KEY_AUTO_REFRESH_INTERVAL = "autorefresh_interval";
	
	private static final String KEY_TIP_UNREAD_INTERVAL = "tipunread_interval";
	
	/**
	 * Both interval defaults are 0, used when the JSON key is missing or not a number.
	 */
	private static final int DefaultAutoRefreshInterval = 0;
	
	private static final int DefaultTipUnreadInterval = 0;
	
	private String id;

	private String name;

	private int default_add;

	private String type;

	private String scheme;

	private int must_show;
	
	private String containerid;

	private String channeType;
	
	private boolean reloadStrategy;
	
	private int autoRefreshInterval;
	
	private int tipUnreadInterval;
	
	private String apiPath;
	
	/**
	 * Gson reads and writes this field under the name "actionlog", the same key initFromJsonObject
	 * takes its content from.
	 */
	@SerializedName("actionlog")
	private ActionLogForGson actionLog;
	
	public boolean isReloadStrategy() {
		return reloadStrategy;
	}

	public void setReloadStrategy(boolean reloadStrategy) {
		this.reloadStrategy = reloadStrategy;
	}

	private List<ChannelTag> sub_tags;

	private ArrayList<Channel> sub_channel_list;
	
	private FilterGroupInfo filter_group_info;
	
	private ArrayList<CardListGroupItem> filter_group;
	
	public Channel() {
	}

	public Channel(String jsonStr) throws WeiboParseException {
		super(jsonStr);

	}

	public Channel(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		default_add = jsonObj.optInt("default_add");
		type = jsonObj.optString("type");
		scheme = jsonObj.optString("scheme");
		must_show = jsonObj.optInt("must_show");
		containerid = jsonObj.optString("containerid");
		// Only the value 1 turns reloading on; 0, any other number or a missing key leaves it
		// false.
		reloadStrategy = jsonObj.optInt("reload_strategy") == 1;
		// channeType and type are read from the same "type" key, so they hold the same value until
		// one of the setters changes it.
		channeType = jsonObj.optString("type");
		autoRefreshInterval = jsonObj.optInt(KEY_AUTO_REFRESH_INTERVAL, DefaultAutoRefreshInterval);
		tipUnreadInterval = jsonObj.optInt(KEY_TIP_UNREAD_INTERVAL, DefaultTipUnreadInterval);
		apiPath = jsonObj.optString("apipath");
		JSONArray jsonArray = jsonObj.optJSONArray("sub_channel_list");
		if (jsonArray != null) {
			// A present but empty array gives an empty list; a missing array leaves
			// sub_channel_list untouched, which is null on a fresh object.
			sub_channel_list = new ArrayList<Channel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				// Each element is parsed as a full Channel, so sub-channels can carry their own
				// sub_channel_list to any depth.
				Channel channel = new Channel(object);
				if (channel != null) {
					sub_channel_list.add(channel);
				}
			}
		}
		
		JSONArray subTagArray = jsonObj.optJSONArray("sub_tags");
		// Unlike sub_channel_list, an empty "sub_tags" array leaves sub_tags null.
		if (subTagArray != null && subTagArray.length() > 0) {
			sub_tags = new ArrayList<ChannelTag>(subTagArray.length());
			for (int i = 0; i < subTagArray.length(); i++) {
				try {
					// getJSONObject throws for an element that is not an object, and ChannelTag
					// throws when it has no "name"; the catch skips that element and keeps going,
					// e.g. [{"name":"a"},{"scheme":"x"}] yields one tag.
					JSONObject object = subTagArray.getJSONObject(i);
					if (object != null) {
						ChannelTag tag = new ChannelTag(object);
						sub_tags.add(tag);
					}
				} catch (JSONException e) {
				}
			}
		}
		JSONObject defaultFilterGroupInfoJsonObj = jsonObj.optJSONObject("filter_group_info");
		if (defaultFilterGroupInfoJsonObj != null) {
			filter_group_info = new FilterGroupInfo(defaultFilterGroupInfoJsonObj);
		}
		JSONArray filterGroupJsonArray = jsonObj.optJSONArray("filter_group");
		if (filterGroupJsonArray != null) {
			// The list is created only when null, so parsing again into the same object appends
			// new filter groups after the old ones instead of replacing them.
			if (filter_group == null) {
				filter_group = new ArrayList<CardListGroupItem>(filterGroupJsonArray.length());
			}
			for (int i = 0; i < filterGroupJsonArray.length(); ++i) {
				JSONObject filterGroupInfoJsonObj = filterGroupJsonArray.optJSONObject(i);
				if (filterGroupInfoJsonObj != null) {
					CardListGroupItem mFilterGroupdInfo = new CardListGroupItem(filterGroupInfoJsonObj);
					filter_group.add(mFilterGroupdInfo);
				}
			}
		}
		// A new wrapper is made on each parse; a missing "actionlog" key leaves its content "".
		actionLog = new ActionLogForGson();
		actionLog.content = jsonObj.optString("actionlog");
		return this;
	}
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDefault_add() {
		return default_add;
	}

	public void setDefault_add(int default_add) {
		this.default_add = default_add;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public boolean isAddChannel() {
		return default_add == 1;
	}

	public ArrayList<Channel> getSub_channel_list() {
		return sub_channel_list;
	}

	public void setSub_channel_list(ArrayList<Channel> sub_channel_list) {
		this.sub_channel_list = sub_channel_list;
	}

	public int getMust_show() {
		return must_show;
	}

	public void setMust_show(int must_show) {
		this.must_show = must_show;
	}

	public boolean isMustShow() {
		return must_show == 1;
	}

	public String getContainerid() {
		return containerid;
	}

	public void setContainerid(String containerid) {
		this.containerid = containerid;
	}

	public String getChanneType() {
		return channeType;
	}

	public void setChanneType(String channeType) {
		this.channeType = channeType;
	}

	public int getAutoRefreshInterval() {
		return autoRefreshInterval;
	}

	public int getTipUnreadInterval() {
		return tipUnreadInterval;
	}

	public List<ChannelTag> getSubTags() {
		return sub_tags;
	}

	public FilterGroupInfo getFilter_group_info() {
		return filter_group_info;
	}

	public void setFilter_group_info(FilterGroupInfo filter_group_info) {
		this.filter_group_info = filter_group_info;
	}

	/**
	 * Creates and stores an empty list on first call, so callers get a non-null list even when no
	 * "filter_group" array was parsed.
	 */
	public ArrayList<CardListGroupItem> getFilter_group() {
		if (filter_group == null) {
			filter_group = new ArrayList<CardListGroupItem>();
		}
		return filter_group;
	}

	public void setFilter_group(ArrayList<CardListGroupItem> filter_group) {
		this.filter_group = filter_group;
	}

	/**
	 * Same lazy creation, covering objects from the no-arg constructor or newInstance, where
	 * actionLog is never set.
	 */
	public ActionLogForGson getActionLog() {
		if (actionLog == null){
			actionLog = new ActionLogForGson();
		}
		return actionLog;
	}

	/**
	 * Answers the mustShow query from ChannelItem2 with the must_show == 1 test.
	 */
	@Override
	public boolean mustShow() {
		return isMustShow();
	}

	/**
	 * Unlike the other string getters in this class, this one turns null into "".
	 */
	public String getApiPath() {
		return apiPath == null ? "" : apiPath;
	}

	public void setApiPath(String apiPath) {
		this.apiPath = apiPath;
	}
	
	
}
