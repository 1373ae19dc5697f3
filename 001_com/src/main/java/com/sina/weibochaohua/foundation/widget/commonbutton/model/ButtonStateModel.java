/*
 * Describes how a button should look right now: a state (NORMAL, LOADING or DISABLE), a style
 * code, a title and icon URLs in plain, trans and "_h" variants. getIconUrl chooses between the
 * plain and trans icon through a flag that callers set; the flag is not read from JSON. The style
 * classes read getState, getIconUrl and getTitle from this model when they apply themselves.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class ButtonStateModel extends BaseJsonModel implements Serializable {

    /**
     * Style codes come from "btn_style"; STYLE_NONE (-1) is the value used when that key is
     * absent.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_WHITE = 1;
    public static final int STYLE_VERTICAL = 2;
    public static final int STYLE_ICON = 3;
    public static final int STYLE_MINI = 4;
    public static final int STYLE_OUT_DECIDE = 5;
    public static final int STYLE_ANTI_DEFAULT = 6;
    public static final int STYLE_NONE = -1;

    /**
     * Values of "btn_state"; TextButtonStyle switches to its disabled colors only for DISABLE.
     */
    public static final int NORMAL = 0;

    public static final int LOADING = 1;

    public static final int DISABLE = 2;

    @SerializedName("btn_state")
    private int state;

    @SerializedName("btn_style")
    private int style;

    @SerializedName("icon")
    private String icon;

    @SerializedName("title")
    private String title;

    @SerializedName("trans_icon")
    private String transIcon;

    @SerializedName("icon_h")
    private String iconH;

    @SerializedName("trans_icon_h")
    private String transIconH;

    /**
     * Transient and false by default, so getIconUrl returns the plain icon until a caller sets it.
     */
    private transient boolean isTransIcon = false;

    public ButtonStateModel() {
        super();
    }

    public ButtonStateModel(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public ButtonStateModel(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // A missing "btn_state" gives 0, which is NORMAL. A missing "btn_style" gives STYLE_NONE
        // instead of 0, so absence is not mistaken for STYLE_DEFAULT. Worked example:
        // {"title":"Follow"} gives state 0, style -1, title "Follow" and every icon "".
        state = jsonObj.optInt("btn_state");
        style = jsonObj.optInt("btn_style", STYLE_NONE);
        title = jsonObj.optString("title");
        icon = jsonObj.optString("icon");
        transIcon = jsonObj.optString("trans_icon");
        iconH = jsonObj.optString("icon_h");
        transIconH = jsonObj.optString("trans_icon_h");
        return this;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Deprecated
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Deprecated
    public String getTransIcon() {
        return transIcon;
    }

    public void setTransIcon(String transIcon) {
        this.transIcon = transIcon;
    }

    public String getIconH() {
        return iconH;
    }

    public void setIconH(String iconH) {
        this.iconH = iconH;
    }

    public String getTransIconH() {
        return transIconH;
    }

    public void setTransIconH(String transIconH) {
        this.transIconH = transIconH;
    }

    public void setIsTransIcon(boolean isTransIcon) {
        this.isTransIcon = isTransIcon;
    }

    public boolean isTransIcon() {
        return isTransIcon;
    }

    /**
     * Returns transIcon whenever the flag is set, even if it is "". It never falls back to icon
     * and ignores the "_h" variants.
     */
    public String getIconUrl() {
        return isTransIcon ? transIcon : icon;
    }
}
