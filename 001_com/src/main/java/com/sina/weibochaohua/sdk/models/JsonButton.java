/*
 * JsonButton holds one server-described button: its kind in type, labels, icons, colours, click
 * and follow state, and a nested JsonButtonParams object with per-kind details. initFromJsonObject
 * fills the fields from an org.json object by hand, while the @SerializedName annotations give
 * Gson the same key names for the fields that carry them. Most access to the nested params goes
 * through wrapper methods here: getters return a fixed default when params is null, and most
 * setters create params on first write. Follow state is kept twice, in relationship (0 to 3, or -1
 * when absent) and in sub_type; updateFollowStatus changes both together and isFollow prefers
 * relationship. object2JsonObject writes a subset of the fields back into a JSONObject.
 */
package com.sina.weibochaohua.sdk.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonButton extends BaseJsonModel implements Serializable {

	/**
	 * Java serialization compares this value when reading an instance back, so changing it makes
	 * previously serialized JsonButton objects fail to deserialize.
	 */
	private static final long serialVersionUID = -2637417838543706154L;
	private static final String TAG = "JsonButton";

	/**
	 * Values compared against the type field; within this class TYPE_GROUP_JOIN and TYPE_GROUP_VIP
	 * decide whether object2JsonObject writes a group_info object.
	 */
	public static final String TYPE_GROUP_AIRBORN = "group_airborne";// 广播
	public static final String TYPE_GROUP_UPGRADE = "group_upgrade";//升级版块            	
	public static final String TYPE_GROUP_VIP = "group_vip";// 超级会员
	public static final String TYPE_GROUP_JOIN = "group_join"; // 加入版块
	public static final String TYPE_RED_ENVELOPE = "red_envelope";// 红包
	public static final String TYPE_PROFILE_FOLLOW = "profile_follow";
	public static final String TYPE_FOLLOW_INTIVE = "follow_invite";

	public static final String TYPE_LINK = "link";
	public static final String TYPE_LIKE = "like";
	public static final String TYPE_APP_DOWNLOAD = "app_download";
	public static final String TYPE_HIDDEN_TREND = "hidden";
	public static final String TYPE_DEFAULT = "default";
	/**
	 * TYPE_FOLLOW, TYPE_FANGLE_FOLLOW and TYPE_QA_FOLLOW are the three kinds isFollowButton
	 * accepts, compared without regard to letter case.
	 */
	public static final String TYPE_FOLLOW = "follow";
	public static final String TYPE_FANGLE_FOLLOW = "fangle_follow";
	public static final String TYPE_QA_FOLLOW = "qa_follow";
	public static final String TYPE_USER_INTEREST = "user_interest";
	public static final String TYPE_MEMBER_ADD_FOLLOW = "members_add";

	public static final String TYPE_MEMBERS_DESTROY = "members_destroy";
	public static final String TYPE_LOCAL_CANCEL_FOLLOW = "local_cancel_follow";
	public static final String TYPE_TOOLBAR_MENU_LIST = "toolbar_menu_list";
	public static final String TYPE_CAL_EVENTS = "cal_events";
	public static final String TYPE_MBLOG_MENUS_CUSTOM = "mblog_menus_custom";
	public static final String TYPE_MBLOG_MENUS_DELETE = "mblog_menus_delete";
	public static final String TYPE_MBLOG_MENUS_POPULARIZE = "mblog_menus_popularize";
	public static final String TYPE_MBLOG_MENUS_HIDE = "mblog_menus_hide";
	public static final String TYPE_MBLOG_MENUS_CANCEL = "mblog_menus_cancel";
	public static final String TYPE_MBLOG_MENUS_REPORT = "mblog_menus_report";
	public static final String TYPE_MBLOG_MENUS_REMOVE = "mblog_menus_remove";
	public static final String TYPE_MBLOG_MENUS_HIDE_STATUS = "mblog_menus_hide_status";
	public static final String TYPE_MBLOG_MENUS_FOLLOW = "mblog_menus_follow";
	public static final String TYPE_MBLOG_MENUS_NO_INTERST = "mblog_menus_no_interst";
	public static final String TYPE_CHECKBOX = "checkbox";
	public static final String TYPE_MBLOG_MENUS_FRIEND_CIRCLE = "mblog_menus_friend_circle";
	public static final String TYPE_MBLOG_MENUS_FAVORITE = "mblog_menus_favorite";
	public static final String TYPE_MBLOG_BUTTONS_COMMENT = "mblog_buttons_comment";
	public static final String TYPE_MBLOG_BUTTONS_FORWARD = "mblog_buttons_forward";
	public static final String TYPE_MBLOG_BUTTONS_LIKE = "mblog_buttons_like";
	public static final String TYPE_MBLOG_BUTTONS_SHARE = "mblog_buttons_share";
	public static final String TYPE_CARDLIST_MENUS_REFRESH = "button_menus_refresh";
	public static final String TYPE_CARDLIST_MENUS_ADD_SHORTCUT = "add_shortcut";
	public static final String TYPE_CARDLIST_MENUS_GOCHANNEL = "gochannel";
	public static final String TYPE_CARDLIST_MENUS_GOHOME = "gohome";
	public static final String TYPE_WIFI = "wifi";
	public static final String TYPE_MBLOG_PROFILE_PRIVATE = "mblog_menus_profile_private";
	public static final String TYPE_LOCAL_SHOW_GROUP = "local_show_group";
	public static final String TYPE_FILEDOWNLOAD = "filedownload";
	public static final String TYPE_USERS_FILTER_CREATE = "users_filter_create";
	public static final String TYPE_USERS_FILTER_DESTROY = "users_filter_destroy";
	public static final String TYPE_USERS_FILTER_REMOVE = "users_filter_remove";
	public static final String TYPE_BATCH_FOLLOW = "batch_follow";
	public static final String TYPE_QUIZ = "user_question_task";
	public static final String TYPE_MESSAGE = "message";
	public static final String TYPE_NOTIFY_PUSH = "notify_push";
	public static final String TYPE_MESSAGE_BOX_AT_SHIELD = "shield";
	public static final String TYPE_MBLOG_SHIELD_BY_HOST = "mblog_menus_block_for_host";

	/**
	 * isShowLoading returns true only when show_loading equals SHOW_LOADING_HIDE (1); a
	 * show_loading of 0, which is what optInt gives for a missing key, makes it false.
	 */
	public static final int SHOW_LOADING = 0;
	public static final int SHOW_LOADING_HIDE = 1;

	/**
	 * sub_type holds the clicked flag; isClicked accepts only 1, so any other number the server
	 * sends, such as 2, reads as not clicked.
	 */
	public static final int SUB_TYPE_CLICKED = 1;
	public static final int SUB_TYPE_UNCLICKED = 0;

	public static final int SYTLE_LINK_LFET_PIC = 1; // 左icon的背景加链接

	public static final String PARAM_TYPE_PAGE = "page";
	public static final String PARAM_TYPE_USER = "user";
	public static final String PARAM_TYPE_STATUS = "status";
	public static final String PARAM_TYPE_ADD_FANS = "add_fans";

	public static final int TYPE_SHARE_BUTTON_ACTION_COMPOSER = 0;
	public static final int TYPE_SHARE_BUTTON_ACTION_MENU = 1;
	public static final String TYPE_NO_INTEREST_ACTION_DEL_BY_SINGLE = "0"; // 对单独一个微博不感兴趣
	public static final String TYPE_NO_INTEREST_ACTION_DEL_BY_PERSON = "1"; // 对这个人不感兴趣

	/**
	 * isSpecialFollowButton compares the raw mDefaultType against these two strings.
	 */
	public static final String DEFAULT_TYPE_DELETE_SPECIAL_FOLLOW = "delete_special_follow";
	public static final String DEFAULT_TYPE_SPECIAL_FOLLOW = "special_follow";

	/**
	 * Gson maps the JSON key mac to this field; initFromJsonObject reads the same key by hand, so
	 * both paths fill mCalled.
	 */
	@SerializedName("mac")
	public String mCalled;
	@SerializedName("ssid")
	public String mSsid;
	/**
	 * Zero doubles as "no reading": getWifiSignal reports -100 whenever this is 0.
	 */
	@SerializedName("signal")
	public int mSignal;
	@SerializedName("button_style")
	public String buttonStyle;

	/**
	 * Compared against the TYPE_* strings; getType turns null into "" so callers can compare
	 * without a null check.
	 */
	public String type;
	/**
	 * Filled from default_type; isSpecialFollowButton and object2JsonObject read it.
	 */
	private String mDefaultType;
	/**
	 * Written by setClick and by updateFollowStatus as well as by parsing; isFollow falls back to
	 * it when relationship is outside 0 to 3.
	 */
	public int sub_type;
	public String name;
	public int likeCount;
	public String guideTitle;
	public String guideSubtitle;
	public String title_after_click;
	public String pic;
	public int show_loading;
	public int style;

	public String name_succ;
	public String name_fail;
	private String monitorUrl;
	private String monitorMask;
	/**
	 * initFromJsonObject always replaces this with a fresh ActionLogForGson, so after parsing it
	 * is never null and its content is "" when the key is absent.
	 */
	public ActionLogForGson actionlog;
	public String after_download_name;
	public String after_download_pic;
	public String taskid;

	/**
	 * 扩展的参数
	 */
	public JsonButtonParams params;
	public int shared_type;

	public int actiontype;
	/**
	 * Read with a default of -1 so a missing key is distinguishable; values 0 to 3 are valid, and
	 * isFollow treats 2 and 3 (bit 1 set) as following.
	 */
	public int relationship;
	/**
	 * Stored as read from can_unfollow; this class does not consult it.
	 */
	public int can_unfollow;

	public String follow_res_pic;
	public String follow_res_title;
	public String follow_res_title_color;
	public String unfollow_res_pic;
	public String unfollow_res_title;
	public String unfollow_res_title_color;

	public String link_title_color;
	public String beside_scheme;
	public int btn_style;
	public String title_highlight_color_string;
	public String normal_bg_color;
	public String highlight_bg_color;
	private int attitudesCount;

	/**
	 * Per-action in-progress flags that callers set and read; they are not transient, so Java
	 * serialization carries them along with the rest of the object.
	 */
	private boolean isDoingAction;
	private boolean isDoingFollow;
	private boolean isDoingDefaultAction;
	private boolean isDoingAtShieldAction;

	private boolean isDoingGroupUpgrade;

	/**
	 * Parsed from the top-level follow_without_select_group key; object2JsonObject writes it
	 * inside the params object instead.
	 */
	@SerializedName("follow_without_select_group")
	public boolean isFollowWithoutSelectGroup;

	/**
	 * Set by initFangleInfo only when a hint object is present; otherwise it keeps its previous
	 * value, and getHintTitle and getHintText return null while it is null.
	 */
	@SerializedName("hint")
	public PopViewHint popViewHint;
	public int skipFormat;

	/**
	 * Transient and created on first putExtraInfo, so it is null on a new or deserialized instance
	 * until something is stored.
	 */
	private transient HashMap<String, Object> mExtraInfos;

	// 记录本地图标Id
	private int mIconLocalResId;
	/**
	 * Transient, so it reads 0 again after the object is deserialized.
	 */
	private transient int mLikeAttitudeType;
	/**
	 * Assigned only when alert_params is an object; a missing key leaves the previous value, null
	 * on a new instance.
	 */
	@SerializedName("alert_params")
	public AlertParams alertParam;
	
	/**
	 * 是否已经显示了User Guide, 只在客户端运行时有用
	 */
	private transient boolean mHasShowGuideView;

	public boolean isHasShowGuideView() {
		return mHasShowGuideView;
	}

	public void setHasShowGuideView(boolean hasShowed) {
		mHasShowGuideView = hasShowed;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * String getters of this form return "" for a null field so callers can use the result
	 * directly.
	 */
	public String getGuideTitle() {
		return guideTitle == null ? "" : guideTitle;
	}

	public String getGuideSubtitle() {
		return guideSubtitle == null ? "" : guideSubtitle;
	}

	public String getSsid() {
		return mSsid == null ? "" : mSsid;
	}

	public void setSsid(String ssid) {
		mSsid = ssid;
	}

	public String getCalled() {
		return mCalled == null ? "" : mCalled;
	}

	public void setCalled(String called) {
		mCalled = called;
	}

	/**
	 * A missing signal key parses to 0, which this reports as -100; a genuine reading of 0 is
	 * reported as -100 too.
	 */
	public int getWifiSignal() {
		return mSignal == 0 ? -100 : mSignal;
	}

	public void setWifiSignal(int signal) {
		mSignal = signal;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefaultType() {
		return mDefaultType == null ? "" : mDefaultType;
	}

	public void setDefaultType(String defaultType) {
		mDefaultType = defaultType;
	}

	public int getSubType() {
		return sub_type;
	}

	public void setSubType(int sub_type) {
		this.sub_type = sub_type;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitleAfterClick() {
		return title_after_click == null ? "" : title_after_click;
	}

	public void setTitleAfterClick(String titleAfterClick) {
		this.title_after_click = titleAfterClick;
	}

	public String getPic() {
		return pic == null ? "" : pic;
	}

	public String getAfterDownLoadName() {
		return after_download_name == null ? "" : after_download_name;
	}

	public String getAfterDownLoadPic() {
		return after_download_pic == null ? "" : after_download_pic;
	}

	public void setAfterDownLoadName(String name) {
		this.after_download_name = name;
	}

	public void setAfterDownLoadPic(String downLoadPic) {
		this.after_download_pic = downLoadPic;
	}

	/**
	 * Delegates to params; a null params yields 0 here, and the sibling getters yield 0, "", -1,
	 * null, Color.BLACK or an empty list as written in each.
	 */
	public int getIsMember() {
		return (params != null) ? params.getIsMember() : 0;
	}

	/**
	 * Unlike most param setters, this one and setAffiliationId, setFromSourceId, setFromSourceName
	 * and setParamFlag do nothing when params is null, so the value is dropped until params
	 * exists.
	 */
	public void setIsMember(int isMember) {
		if (params != null) {
			params.setIsMember(isMember);
		}
	}

	public int getValidateType() {
		return (params != null) ? params.getValidateType() : 0;
	}

	public void setAffiliationId(String affiliationId) {
		if (params != null) {
			params.setAffiliationId(affiliationId);
		}
	}

	public String getAffiliationId() {
		return (params != null) ? params.getAffiliationId() : "";
	}

	public void setFromSourceId(String fromSourceId) {
		if (params != null) {
			params.setFromSourceId(fromSourceId);
		}
	}

	public String getFromSourceId() {
		return (params != null) ? params.getFromSourceId() : "";
	}

	public void setFromSourceName(String fromSourceName) {
		if (params != null) {
			params.setFromSourceName(fromSourceName);
		}
	}

	public String getFromSourceName() {
		return (params != null) ? params.getFromSourceName() : "";
	}

	public String getParamId() {
		return (params != null) ? params.getId() : "";
	}

	/**
	 * Creates params on first write so the id is never lost; later setters reuse the same params
	 * instance.
	 */
	public void setParamId(String id) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setId(id);
	}

	public void setParamExtParams(HashMap<String, String> extparams) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setExtparams(extparams);
	}

	public int getParamAllow_Replenish() {
		return (params != null) ? params.getAllow_replenish() : 0;
	}

	public String getParamTrend_type() {
		return (params != null) ? params.getTrend_type() : "";
	}

	public String getParamItemid() {
		return (params != null) ? params.getItemid() : "";
	}

	public String getParamType() {
		return (params != null) ? params.getType() : "";
	}

	public void setParamType(String type) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setType(type);
	}

	public String getParamUid() {
		return (params != null) ? params.getUid() : "";
	}

	public void setParamUid(String uid) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setUid(uid);
	}

	public String getParamScheme() {
		return (params != null) ? params.getScheme() : "";
	}

	public void setParamScheme(String scheme) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setScheme(scheme);
	}

	public void setParamTrend_ext(String trend_ext) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setTrend_ext(trend_ext);
	}

	public String getParamTrend_ext() {
		return (params != null) ? params.getTrend_ext() : "";
	}

	public void setParamApi_type(String api_type) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setApi_type(api_type);
	}

	public String getParamApi_type() {
		return (params != null) ? params.getApi_type() : "";
	}

	public String getParamListId() {
		return (params != null) ? params.getListId() : "";
	}

	public void setParamListId(String listId) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setListId(listId);
	}

	public int getParamLikeNumber() {
		return (params != null) ? params.getAttitudes_count() : 0;
	}

	public void setParamLikeNumber(int attitudes_count) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setAttitudes_count(attitudes_count);
	}

	public int getShowLoading() {
		return show_loading;
	}

	public void setShowLoading(int show_loading) {
		this.show_loading = show_loading;
	}

	/**
	 * True only for SHOW_LOADING_HIDE (1); see the constants for how 0 behaves.
	 */
	public boolean isShowLoading() {
		return show_loading == SHOW_LOADING_HIDE;
	}

	public String getParamAction() {
		return (params != null) ? params.getAction() : "";
	}

	/**
	 * 结束关系
	 */
	public boolean isParamUnFollowInProfile() {
		// True only when the stored flag equals exactly 1; updateFollowStatus returns early when
		// this holds.
		return (params != null) ? params.getUnFollowInProfile() == 1 : false;
	}

	/**
	 * 关注或取消关注的时候，是否要弹出选择关注个人的Dialog
	 */
	public boolean isParamShowMenuDialog() {
		// False when params is null, so a button without params never asks for the dialog.
		return params != null && params.isShowMenuDialog();
	}

	public boolean isParamShowSpecialFollowManage() {
		return params != null && params.isShowSpecialFollowManage();
	}

	public void setParamShowMenuDialog(boolean isParamShowMenuDialog) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setShowMenuDialog(isParamShowMenuDialog);
	}

	public void setParamShowSpecialFollowManage(
			boolean isParamShowSpecialFollowManage) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setShowSpecialFollowManage(isParamShowSpecialFollowManage);
	}

	/**
	 * A null mDefaultType yields false because the constant is the receiver of equals.
	 */
	public boolean isSpecialFollowButton() {
		return (DEFAULT_TYPE_DELETE_SPECIAL_FOLLOW.equals(mDefaultType))
				|| (DEFAULT_TYPE_SPECIAL_FOLLOW.equals(mDefaultType));
	}

	public void setParamAction(String action) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setAction(action);
	}

	public String getParamOid() {
		return (params != null) ? params.getOid() : "";
	}

	public void setParamOid(String oid) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setOid(oid);
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getParamDownloadPackagename() {
		return (params != null) ? params.getDownloadPackagename() : "";
	}

	/**
	 * Stores the argument as the download package name, the same value getParamDownloadPackagename
	 * returns.
	 */
	public void setParamDownloadurl(String downloadpackagename) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setDownloadPackagename(downloadpackagename);
	}

	/**
	 * 
	 * @return -1表示无此字段
	 */
	public int getParamNeedFollow() {
		return (params != null) ? params.getNeedFollow() : -1;
	}

	/**
	 * Falls back to -1 rather than 0 when params is null.
	 */
	public int getParamFlag() {
		return (params != null) ? params.getFlag() : -1;
	}

	public void setParamFlag(int flag) {
		if (params != null) {
			params.setFlag(flag);
		}
	}

	public int getParamDisable_group() {
		return (params != null) ? params.getDisable_group() : 0;
	}

	public void setParamDisable_group(int disable_group) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setDisable_group(disable_group);
	}

	/**
	 * 获取params.extName
	 */
	public String getParamExtName() {
		// Returns null, not "", when params is null, so callers must check before using the
		// string.
		return (params != null) ? params.getExtName() : null;
	}

	public void setExtName(String extName) {
		if (params == null) {

			params = new JsonButtonParams();
		}
		params.setExtName(extName);
	}

	public int getParamAble_recommend() {
		return (params != null) ? params.getAble_recommend() : 0;
	}

	public void setParamAble_recommend(int able_recommend) {
		if (params == null) {

			params = new JsonButtonParams();
		}
		params.setAble_recommend(able_recommend);
	}

	public void setParamTxtBg(String txt_bg) {
		if (params == null) {

			params = new JsonButtonParams();
		}
		params.setTxt_bg(txt_bg);
	}

	/**
	 * Null when params is null, like getParamExtName.
	 */
	public String getParamTxtBg() {
		return (params != null) ? params.getTxt_bg() : null;
	}

	public void setParamTxtColor(String txt_color) {
		if (params == null) {

			params = new JsonButtonParams();
		}
		params.setTxt_color(txt_color);
	}

	/**
	 * Stored through a String setter but read as an int; when params is null the result is
	 * Color.BLACK.
	 */
	public int getParamTxtColor() {
		return (params != null) ? params.getTxt_color() : Color.BLACK;
	}

	public void setParamTxtColorSkin(String txt_color_skin) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setTxt_color_skin(txt_color_skin);
	}

	public int getParamTxtColorSkin() {
		return (params != null) ? params.getTxt_color_skin() : Color.BLACK;
	}

	public void setFillTrendEnable(int enable) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setFill_trend_enable(enable);
	}

	public int getFillTrendEnable() {
		return (params != null) ? params.getFill_trend_enable() : 0;
	}

	public int getNotifyType() {
		return (params != null) ? params.getNotifyType() : 0;
	}

	public void setNotifyType(int notifyType) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setNotifyType(notifyType);
	}

	public void setParamMenulist(ArrayList<JsonButton> menu_list) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setMenu_list(menu_list);
	}

	/**
	 * When params is null the empty list returned is new and not attached to anything, so items
	 * added to it are not kept.
	 */
	public ArrayList<JsonButton> getParamMenulist() {
		return (params != null) ? params.getMenu_list()
				: new ArrayList<JsonButton>();
	}

	public void setParamRequestPath(String request_path) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setRequest_path(request_path);
	}

	public String getParamRequestPath() {
		// Null when params is null.
		return (params != null) ? params.getRequest_path() : null;
	}

	public void setParamMaxMember(int max_member) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setMax_member(max_member);
	}

	public int getParamMaxMember() {
		return (params != null) ? params.getMax_member() : 0;
	}

	public void setParamMaxAdmin(int max_admin) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setMaxAdmin(max_admin);
	}

	public int getParamMaxAdmin() {
		return (params != null) ? params.getMaxAdmin() : 0;
	}

	public void setParamHideEnable(boolean hide_enable) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setHide_enable(hide_enable);
	}

	public boolean isHideEnable() {
		return (params != null) ? params.isHide_enable() : false;
	}

	public String getRefreshContainerid() {
		return (params != null) ? params.getRefreshContainerid() : "";
	}

	public void setRefreshContainerid(String mRefresh_containerid) {
		if (params == null) {
			params = new JsonButtonParams();
		}
		params.setRefreshContainerid(mRefresh_containerid);
	}

	public int getSkipFormat() {
		return skipFormat;
	}

	public void setSkipFormat(int skipFormat) {
		this.skipFormat = skipFormat;
	}

	/**
	 * Returns the stored action-log text, or "" when actionlog is null, which after
	 * initFromJsonObject it never is.
	 */
	public String getActionlog() {
		return (actionlog != null) ? actionlog.content : "";
	}

	/**
	 * Creates the holder on first use so a button built with the no-argument constructor can still
	 * carry a log string.
	 */
	public void setActionlog(String contentString) {
		if (actionlog == null) {
			actionlog = new ActionLogForGson();
		}
		actionlog.content = contentString;
	}

	public boolean isClicked() {
		return sub_type == SUB_TYPE_CLICKED;
	}

	/**
	 * Only the value 1 enables it; 0 from a missing key or params, or any other number, gives
	 * false.
	 */
	public boolean isFillTrendEnable() {
		return getFillTrendEnable() == 1;
	}

	/**
	 * Maps true to SUB_TYPE_CLICKED (1) and false to SUB_TYPE_UNCLICKED (0), overwriting whatever
	 * number was parsed.
	 */
	public void setClick(boolean isClicked) {
		if (isClicked) {
			sub_type = SUB_TYPE_CLICKED;
		} else {
			sub_type = SUB_TYPE_UNCLICKED;
		}
	}

	public int getAttitudesCount() {
		return attitudesCount;
	}

	public void setAttitudesCount(int attitudesCount) {
		this.attitudesCount = attitudesCount;
	}

	public boolean isDoingFollow() {
		return isDoingFollow;
	}

	public void setDoingFollow(boolean isDoingFollow) {
		this.isDoingFollow = isDoingFollow;
	}

	public boolean isDoingDefaultAction() {
		return isDoingDefaultAction;
	}

	public void setDoingDefaultAction(boolean isDoingShieldAction) {
		this.isDoingDefaultAction = isDoingShieldAction;
	}

	public boolean isDoingAction() {
		return isDoingAction;
	}

	public void setDoingAction(boolean isDoingAction) {
		this.isDoingAction = isDoingAction;
	}

	public boolean isDoingAtShieldAction() {
		return isDoingAtShieldAction;
	}

	public void setDoingAtShieldAction(boolean isDoingAtShieldAction) {
		this.isDoingAtShieldAction = isDoingAtShieldAction;
	}

	public boolean isDoingGroupUpgradeAction() {
		return isDoingGroupUpgrade;
	}

	public void setDoingGroupUpgradeAction(boolean isDoingGroupUpgrade) {
		this.isDoingGroupUpgrade = isDoingGroupUpgrade;
	}

	public int getIconLocalResId() {
		return mIconLocalResId;
	}

	public void setIconLocalResId(int iconId) {
		mIconLocalResId = iconId;
	}

	public boolean isFollowWithoutSelectGroup() {
		return isFollowWithoutSelectGroup;
	}

	public void setFollowWithoutSelectGroup(boolean isFollowWithoutSelectGroup) {
		this.isFollowWithoutSelectGroup = isFollowWithoutSelectGroup;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public int getCan_unfollow() {
		return can_unfollow;
	}

	public void setCan_unfollow(int can_unfollow) {
		this.can_unfollow = can_unfollow;
	}

	/**
	 * Leaves every field at its Java default, including relationship 0, so isValidRelationship is
	 * true and isFollow is false until state is set.
	 */
	public JsonButton() {

	}

	/**
	 * Hands the raw string to BaseJsonModel; a parse failure surfaces as WeiboParseException.
	 */
	public JsonButton(String json) throws WeiboParseException {
		super(json);
	}

	/**
	 * Used by initFromJsonObject to build each menu_list entry, so nested buttons go through the
	 * same parsing path.
	 */
	public JsonButton(JSONObject json) throws WeiboParseException {
		super(json);
	}

	/**
	 * Creates the map on first call; a repeated key overwrites the earlier value, as HashMap does.
	 */
	public void putExtraInfo(String key, Object value) {
		if (mExtraInfos == null) {
			mExtraInfos = new HashMap<String, Object>();
		}
		mExtraInfos.put(key, value);
	}

	/**
	 * Returns null both when the map was never created and when the key is absent.
	 */
	public Object getExtraInfo(String key) {
		return (mExtraInfos == null) ? null : mExtraInfos.get(key);
	}

	/**
	 * Returns the live map, or null if nothing was ever stored; changes to it affect this button.
	 */
	public HashMap<String, Object> getExtraInfos() {
		return mExtraInfos;
	}

	/**
	 * 判断是否是合法的关系值
	 */
	public boolean isValidRelationship() {
		// Only 0, 1, 2 and 3 count as valid; the -1 that marks a missing key, and anything above
		// 3, do not.
		return relationship >= 0 && relationship < 4;
	}

	/**
	 * 更新关注状态
	 */
	public void updateFollowStatus(boolean isFollow) {
		// When the unfollow-in-profile flag is set, neither relationship nor sub_type changes.
		if (isParamUnFollowInProfile()) {
			return;
		}

		// Following sets bit 1 and unfollowing clears it while bit 0 is kept: 0 to 2 and 1 to 3 on
		// follow, 2 to 0 and 3 to 1 on unfollow; other combinations stay as they are.
		if (isValidRelationship()) {
			switch (relationship) {
			case 0:
				relationship = isFollow ? 2 : relationship;
				break;
			case 1:
				relationship = isFollow ? 3 : relationship;
				break;
			case 2:
				relationship = isFollow ? relationship : 0;
				break;
			case 3:
				relationship = isFollow ? relationship : 1;
				break;
			}
		}

		// 更新
		sub_type = (isFollow == false) ? SUB_TYPE_UNCLICKED : SUB_TYPE_CLICKED;
	}

	/**
	 * Shifting right by one keeps only bit 1: relationship 2 or 3 gives 1 (following), 0 or 1
	 * gives 0; outside 0 to 3 the clicked flag decides, e.g. -1 with sub_type 1 reports following.
	 */
	public boolean isFollow() {
		if (isValidRelationship()) {
			return (relationship >> 1) > 0;
		} else {
			return sub_type == SUB_TYPE_CLICKED;
		}
	}

	/**
	 * Reads only the first line of the asset file, so the JSON must sit on a single line; an
	 * IOException or JSONException is printed and null is returned; the reader is closed in
	 * finally whatever happens, and CommonUtils must already hold an application context.
	 */
	public static JSONObject parseAssetsToObject(String fileName) {
		BufferedReader reader = null;
		String json;
		JSONObject rootJsonObject = null;
		try {
			reader = new BufferedReader(new InputStreamReader(CommonUtils
					.getAppContext().getAssets().open(fileName)));
			json = reader.readLine();
			rootJsonObject = new JSONObject(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rootJsonObject;
	}

	/**
	 * optString returns "" and optInt 0 for missing keys, so string fields become "" rather than
	 * null after parsing; fields read only from nested objects (follow_res, unfollow_res, hint,
	 * alert_params) keep their previous values when those objects are absent.
	 */
	@Override
	public BaseJsonModel initFromJsonObject(JSONObject json)
			throws WeiboParseException {

		mCalled = json.optString("mac");
		mSsid = json.optString("ssid");
		mSignal = json.optInt("signal");
		type = json.optString("type");
		mDefaultType = json.optString("default_type");
		sub_type = json.optInt("sub_type");
		name = json.optString("name");
		likeCount = json.optInt("like_count");
		guideTitle = json.optString("guide_title");
		guideSubtitle = json.optString("guide_subtitle");

		title_after_click = json.optString("title_after_click");
		pic = json.optString("pic");
		show_loading = json.optInt("show_loading");
		style = json.optInt("style");
		after_download_name = json.optString("after_download_name");
		after_download_pic = json.optString("after_download_pic");
		taskid = json.optString("taskid");
		actiontype = json.optInt("action_type");

		name_succ = json.optString("name_succ");
		name_fail = json.optString("name_fail");
		// The follow_res and unfollow_res blocks are each read only when present as objects; a
		// string or number under those keys is treated as absent.
		JSONObject res = json.optJSONObject("follow_res");
		if (res != null) {
			follow_res_pic = res.optString("pic");
			follow_res_title = res.optString("title");
			follow_res_title_color = res.optString("title_color");
		}

		res = json.optJSONObject("unfollow_res");
		if (res != null) {
			unfollow_res_pic = res.optString("pic");
			unfollow_res_title = res.optString("title");
			unfollow_res_title_color = res.optString("title_color");
		}

		// The top-level title_color key fills link_title_color, separate from the title_color
		// inside follow_res and unfollow_res.
		link_title_color = json.optString("title_color");

		beside_scheme = json.optString("beside_scheme");
		btn_style = json.optInt("btn_style");
		title_highlight_color_string = json
				.optString("title_highlight_color_string");
		normal_bg_color = json.optString("normal_bg_color");
		highlight_bg_color = json.optString("highlight_bg_color");
		JSONObject paramsObj = json.optJSONObject("params");
		if (paramsObj != null) {
			// An existing params instance is reused, and most of its fields are overwritten below
			// even when the key is missing, since optString and optInt supply defaults.
			if (params == null) {
				params = new JsonButtonParams();
			}
			params.setId(paramsObj.optString("id"));
			params.setType(paramsObj.optString("type"));
			params.setUid(paramsObj.optString("uid"));
			params.setScheme(paramsObj.optString("scheme"));
			params.setAction(paramsObj.optString("action"));
			params.setUnFollowInProfile(paramsObj
					.optInt("unfollow_in_profile"));
			params.setShowMenuDialog(paramsObj
					.optBoolean("is_show_menu_dialog"));
			params.setShowSpecialFollowManage(paramsObj
					.optBoolean("is_show_special_follow_manage"));
			params.setOid(paramsObj.optString("oid"));
			params.setHide_enable(paramsObj.optBoolean("hide_enable"));
			params.setDownloadPackagename(paramsObj
					.optString("downloadpackagename"));
			params.setListId(paramsObj.optString("list_id"));
			params.setNeedFollow(paramsObj.optInt("need_follow"));
			params.setFlag(paramsObj.optInt("flag"));
			params.setAllow_replenish(paramsObj.optInt("allow_replenish"));
			params.setItemid(paramsObj.optString("itemid"));
			params.setTrend_type(paramsObj.optString("trend_type"));
			params.setTrend_ext(paramsObj.optString("trend_ext"));
			params.setApi_type(paramsObj.optString("api_type"));
			params.setAttitudes_count(paramsObj.optInt("attitudes_count"));
			params.setFill_trend_enable(paramsObj.optInt("fill_trend_enable"));
			params.setNotifyType(paramsObj.optInt("notify_type"));
			params.setTxt_bg(paramsObj.optString("txt_bg"));
			// Only a non-empty colour is passed on, so an absent txt_color leaves the value
			// already held in params untouched.
			String txtColor = paramsObj.optString("txt_color");
			if (!TextUtils.isEmpty(txtColor)) {
				params.setTxt_color(txtColor);
			}

			String txtColorSkin = paramsObj.optString("txt_color_skin");
			if (!TextUtils.isEmpty(txtColorSkin)) {
				params.setTxt_color_skin(txtColorSkin);
			}

			JSONArray menu_list = paramsObj.optJSONArray("menu_list");
			// The list is replaced only when the array has entries; an empty or missing menu_list
			// keeps any earlier list.
			if (menu_list != null && menu_list.length() > 0) {
				ArrayList<JsonButton> buttons = new ArrayList<JsonButton>();
				JsonButton button;
				for (int i = 0; i < menu_list.length(); i++) {
					try {
						// Each entry is parsed as a full JsonButton; an entry that is not an
						// object throws JSONException, which is logged and skipped, while a
						// WeiboParseException from the constructor leaves this method.
						button = new JsonButton(menu_list.getJSONObject(i));
						if (button != null) {
							buttons.add(button);
						}
					} catch (JSONException e) {
						Logger.error(e);
					}
				}
				params.setMenu_list(buttons);
			}
			params.setDisable_group(paramsObj.optInt("disable_group"));
			params.setAble_recommend(paramsObj.optInt("able_recommend"));
			params.setExtName(paramsObj.optString("ext_name"));
			params.setRequest_path(paramsObj.optString("request_path"));
			params.setMax_member(paramsObj.optInt("max_member"));
			params.setMaxAdmin(paramsObj.optInt("max_admin"));
			JSONObject group_jsonObject = paramsObj.optJSONObject("group_info");
			if (group_jsonObject != null) {
				// A group_info object overrides the id set from params.id above: with params.id
				// "a" and group_info.id "b", getParamId returns "b"; a group_info without id sets
				// it to "".
				params.setIsMember(group_jsonObject.optInt("is_member", 0));
				params.setValidateType(group_jsonObject.optInt("validate_type",
						0));
				params.setId(group_jsonObject.optString("id", ""));
				JSONArray potentialComplianJSONArray = group_jsonObject
						.optJSONArray("affiliation_objects");
				// Only the first element of affiliation_objects is used, and only when it is an
				// object.
				if (potentialComplianJSONArray != null) {
					JSONObject jsonObject = potentialComplianJSONArray
							.optJSONObject(0);
					if (jsonObject != null) {
						params.setAffiliationId(potentialComplianJSONArray
								.optJSONObject(0).optString("id", ""));
					}
				}
			}
			JSONObject annotations = paramsObj.optJSONObject("annotations");
			if (annotations != null) {
				params.setFromSourceId(annotations.optString("from_sourceid"));
				params.setFromSourceName(annotations.optString("from_sourcename"));
			}
			// Read only here; getParamTagId exposes it and object2JsonObject does not write it.
			params.setTagId(paramsObj.optString("tag_id"));
			params.setRefreshContainerid(paramsObj
					.optString("refresh_containerid"));
			JSONObject extparams = paramsObj.optJSONObject("extparams");
			if (extparams != null) {

				// Every extparams value is converted to a string with optString before being
				// stored, so nested objects or numbers arrive as their text form.
				Iterator<String> iterator = extparams.keys();
				String key;
				String value;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = extparams.optString(key);
					params.putExtparams(key, value);
				}
			}
		}
		isFollowWithoutSelectGroup = json
				.optBoolean("follow_without_select_group");
		actionlog = new ActionLogForGson();
		actionlog.content = json.optString("actionlog");
		shared_type = json.optInt("shared_type");
		// The -1 default lets isValidRelationship tell a missing relationship from the valid value
		// 0.
		relationship = json.optInt("relationship", -1);
		can_unfollow = json.optInt("can_unfollow");
		buttonStyle = json.optString("button_style");
		initFangleInfo(json);
		JSONObject alertParamObj = json.optJSONObject("alert_params");
		if (alertParamObj != null) {
			alertParam = new AlertParams(alertParamObj);
		}
		

		return this;
	}

	/**
	 * Builds the hint only when the hint key holds an object.
	 */
	private void initFangleInfo(JSONObject json) {
		JSONObject hintObject = json.optJSONObject("hint");
		if (hintObject != null) {
			popViewHint = new PopViewHint(hintObject);
		}
	}

	public static class PopViewHint implements Serializable {
		private static final long serialVersionUID = -260947813738546154L;
		public String title;
		public String text;

		/**
		 * Missing title or text become "", since both use optString.
		 */
		public PopViewHint(JSONObject json) {
			title = json.optString("title");
			text = json.optString("text");
		}
	}

	/**
	 * Writes type, names, styles and a params object into the given JSONObject; any exception is
	 * printed and stops the writing, leaving jsonObject partly filled.
	 */
	public void object2JsonObject(JSONObject jsonObject) {
		try {
			jsonObject.put("type", type);
			jsonObject.put("default_type", mDefaultType);
			jsonObject.put("sub_type", sub_type);
			jsonObject.put("name", name);
			jsonObject.put("title_after_click", title_after_click);
			jsonObject.put("pic", pic);
			jsonObject.put("beside_scheme", beside_scheme);
			jsonObject.put("btn_style", btn_style);
			jsonObject.put("show_loading", show_loading);
			// The ActionLogForGson object itself is put here, not its content string.
			jsonObject.put("actionlog", actionlog);
			jsonObject.put("shared_type", shared_type);
			jsonObject.put("after_download_name", after_download_name);
			jsonObject.put("after_download_pic", after_download_pic);
			jsonObject.put("name_succ", name_succ);
			jsonObject.put("name_fail", name_fail);

			jsonObject.put("btn_style", btn_style);
			jsonObject.put("beside_scheme", beside_scheme);

			// This local JSONObject shadows the params field, so the getters below still read the
			// field through their own null checks.
			JSONObject params = new JSONObject();

			params.put("id", getParamId());
			params.put("type", getParamType());
			params.put("uid", getParamUid());
			params.put("scheme", getParamScheme());
			params.put("action", getParamAction());
			params.put("oid", getParamOid());
			params.put("unfollow_in_profile",
					isParamUnFollowInProfile() ? 1 : 0);
			// These boolean flags are written as 1 or 0 rather than as JSON booleans.
			params.put("is_show_menu_dialog", isParamShowMenuDialog() ? 1 : 0);
			params.put("is_show_special_follow_manage",
					isParamShowSpecialFollowManage() ? 1 : 0);
			params.put("downloadpackagename", getParamDownloadPackagename());
			params.put("list_id", getParamListId());
			params.put("need_follow", getParamNeedFollow());
			params.put("flag", getParamFlag());
			params.put("follow_without_select_group",
					isFollowWithoutSelectGroup());
			params.put("notify_type", getNotifyType());
			// group_info is written only for join and VIP group buttons and repeats the params id
			// in it.
			if (TYPE_GROUP_JOIN.equals(type) || TYPE_GROUP_VIP.equals(type)) {
				JSONObject group_info = new JSONObject();
				group_info.put("id", getParamId());
				group_info.put("is_member", getIsMember());
				group_info.put("validate_type", getValidateType());
				params.put("group_info", group_info);
			}
			jsonObject.put("params", params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getShared_type() {
		return shared_type;
	}

	public void setShared_type(int shared_type) {
		this.shared_type = shared_type;
	}

	public String getNameSucc() {
		return name_succ;
	}

	public void setNameSucc(String name_succ) {
		this.name_succ = name_succ;
	}

	public String getNameFail() {
		return name_fail;
	}

	public void setNameFail(String name_fail) {
		this.name_fail = name_fail;
	}

	public String getMonitorUrl() {
		return monitorUrl;
	}

	public void setMonitorUrl(String monitorUrl) {
		this.monitorUrl = monitorUrl;
	}

	public String getMonitorMask() {
		return monitorMask;
	}

	public void setMonitorMask(String monitorMask) {
		this.monitorMask = monitorMask;
	}

	public String getTaskId() {
		return taskid == null ? "" : taskid;
	}

	public int getActionType() {
		return actiontype;
	}

	public String getParamTagId() {
		// Null when params is null.
		return (params != null) ? params.getTagId() : null;
	}

	public String getFollow_res_pic() {
		return follow_res_pic;
	}

	public void setFollow_res_pic(String follow_res_pic) {
		this.follow_res_pic = follow_res_pic;
	}

	public String getFollow_res_title() {
		return follow_res_title;
	}

	public void setFollow_res_title(String follow_res_title) {
		this.follow_res_title = follow_res_title;
	}

	public String getFollow_res_title_color() {
		return follow_res_title_color;
	}

	public void setFollow_res_title_color(String follow_res_title_color) {
		this.follow_res_title_color = follow_res_title_color;
	}

	public String getUnfollow_res_pic() {
		return unfollow_res_pic;
	}

	public void setUnfollow_res_pic(String unfollow_res_pic) {
		this.unfollow_res_pic = unfollow_res_pic;
	}

	public String getUnfollow_res_title() {
		return unfollow_res_title;
	}

	public void setUnfollow_res_title(String unfollow_res_title) {
		this.unfollow_res_title = unfollow_res_title;
	}

	public String getUnfollow_res_title_color() {
		return unfollow_res_title_color;
	}

	public void setUnfollow_res_title_color(String unfollow_res_title_color) {
		this.unfollow_res_title_color = unfollow_res_title_color;
	}

	public HashMap<String, String> getExtparamsFromParams() {
		// Null when params is null, otherwise whatever map JsonButtonParams holds.
		return (params == null) ? null : params.getExtparams();
	}

	public String getLinkTitleColor() {
		return link_title_color;
	}

	public int getBtnStyle() {
		return btn_style;
	}

	public void setBtnStyle(int btnStyle) {
		this.btn_style = btnStyle;
	}

	public String getBesideScheme() {
		return beside_scheme == null ? "" : beside_scheme;
	}

	public void setBesideScheme(String besideScheme) {
		this.beside_scheme = besideScheme;
	}

	public JsonButtonParams getParams() {
		// May be null for buttons parsed without a params object or built with the no-argument
		// constructor.
		return params;
	}

	public String getTitle_highlight_color_string() {
		return title_highlight_color_string;
	}

	public void setTitle_highlight_color_string(
			String title_highlight_color_string) {
		this.title_highlight_color_string = title_highlight_color_string;
	}

	public String getNormal_bg_color() {
		return normal_bg_color;
	}

	public void setNormal_bg_color(String normal_bg_color) {
		this.normal_bg_color = normal_bg_color;
	}

	public String getHighlight_bg_color() {
		return highlight_bg_color;
	}

	public void setHighlight_bg_color(String highlight_bg_color) {
		this.highlight_bg_color = highlight_bg_color;
	}

	public String getButtonStyle() {
		return buttonStyle == null ? "" : buttonStyle;
	}

	public void setButtonStyle(String buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public String getHintTitle() {
		return popViewHint == null ? null : popViewHint.title;
	}

	public String getHintText() {
		return popViewHint == null ? null : popViewHint.text;
	}

	public int getLikeAttitudeType() {
		return mLikeAttitudeType;
	}

	public void setLikeAttitudeType(int type) {
		mLikeAttitudeType = type;
	}

	/**
	 * @return the alertParam
	 */
	public AlertParams getAlertParam() {
		return alertParam;
	}

	/**
	 * Holds the four alert strings; the constructor reads them by hand with optString so missing
	 * keys become "", and the annotations give Gson the same key names.
	 */
	public static class AlertParams implements Serializable {
		@SerializedName("alert_title")
		public String alertTitle;
		@SerializedName("alert_message")
		public String alertMessage;
		@SerializedName("alert_cancel")
		public String alertCancel;
		@SerializedName("alert_ok")
		public String alertOk;

		public AlertParams(JSONObject json) {
			alertTitle = json.optString("alert_title");
			alertMessage = json.optString("alert_message");
			alertCancel = json.optString("alert_cancel");
			alertOk = json.optString("alert_ok");
		}

	}
	
	/**
	 * getType turns a null type into "", so the case-insensitive comparisons cannot throw; any
	 * other type, including TYPE_MEMBER_ADD_FOLLOW, returns false.
	 */
	public boolean isFollowButton() {
		String buttonType = getType();
		return buttonType.equalsIgnoreCase(TYPE_FOLLOW)
				|| buttonType.equalsIgnoreCase(TYPE_FANGLE_FOLLOW)
				|| buttonType.equalsIgnoreCase(TYPE_QA_FOLLOW);
	}
}
