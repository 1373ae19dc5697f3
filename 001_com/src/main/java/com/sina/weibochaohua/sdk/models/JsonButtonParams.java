/*
 * Carries the parameters of a button as a serializable bean: string identifiers, integer flags and
 * counts, a map of extra parameters, and an optional nested menu of JsonButton items. Nothing is
 * parsed here, and fields are filled and read only through setters and getters. The getters for
 * id, type, uid, scheme, action, oid and the download package name turn null into an empty string,
 * while the other getters return the stored value as it is. The two text color getters convert
 * their stored strings into color ints.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibochaohua.sdk.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class JsonButtonParams implements Serializable {

    private static final long serialVersionUID = 8285045674313761260L;

    /**
     * Default passed to ViewUtils.parseColorOrDefault by both text color getters.
     */
    private static final int DEFAULT_COLOR = 0xff888888;
    private String downloadpackagename;
    private String action;
    private String id;
    private String type;
    private String uid;
    private String oid;
    private String api_type;
    private String itemid;
    private String trend_type;
    private String txt_bg;
    /**
     * Color values are kept as the raw strings given to the setters and are converted only when
     * getTxt_color or getTxt_color_skin is called.
     */
    private String txt_color;
    private String txt_color_skin;
    private String scheme;
    private String ext_name;
    private String listId;
    private String affiliation_id;
    private String from_sourceid;
    private String from_sourcename;
    private String refresh_containerid;
    private String trend_ext;
    private String item_id;
    private String tag_id;
    /**
     * Created with the object, so putExtparams can add entries before any setter runs; a newly
     * built instance starts with an empty map.
     */
    private HashMap<String, String> extparams = new HashMap<String, String>();
    /**
     * Unlike extparams, this starts as null and stays null until setMenu_list is called.
     */
    private ArrayList<JsonButton> menu_list;

    /**
     * The numeric and boolean fields have no initializers, so any that are never set read as 0 or
     * false.
     */
    private int max_admin;
    private int flag;
    private int needFollow;
    private int allow_replenish;
    private int max_member;
    private int able_recommend;
    private int is_memeber;
    private int validate_type;
    private boolean hide_enable;
    private int unFollowInProfile;
    private int disable_group;
    private int fill_trend_enable;
    private int attitudes_count;
    private boolean isShowMenuDialog;
    private boolean isShowSpecialFollowManage;
    private int notify_type;
    /**
     * The membership constants 0 to 2 and the validation constants 0 and 1 share the same numbers,
     * so a stored int alone does not show which group it belongs to.
     */
    public static final int JSON_BUTTON_PARAMS_GROUP_JOIN_IS_NOT_MEMEBER = 0;
    public static final int JSON_BUTTON_PARAMS_GROUP_JOIN_IS_MEMEBER = 1;
    public static final int JSON_BUTTON_PARAMS_GROUP_JOIN_IS_APPLYING = 2;
    public static final int JSON_BUTTON_PARAMS_GROUP_JOIN_IS_NOT_VALIDATE = 0;
    public static final int JSON_BUTTON_PARAMS_GROUP_JOIN_IS_VALIDATE = 1;
    public static final String UNFOLLOW_TITLE = "unfollow_title";
    public static final String TYPE_OLYMPIC_CARD_CHEER = "cheer";
    private String request_path;

    /**
     * Reads and writes the field spelled is_memeber, while the method names use IsMember.
     */
    public void setIsMember(int is_member) {
        this.is_memeber = is_member;
    }

    public int getIsMember() {
        return this.is_memeber;
    }

    public void setValidateType(int validate_type) {
        this.validate_type = validate_type;
    }

    public int getValidateType() {
        return this.validate_type;
    }

    public void setAffiliationId(String affiliationId) {
        this.affiliation_id = affiliationId;
    }

    public String getAffiliationId() {
        return this.affiliation_id;
    }

    public void setFromSourceId(String fromSourceId) {
        this.from_sourceid = fromSourceId;
    }

    public String getFromSourceId() {
        return this.from_sourceid;
    }

    public void setFromSourceName(String fromSourceName) {
        this.from_sourcename = fromSourceName;
    }

    public String getFromSourceName() {
        return this.from_sourcename;
    }

    /**
     * Returns an empty string instead of null, so callers can compare or concatenate without a
     * null check; getListId and most of the getters further down do not do this.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getUnFollowInProfile() {
        return unFollowInProfile;
    }

    public void setUnFollowInProfile(int unFollowInProfile) {
        this.unFollowInProfile = unFollowInProfile;
    }

    /**
     * These setters drop the is prefix while the matching getters keep it, which follows bean
     * naming for boolean properties.
     */
    public void setShowMenuDialog(boolean showMenuDialog) {
        this.isShowMenuDialog = showMenuDialog;
    }

    public void setShowSpecialFollowManage(boolean showSpecialFollowManage) {
        this.isShowSpecialFollowManage = showSpecialFollowManage;
    }

    public boolean isShowMenuDialog() {
        return isShowMenuDialog;
    }

    public boolean isShowSpecialFollowManage() {
        return isShowSpecialFollowManage;
    }

    public String getOid() {
        return oid == null ? "" : oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getDownloadPackagename() {
        return downloadpackagename == null ? "" : downloadpackagename;
    }

    public void setDownloadPackagename(String downloadpackagename) {
        this.downloadpackagename = downloadpackagename;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public int getNeedFollow() {
        return needFollow;
    }

    public void setNeedFollow(int needFollow) {
        this.needFollow = needFollow;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getAllow_replenish() {
        return allow_replenish;
    }

    public void setAllow_replenish(int allow_replenish) {
        this.allow_replenish = allow_replenish;
    }

    public String getRefreshContainerid() {
        return refresh_containerid;
    }

    public void setRefreshContainerid(String mRefresh_containerid) {
        this.refresh_containerid = mRefresh_containerid;
    }

    public String getTrend_type() {
        return trend_type;
    }

    public void setTrend_type(String trend_type) {
        this.trend_type = trend_type;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTrend_ext() {
        return trend_ext;
    }

    public void setTrend_ext(String trend_ext) {
        this.trend_ext = trend_ext;
    }

    public String getApi_type() {
        return api_type;
    }

    public void setApi_type(String api_type) {
        this.api_type = api_type;
    }

    public int getDisable_group() {
        return disable_group;
    }

    public int getAble_recommend() {
        return able_recommend;
    }

    public void setAble_recommend(int able_recommend) {
        this.able_recommend = able_recommend;
    }

    public String getExtName() {
        return ext_name;
    }

    public void setExtName(String extName) {
        this.ext_name = extName;
    }

    public void setDisable_group(int disable_group) {
        this.disable_group = disable_group;
    }

    public String getTxt_bg() {
        return txt_bg;
    }

    public void setTxt_bg(String txt_bg) {
        this.txt_bg = txt_bg;
    }

    /**
     * Converts the stored string on every call, passing DEFAULT_COLOR as the default; nothing is
     * cached.
     */
    public int getTxt_color() {
        return ViewUtils.parseColorOrDefault(txt_color, DEFAULT_COLOR);
    }

    public void setTxt_color(String txt_color) {
        this.txt_color = txt_color;
    }

    /**
     * Same conversion as getTxt_color, applied to the skin color string.
     */
    public int getTxt_color_skin() {
        return ViewUtils.parseColorOrDefault(txt_color_skin, DEFAULT_COLOR);
    }

    public void setTxt_color_skin(String txt_color_skin) {
        this.txt_color_skin = txt_color_skin;
    }

    public int getFill_trend_enable() {
        return fill_trend_enable;
    }

    public void setFill_trend_enable(int fill_trend_enable) {
        this.fill_trend_enable = fill_trend_enable;
    }

    /**
     * Returns the stored list itself, which may be null, so changes made through it affect this
     * object.
     */
    public ArrayList<JsonButton> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(ArrayList<JsonButton> menu_list) {
        this.menu_list = menu_list;
    }

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public void setAttitudes_count(int attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    public String getRequest_path() {
        return request_path;
    }

    public void setRequest_path(String request_path) {
        this.request_path = request_path;
    }

    public int getMax_member() {
        return max_member;
    }

    public void setMax_member(int max_member) {
        this.max_member = max_member;
    }

    public boolean isHide_enable() {
        return hide_enable;
    }

    public void setHide_enable(boolean hide_enable) {
        this.hide_enable = hide_enable;
    }

    public int getMaxAdmin() {
        return max_admin;
    }

    public void setMaxAdmin(int max_admin) {
        this.max_admin = max_admin;
    }

    public String getTagId() {
        return tag_id;
    }

    public void setTagId(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getItemId() {
        return item_id;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    /**
     * Hands out the live map, not a copy, so a caller's edits show up in later reads.
     */
    public HashMap<String, String> getExtparams() {
        return extparams;
    }

    /**
     * Keeps the caller's map by reference, so later putExtparams calls write into that same map.
     */
    public void setExtparams(HashMap<String, String> extparams) {
        this.extparams = extparams;
    }

    /**
     * Adds or overwrites one entry; a repeated key replaces the earlier value, as HashMap.put
     * does.
     */
    public void putExtparams(String key, String value) {
        this.extparams.put(key, value);
    }

    public int getNotifyType() {
        return notify_type;
    }

    public void setNotifyType(int notify_type) {
        this.notify_type = notify_type;
    }
}
