/*
 * Carries arguments between a sender that builds a fragment's arguments and the fragment that
 * reads them. A FragmentArgs instance is filled through chained setters and turned into a Bundle
 * by toBundle. The static getters then read that Bundle back under the same string keys. When the
 * bundle is null, the getters return "" for most strings, null for objects and false for booleans.
 * Initial data follows its own cycle: setInitData stores it, hasInitData tests it, clearInitData
 * drops it from the instance, and removeInitData drops it from a Bundle.
 */
package com.sina.weibochaohua.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.sdk.model.FilterGroupInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FragmentArgs
{
	/**
	 * Each key is written by toBundle and read by the matching static getter, so the two sides
	 * must use the same value or the reader finds nothing.
	 */
	private static final String ARG_CONTAINER_ID = "container_id";
	private static final String ARG_GROUP_INFO = "group_info";
	private static final String ARG_GROUP_ITEMS = "group_items";
	private static final String ARG_SCHEME = "scheme";
	private static final String ARG_API_PATH = "apipath";
	private static final String ARG_INIT_DATA = "init_data";
	private static final String ARG_USER_INFO = "user_info";
	private static final String ARG_MARK = "mark";
	private static final String ARG_PAGER_POS = "pager_pos";
	private static final String ARG_NEED_LOCATION = "need_location";
	private static final String ARG_FORBID_PULL_DOWN_VIEW = "forbid_pull_down_view";
	
	private static final String ARG_MVP_NAME = "mvp_name";
	
	/**
	 * toBundle does not write these two keys; getParams and getParams2 only read them, so whoever
	 * fills them must put them into the Bundle directly.
	 */
	public static final String ARG_PARAMS = "params";
	public static final String ARG_PARAMS2 = "params2";
	 
	private static final String ARG_EXT_PARAM = "extparam";
	
	private String extParam;

	/**
	 * Returns "" only when the bundle itself is null; a bundle without the key yields null from
	 * Bundle.getString, so callers must handle both empty and null.
	 */
	public static String getContainerId(Bundle bundle)
	{
		String string = bundle == null ? "" : bundle.getString(ARG_CONTAINER_ID);
		return string;
	}
	public static String getExtParam(Bundle bundle) {
		String string = bundle == null ? "" : bundle.getString(ARG_EXT_PARAM);
		return string;
	}
	
	public static String getApiPath(Bundle bundle) {
		String string = bundle == null ? "" : bundle.getString(ARG_API_PATH);
		return string;
	}
	
	public static String getParams(Bundle bundle) {
		String string = bundle == null ? "" : bundle.getString(ARG_PARAMS);
		return string;
	}
	
	public static String getParams2(Bundle bundle) {
		String string = bundle == null ? "" : bundle.getString(ARG_PARAMS2);
		return string;
	}
	 
	/**
	 * The instanceof check turns a missing key or a value of another type into null instead of a
	 * ClassCastException.
	 */
	public static FilterGroupInfo getGroupInfo(Bundle bundle)
	{
		if (bundle == null)
		{
			return null;
		}
		Serializable serializable = bundle.getSerializable(ARG_GROUP_INFO);
		FilterGroupInfo galleryGroup = serializable instanceof FilterGroupInfo ? (FilterGroupInfo) serializable
				: null;
		return galleryGroup;
	}
	
	/**
	 * The check only confirms an ArrayList, not its element type, so a list of other objects
	 * passes here and fails only when an element is used as CardListGroupItem.
	 */
	public static ArrayList<CardListGroupItem> getGroupItems(Bundle bundle)
	{
		if (bundle == null)
		{
			return null;
		}
		Serializable serializable = bundle.getSerializable(ARG_GROUP_ITEMS);
		ArrayList<CardListGroupItem> galleryGroup = serializable instanceof ArrayList ? (ArrayList<CardListGroupItem>) serializable
				: null;
		return galleryGroup;
	}
	
	public static JsonUserInfo getUserInfo(Bundle bundle)
	{
		if (bundle == null)
		{
			return null;
		}
		JsonUserInfo userInfo = (JsonUserInfo) bundle
				.getSerializable(ARG_USER_INFO);
		return userInfo;
	}

	public static String getMark(Bundle bundle)
	{
		return bundle == null ? null : bundle.getString(ARG_MARK);
	}

	/**
	 * Pairs with removeInitData; after removal this returns null for the same bundle.
	 */
	public static Serializable getInitData(Bundle bundle)
	{
		return bundle == null ? null : bundle.getSerializable(ARG_INIT_DATA);
	}

	public static void removeInitData(Bundle bundle)
	{
		if (bundle == null)
		{
			return;
		}
		bundle.remove(ARG_INIT_DATA);
	}

	/**
	 * A missing key and a null bundle both give false, so false cannot tell "not requested" from
	 * "not set".
	 */
	public static boolean getNeedLocation(Bundle bundle)
	{
		return bundle == null ? false : bundle.getBoolean(ARG_NEED_LOCATION);
	}
	
	public static boolean getForbidPullDownView(Bundle bundle)
	{
		return bundle == null ? false : bundle.getBoolean(ARG_FORBID_PULL_DOWN_VIEW);
	}
	
	public static String getMvpName(Bundle bundle)
	{
		String string = bundle == null ? "" : bundle.getString(ARG_MVP_NAME);
		return string;
	}
	
	private FilterGroupInfo groupInfo;
	private ArrayList<CardListGroupItem> groupItems;
	private String containerId;
	private String scheme;
	private String initId;
	private String apiPath;
	private Serializable initData;
	private JsonUserInfo userInfo;
	private String mark;
	private boolean needLocation;
	private String mvpName;

	/**
	 * -1 means unset; toBundle writes the pager position only when it is >= 0, so position 0 is
	 * still written.
	 */
	private int pagerPos = -1;

	public FragmentArgs setExtParam(String value) {
		this.extParam = value;
		return this;
	}
	public FragmentArgs setContainerId(String value)
	{
		this.containerId = value;
		return this;
	}
	
	public FragmentArgs setApiPath(String value)
	{
		this.apiPath = value;
		return this;
	}
	
	public String getExtParamValue() {
		return this.extParam;
	}
	
	public String getApiPathValue()
	{
		return this.apiPath;
	}
	
	public FragmentArgs setGroupInfo(FilterGroupInfo value)
	{
		this.groupInfo = value;
		return this;
	}
	
	public FragmentArgs setGroupItems(ArrayList<CardListGroupItem> value)
	{
		this.groupItems = value;
		return this;
	}
	
	public FragmentArgs setScheme(String value)
	{
		this.scheme = value;
		return this;
	}

	/**
	 * Also overwrites apiPath, so whichever of this or setApiPath is called last decides the path
	 * that toBundle writes.
	 */
	public FragmentArgs setInitData(
			String initContainerIdOrSomethingOther, 
			String apiPath,
			Serializable initCardList)
	{
		this.initId = initContainerIdOrSomethingOther;
		this.initData = initCardList;
		this.apiPath = apiPath;
		return this;
	}

	public String getInitId()
	{
		return initId;
	}
	
	public Serializable getInitDataValue()
	{
		return initData;
	}
	
	/**
	 * Both halves are required: an empty id or null data gives false, e.g. id "x" with null data
	 * is false.
	 */
	public boolean hasInitData()
	{
		return !TextUtils.isEmpty(initId) && initData != null;
	}

	/**
	 * Resets only the id and data; apiPath set here by setInitData is kept.
	 */
	public void clearInitData()
	{
		this.initId = null;
		this.initData = null;
	}
	
	public FragmentArgs setNeedLocation(boolean value)
	{
		this.needLocation = value;
		return this;
	}

	public FragmentArgs setPagerPos(int value)
	{
		pagerPos = value;
		return this;
	}

	public FragmentArgs setMvpName(String value)
	{
		mvpName = value;
		return this;
	}

	public boolean isNeedLocation()
	{
		return needLocation;
	}

	public Bundle toBundle()
	{
		// containerId is put even when null, so the key is always present in the bundle.
		Bundle bundle = new Bundle();
		bundle.putString(ARG_CONTAINER_ID, containerId);
		if(groupInfo != null)
			bundle.putSerializable(ARG_GROUP_INFO, groupInfo);
		if(groupItems != null)
			bundle.putSerializable(ARG_GROUP_ITEMS, groupItems);
		if (scheme != null)
		{
			bundle.putString(ARG_SCHEME, scheme);
		}
		// An empty or null apiPath is left out, so getApiPath on the receiver reads null rather
		// than "".
		if( !TextUtils.isEmpty( apiPath)){
			bundle.putString( ARG_API_PATH,  apiPath);
		}
		if (initData != null)
		{
			bundle.putSerializable(ARG_INIT_DATA, initData);
		}
		if (userInfo != null)
		{
			bundle.putSerializable(ARG_USER_INFO, userInfo);
		}
		if (!TextUtils.isEmpty(mark))
		{
			bundle.putString(ARG_MARK, mark);
		}
		if(pagerPos >= 0)
		{
			bundle.putInt(ARG_PAGER_POS, pagerPos);
		}
		if(!TextUtils.isEmpty(mvpName))
		{
			bundle.putString(ARG_MVP_NAME, mvpName);
		}
		if (!TextUtils.isEmpty(extParam)) {
			bundle.putString(ARG_EXT_PARAM, extParam);
		}
		// needLocation is always written, so the receiver sees an explicit false when it was never
		// set.
		bundle.putBoolean(ARG_NEED_LOCATION, needLocation);

		return bundle;
	}

}
