/*
 * Base type for actions built from JSON through ActionGsonParser. doAction is the entry point: a
 * listener may veto through shouldProceed, then the subclass's action() runs and both log payloads
 * are recorded. Logging happens after action() returns even when action() stopped at the login
 * check, since that check lives inside action(); only the listener veto skips it. Subclasses add
 * log fields through appendLog and gate their work with checkNeedLoginByParam.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.log.ActionLog2;
import com.sina.weibo.wcff.log.AnalyticsLogger;
import com.sina.weibo.wcff.log.BaseLog;
import com.sina.weibo.wcff.log.NamedLog;
import com.sina.weibo.wcff.log.StatisticsLogger;
import com.sina.weibo.wcff.statistics.basic.StatisticsBundleHelper;
import com.sina.weibochaohua.foundation.operation.ActionGsonParser;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.models.FBTrigger;
import com.sina.weibochaohua.foundation.operation.models.TargetRequest;

import java.io.Serializable;

import org.json.JSONObject;

@JsonAdapter(ActionGsonParser.class)
public abstract class CommonAction implements Serializable {

    private static final long serialVersionUID = -7188801208089574425L;

    //======== type
    public static final String TYPE_VIEW = "view";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_COLLECT = "collect";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_DIALOG = "dialog";
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_SHARE_DIRECT = "share_direct";
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_DELETE_MBLOG = "delete_mblog";
    public static final String TYPE_DELETE_COMMENT = "delete_comment";
    public static final String TYPE_COPY = "copy";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_SAVE_PIC = "savepic";
    public static final String TYPE_NONE = "";
    public static final String TYPE_DEFAULT = "default";

    //======== state
    public static final int STATE_FALSE = 0;
    public static final int STATE_TRUE = 1;
    public static final int STATE_FULL_SCREEN_LOGIN = 2;

    @SerializedName("type")
    public String type;
    @SerializedName("logs")
    public ExtraJSONObject logs;
    @SerializedName("action_logs")
    public ExtraJSONObject actionLogs;
    @SerializedName("subType")
    public int subType;
    @SerializedName("fbTrigger")
    public FBTrigger fbTrigger;// 触发反馈器
    @SerializedName("extras")
    public ExtraJSONObject extras;
    @SerializedName("needLogin")
    //0: don't need login 1:visitor login 2:full screen
    public int needLogin = STATE_TRUE;
    @SerializedName("targetRequest")
    public TargetRequest targetRequest;//点击之前的动作

    public void doAction(PageContext context, ActionRunner.ActionListener listener) {
        if (listener != null) {
            // A listener returning false cancels both the action and its logs.
            if (!listener.shouldProceed(this, getType())) {
                return;
            }
        }
        action(context, listener);
        // Runs right after action() returns, not after any background work a subclass starts.
        recordActionLog(context);
    }

    protected abstract void action(PageContext context, ActionRunner.ActionListener listener);

    public abstract String getType();

    /**
     * logs goes to AnalyticsLogger as an ActionLog2 and actionLogs to StatisticsLogger as a
     * NamedLog; either is skipped when null.
     */
    public void recordActionLog(PageContext context) {
            recordLog(context, logs);
            recordActionLog(context, actionLogs);
    }

    private void recordLog(PageContext context, JSONObject logs) {
        if (logs != null) {
            ActionLog2 actionLog = new ActionLog2(logs);
            appendLog(actionLog);
            AnalyticsLogger.uploadLog(actionLog, context);
        }
    }

    private void recordActionLog(PageContext context, JSONObject logs) {
        if (logs != null) {
            //action log
            NamedLog actionLog = new NamedLog(logs);
            appendLog(actionLog);
            StatisticsLogger.logEntry(actionLog, context);
        }
    }

    /**
     * Hook called on each log before it is sent; subclasses such as CollectAction add fields here.
     */
    protected void appendLog(BaseLog log) {
    }
    /**
     * needLogin 0 skips the check; any other value requires checkNeedLogin to pass.
     */
    public boolean checkNeedLoginByParam(PageContext context) {
        return needLogin == STATE_FALSE || checkNeedLogin(context);
    }

    public boolean checkNeedLogin(PageContext context) {
        //need login
        AccountManager accountManager = AppBootstrap.getInstance()
                .getService(AccountManager.class);
        int loginState = accountManager.getLoginState();
        // Only STATE_FULL_SCREEN_LOGIN (2) counts as logged in. Example: needLogin 1 with any
        // other login state routes to /account/visitorlogin and returns false; needLogin 2 routes
        // to "login" instead.
        if (loginState != STATE_FULL_SCREEN_LOGIN) {
            String url = "login";
            if (needLogin == 1) {
                url = "/account/visitorlogin";
            }

            Bundle bundle = new Bundle();
            StatisticsBundleHelper.putSessionSource(bundle, "interceptor");
            // The caller gets false right away and must not proceed; nothing here retries the
            // action after login.
            RouterManager.getInstance()
                    .routeToPath(url)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withExtras(bundle)
                    .navigate(context);
            return false;
        }
        return true;
    }

    /**
     * 使触发反馈器无效
     */
    public void invalidFBTrigger() {

        fbTrigger = null;
    }

}
