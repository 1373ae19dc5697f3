/*
 * Splits a channel list from JSON into the user's channels and the other channels, using each
 * Channel's default_add flag. While doing so it counts how many of the user's channels must be
 * shown. It also reads the selected container id, menu settings, share buttons and share content.
 * The copy constructor makes new list containers holding the same Channel and JsonButton objects:
 * adding to or removing from a copied list leaves the original alone, but changes to an element
 * show in both. isEmpty and getChannelIndex look only at user_channel_list.
 */
package com.sina.weibochaohua.sdk.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.sdk.models.JsonButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelList extends BaseCardInfo implements Serializable {

	private static final long serialVersionUID = 1942206135288908485L;
	
	public ChannelList(){		
	}
	
	/**
	 * Needs a non-null argument, since its fields are read directly; list fields that are null in
	 * the source stay null in the copy.
	 */
	public ChannelList(ChannelList channelList){
		if(channelList.user_channel_list != null){
			user_channel_list = new ArrayList<Channel>(channelList.user_channel_list);
		}
		if(channelList.other_channel_list != null){
			other_channel_list = new ArrayList<Channel>(channelList.other_channel_list);
		}
		selectContainerId = channelList.selectContainerId;
		show_menu = channelList.show_menu;
		menu_scheme = channelList.menu_scheme;
		if(channelList.share_menu_list != null){
			share_menu_list = new ArrayList<JsonButton>(channelList.share_menu_list);
		}
		can_share = channelList.can_share;
		share_content = channelList.share_content;
		mush_show_count = channelList.mush_show_count;
		fragmentCardListTitle = channelList.fragmentCardListTitle;
	}

	/**
	 * True for a null object, a null user list or an empty user list; channels held only in
	 * other_channel_list do not count.
	 */
	public static boolean isEmpty(ChannelList channelList) {
		return channelList == null || channelList.user_channel_list == null || channelList.user_channel_list.isEmpty();
	}

	public ChannelList(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	public ChannelList(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObj)
			throws WeiboParseException {
		// The counter and both lists are reset first, so parsing again into the same object starts
		// over instead of adding to old results.
		mush_show_count = 0;
		user_channel_list = new ArrayList<Channel>();
		other_channel_list = new ArrayList<Channel>();
		selectContainerId = jsonObj.optString(KEY_SELECT_CONTAINER_ID);
		show_menu = jsonObj.optString("show_menu");
		menu_scheme = jsonObj.optString("menu_scheme");
		can_share = jsonObj.optInt("can_share");
		fragmentCardListTitle = jsonObj.optString("title_top");
		JSONArray jsonChannel = jsonObj.optJSONArray("channel_list");
		if (jsonChannel != null) {
			for (int i = 0; i < jsonChannel.length(); i++) {
				JSONObject userChannelObj = jsonChannel.optJSONObject(i);
				if (userChannelObj != null) {
					Channel item = new Channel(userChannelObj);
					// default_add == 1 puts a channel in the user list and any other value puts it
					// in the other list. must_show is counted only for user channels: default_add
					// 1,0,1 with must_show 1,1,0 gives two user channels, one other channel and
					// mush_show_count 1.
					if(item.isAddChannel()){
						user_channel_list.add(item);
						if(item.isMustShow()){
							mush_show_count++;
						}
					}else{
						other_channel_list.add(item);
					}
				}
			}
		}

		// Always created, so getMenu_list is non-null after parsing even when there is no
		// "share_menu_list" array.
		share_menu_list = new ArrayList<JsonButton>();
		JSONArray jarrMenus = jsonObj.optJSONArray("share_menu_list");
		if(jarrMenus != null){
			for(int i = 0; i < jarrMenus.length(); ++i){
				JSONObject jobjMenusItem = jarrMenus.optJSONObject(i);
				if(jobjMenusItem != null){
					share_menu_list.add(new JsonButton(jobjMenusItem));
				}
			}
		}

		JSONObject objShareContent = jsonObj.optJSONObject("share_content");
		// When "share_content" is missing, share_content keeps its earlier value, null on a fresh
		// object.
		if(objShareContent != null){
			share_content = new ChannelShareContent(objShareContent);
		}
		return this;
	}

	private static final String KEY_SELECT_CONTAINER_ID = "select_id";

	private ArrayList<Channel> user_channel_list;
	private ArrayList<Channel> other_channel_list;
	private String selectContainerId;
	private String show_menu;
	private String menu_scheme;
	private List<JsonButton> share_menu_list;
	private int can_share;
	private ChannelShareContent share_content;
	private int mush_show_count;
	private String fragmentCardListTitle;

	public ArrayList<Channel> getUserChannel_list() {
		return user_channel_list;
	}

	public void setUserChannel_list(ArrayList<Channel> channel_list) {
		this.user_channel_list = channel_list;
	}
	
	public ArrayList<Channel> getOtherChannel_list() {
		return other_channel_list;
	}

	public void setOtherChannel_list(ArrayList<Channel> channel_list) {
		this.other_channel_list = channel_list;
	}

	/**
	 * Linear search for the first user channel whose containerid equals containerId. It returns -1
	 * for a null or empty id, a missing or empty user list, or no match; other_channel_list is not
	 * searched.
	 */
	public int getChannelIndex(String containerId) {
		int index = -1;
		if (user_channel_list == null || user_channel_list.isEmpty()
				|| TextUtils.isEmpty(containerId)) {
			return index;
		}
		for (int i = 0; i < user_channel_list.size(); i++) {
			if (containerId.equals(user_channel_list.get(i).getContainerid())) {
				index = i;
				break;
			}
		}
		return index;
	}

	public String getSelectContainerId() {
		return selectContainerId;
	}

	public void setSelectContainerId(String containerId) {
		this.selectContainerId = containerId;
	}

	/**
	 * Accepts "true" in any letter case or exactly "1"; null and every other string mean false.
	 */
	public boolean isShow_menu() {
		return ("true").equalsIgnoreCase(show_menu) || "1".equals(show_menu);
	}

	public void setShow_menu(String show_menu) {
		this.show_menu = show_menu;
	}

	public String getMenu_scheme() {
		return menu_scheme;
	}

	public void setMenu_scheme(String menu_scheme) {
		this.menu_scheme = menu_scheme;
	}

	public List<JsonButton> getMenu_list() {
		return share_menu_list;
	}

	public void setMenu_list(List<JsonButton> menu_list) {
		this.share_menu_list = menu_list;
	}

	public int getCan_share() {
		return can_share;
	}

	public void setCan_share(int can_share) {
		this.can_share = can_share;
	}

	/**
	 * Only the value 1 counts as shareable; 0, other numbers and a missing "can_share" key give
	 * false.
	 */
	public boolean isCanShare(){
		return can_share == 1;
	}

	public ChannelShareContent getShare_content() {
		return share_content;
	}

	public void setShare_content(ChannelShareContent share_content) {
		this.share_content = share_content;
	}

	public int getMush_show_count() {
		return mush_show_count;
	}

	public void setMush_show_count(int mush_show_count) {
		this.mush_show_count = mush_show_count;
	}

	public String getFragmentCardListTitle() {
		return fragmentCardListTitle;
	}

}
