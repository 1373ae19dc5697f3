/*
 * Holds the parsed data for a page header: its data type, jump scheme, arrow flag, action log and
 * cover image settings, plus switches for the title and the navigation mask. initFromJsonObject
 * fills every field from one JSON object, and getters and setters allow later changes.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 头部结构
 * 
 * 
 */
public class HeadInfo extends BaseCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    protected int data_type;
    protected String data_type_name;
    protected String scheme;
    protected int display_arrow;
    /**
     * Read from the JSON key action_log, not actionlog.
     */
    protected String actionlog;
    protected String cover_url; //头部图片地址
    protected boolean cover_blurred;//封面是否模糊
    protected boolean show_title; //是否显示标题
    protected boolean show_navi_mask; //是否显示导航蒙层

    public HeadInfo() {
        super();
    }

    public HeadInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public HeadInfo(String sting) throws WeiboParseException {
        super(sting);
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
        // Null input returns null with no field changed, whereas a non-null object returns this.
        if (jsonObj == null) {
            return null;
        }
        // Absent keys give 0 for numbers and an empty string for text, so the text fields are
        // never null after a parse.
        data_type = jsonObj.optInt("data_type");
        data_type_name = jsonObj.optString("data_type_name");
        scheme = jsonObj.optString("scheme");
        display_arrow = jsonObj.optInt("display_arrow");
        actionlog = jsonObj.optString("action_log");
        cover_url = jsonObj.optString("cover_url");
        // Only an int value of 1 sets the flag. A value of 0, a missing key or any other number
        // leaves it as it was, which is false on a new object, since nothing here resets it; for
        // example "cover_blurred":2 keeps false.
        if (1 == jsonObj.optInt("cover_blurred")){
            cover_blurred = true;
        }
        // A missing key shows the title by default, whereas the navigation mask defaults to
        // hidden.
        show_title = jsonObj.optBoolean("show_title",true);
        show_navi_mask = jsonObj.optBoolean("show_navi_mask",false);
        return this;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public String getData_type_name() {
        return data_type_name;
    }

    public void setData_type_name(String data_type_name) {
        this.data_type_name = data_type_name;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getDisplay_arrow() {
        return display_arrow;
    }

    public void setDisplay_arrow(int display_arrow) {
        this.display_arrow = display_arrow;
    }

    public String getActionlog() {
        return actionlog;
    }

    public void setActionlog(String actionlog) {
        this.actionlog = actionlog;
    }


    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public boolean isCover_blurred() {
        return cover_blurred;
    }

    public void setCover_blurred(boolean cover_blurred) {
        this.cover_blurred = cover_blurred;
    }

    public boolean isShowTitle() {
        return show_title;
    }

    public void setShowTitle(boolean showTitle) {
        this.show_title = showTitle;
    }

    public boolean isShowNaviMask() {
        return show_navi_mask;
    }

    public void setShowNaviMask(boolean showNaviMask) {
        this.show_navi_mask = showNaviMask;
    }

}
