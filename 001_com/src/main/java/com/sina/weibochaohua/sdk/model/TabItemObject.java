/*
 * Holds one tab's settings read from JSON: title, container id, the target type with its url or
 * scheme, several icon variants, an unread id, a red-dot flag, top-title fields and optional
 * shared card-list info. initFromJsonObject copies each JSON key into the field of the same name,
 * and callers read the fields back through getters. hasScheme combines type and scheme to decide
 * whether the tab has a scheme it can open.
 */
package com.sina.weibochaohua.sdk.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class TabItemObject extends BaseCardInfo implements Serializable {
    /**
     * 默认：CardList
     */
    public static final int TAB_TYPE_CARDLIST = 0;
    /**
     * H5页面
     */
    public static final int TAB_TYPE_WEB = 1;
    /**
     * scheme
     */
    public static final int TAB_TYPE_SCHEME = 2;
    /**
     * 多xtab
     */
    public static final int TAB_TYPE_MULT_TAB = 3;

    /**
     * Kept fixed so that serialized tabs stay readable after fields are added or removed.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String unread_id;
    private String containerid;
    /**
     * Holds one of the TAB_TYPE values. A missing type key gives 0, which is a card-list tab.
     */
    private int type;
    private String url;
    private String actionlog;
    private String icon_url;
    private String icon3x_selected;
    private String icon3x;
    private String icon_selected;
    private String icon;
    /**
     * Stays null unless the JSON carries a shared_info object.
     */
    private CardListInfo shared_info;
    /**
     * Read from show_dot, and false when that key is absent.
     */
    private boolean showDot;
    private String scheme;

    private String title_top;
    private String title_scheme;


    public TabItemObject() {
        super();
    }

    public TabItemObject(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public TabItemObject(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // A null object returns null and leaves every field as it was.
        if (jsonObj == null) {
            return null;
        }
        // optString returns "" for a missing key and turns non-string values into text. After
        // parsing, these strings are therefore empty rather than null.
        this.actionlog = jsonObj.optString("actionlog");
        this.icon_url = jsonObj.optString("icon_url");
        this.icon3x_selected = jsonObj.optString("icon3x_selected");
        this.icon3x = jsonObj.optString("icon3x");
        this.icon_selected = jsonObj.optString("icon_selected");
        this.icon = jsonObj.optString("icon");
        this.unread_id = jsonObj.optString("unread_id");
        this.url = jsonObj.optString("url");
        this.containerid = jsonObj.optString("containerid");
        this.title = jsonObj.optString("title");
        this.type = jsonObj.optInt("type");
        showDot = jsonObj.optBoolean("show_dot");
        scheme = jsonObj.optString("scheme");
        title_top = jsonObj.optString("title_top");
        title_scheme = jsonObj.optString("title_scheme");
        // Set only when a shared_info object is present. Otherwise any earlier value on a reused
        // instance is kept.
        JSONObject jo = jsonObj.optJSONObject("shared_info");
        if (null != jo)
            setShared_info(new CardListInfo(jo));
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnread_id() {
        return unread_id;
    }

    public void setUnread_id(String unread_id) {
        this.unread_id = unread_id;
    }

    public String getContainerid() {
        return containerid;
    }

    public void setContainerid(String containerid) {
        this.containerid = containerid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_selected() {
        return icon_selected;
    }

    public void setIcon_selected(String icon_selected) {
        this.icon_selected = icon_selected;
    }

    public String getIcon3x() {
        return icon3x;
    }

    public void setIcon3x(String icon3x) {
        this.icon3x = icon3x;
    }

    public String getIcon3x_selected() {
        return icon3x_selected;
    }

    public void setIcon3x_selected(String icon3x_selected) {
        this.icon3x_selected = icon3x_selected;
    }

    public String getActionlog() {
        return actionlog;
    }

    public void setActionlog(String actionlog) {
        this.actionlog = actionlog;
    }

    /**
     * @return the shared_info
     */
    public CardListInfo getShared_info() {
        return shared_info;
    }

    /**
     * @param shared_info the shared_info to set
     */
    public void setShared_info(CardListInfo shared_info) {
        this.shared_info = shared_info;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean hasScheme() {
        // Both conditions must hold. With type 2 and scheme "a" the result is true. With type 2
        // and an empty scheme it is false, and with type 0 it is false whatever the scheme.
        return type == TAB_TYPE_SCHEME && !TextUtils.isEmpty(scheme);
    }

    /**
     * @return the showDot
     */
    public boolean isShowDot() {
        return showDot;
    }

    /**
     * @param showDot the showDot to set
     */
    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public String getTitleScheme() {
        return title_scheme;
    }

    public void setTitleScheme(String titleScheme) {
        title_scheme = titleScheme;
    }

    public String getTitleTop() {
        return title_top;
    }

    public void setTitleTop(String titleTop) {
        title_top = titleTop;
    }
}
