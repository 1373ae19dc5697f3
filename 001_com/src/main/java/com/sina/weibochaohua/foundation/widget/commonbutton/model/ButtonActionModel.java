/*
 * Holds one button action parsed from JSON: its kind (one of the TYPE_ values), a path, flags for
 * login, loading toast and auto act, a toast message, nested parameters and an action log.
 * initFromJsonObject reads each key with the org.json opt accessors, so a missing key gives an
 * empty string or 0 rather than an error. The nested ButtonActionParams and ActionLog objects are
 * built only when their JSON objects are present. The business model and running flag are not read
 * from JSON; ButtonMenuModel attaches the business model after parsing, and callers flip the
 * running flag.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.sdk.log.ActionLog;

import java.io.Serializable;

import org.json.JSONObject;

public class ButtonActionModel extends BaseJsonModel implements Serializable {
    public static final String TYPE_SHEET = "sheet";
    public static final String TYPE_REQUEST = "request";
    public static final String TYPE_ALERT = "alert";
    public static final String TYPE_TOAST = "toast";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_LOCAL = "local";

    public static final int SHOW_LOADING_TOAST = 1;

    public String type;

    public String path;

    @SerializedName("need_login")
    public int needLogin;

    @SerializedName("toast_loading")
    public int toastLoading;

    @SerializedName("auto_act")
    public int autoAct;

    @SerializedName("toast_msg")
    public String toastMsg;

    @SerializedName("params")
    public ButtonActionParams params;

    @SerializedName("act_log")
    public ActionLog mActionLog;
    /**
     * Transient, so Java serialization and Gson skip it; ButtonMenuModel sets it when its menu
     * entry carries a "biz_params" object.
     */
    private transient ButtonBizModel bizModel;

    /**
     * 是否正在执行任务
     */
    private transient boolean isTaskRunning = false;

    public ButtonActionModel() {
        super();
    }

    public ButtonActionModel(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public ButtonActionModel(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public void setBizModel(ButtonBizModel bizModel) {
        this.bizModel = bizModel;
    }

    public ButtonBizModel getBizModel() {
        return bizModel;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        type = jsonObj.optString("type");
        path = jsonObj.optString("path");
        needLogin = jsonObj.optInt("need_login");
        toastLoading = jsonObj.optInt("toast_loading");
        toastMsg = jsonObj.optString("toast_msg");
        autoAct = jsonObj.optInt("auto_act");
        JSONObject paramsObj = jsonObj.optJSONObject("params");
        // When "params" is absent or not an object, params keeps its previous value, which is null
        // on a fresh instance, so getParams callers must allow null.
        if (paramsObj != null) {
            params = new ButtonActionParams(paramsObj);
        }
        JSONObject logObj = jsonObj.optJSONObject("act_log");
        if (logObj != null) {
            mActionLog = new ActionLog(logObj);
        }
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Only the exact value 1 counts as true; a missing key (0) or any other number such as 2 gives
     * false.
     */
    public boolean isNeedLogin() {
        return needLogin == 1;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getToastLoading() {
        return toastLoading;
    }

    public void setToastLoading(int toastLoading) {
        this.toastLoading = toastLoading;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }

    public ButtonActionParams getParams() {
        return params;
    }

    public ActionLog getActionLog() {
        return mActionLog;
    }

    public void setActionLog(ActionLog actionLog) {
        this.mActionLog = actionLog;
    }

    public boolean isTaskRunning() {
        return isTaskRunning;
    }

    public void setTaskRunning(boolean taskRunning) {
        isTaskRunning = taskRunning;
    }

    public int getAutoAct() {
        return autoAct;
    }
}
