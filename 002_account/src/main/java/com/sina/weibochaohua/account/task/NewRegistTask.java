/*
 * Registers a new account from a phone number, SMS code and password. onPreExecute shows a loading
 * message; doInBackground builds the register request, sends it, and on success saves the returned
 * user and broadcasts user-changed and aid-changed intents; onPostExecute reports to
 * NewRegistCallback. Only mode 0 sends a request, so other modes produce a null result and save
 * nothing. An APIException is held in error and passed on through onRegistError, and analytics are
 * logged when the request starts and, for modes 0 and 4, when it ends.
 */
package com.sina.weibochaohua.account.task;

import android.content.Intent;

import com.sina.deviceidjnisdk.DeviceId;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.AreaCodeUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;

public class NewRegistTask extends LoadingAsyncTask<Void, Void, NewRegistResult> {

    private BaseActivity activity;
    private NewRegistCallback callback;
    /**
     * Set only by an APIException in doInBackground and read in onPostExecute; AsyncTask runs
     * these in that order.
     */
    private Throwable error;
    private RegistParams params;
    //模式 0:正常注册
    private int mode = 0; 
    /**
     * Starts null and is set only from a non-null result, so non-null in onPostExecute means the
     * registration worked.
     */
    private User user = null;

    public NewRegistTask(BaseActivity activity, NewRegistCallback callback, RegistParams params, int mode) {
        super(activity);

        this.activity = activity;
        this.callback = callback;
        this.params = params;
        this.mode = mode;
    }

    private void logAnalytics(String success,String failReason) {
        // Only mode 0 records this event; other modes log nothing here.
        if ((0 == mode)) {
            AccountAnalyticsUtils.logLoginApi("1", "sms_verify_register",success,failReason,activity);
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A dead context logs a failure and skips the loading dialog; doInBackground and
        // onPostExecute each check the context again.
        if (!isContextAlive()) {
            logAnalytics("false","Context不可用");
            return;
        }
        int msgId = R.string.new_regist_confirm_registing;
        // Mode 0 shows the registering message; any other mode shows the generic processing one.
        if (mode != 0) {
            msgId = R.string.processing;
        }
        showLoading(msgId);
    }

    @Override
    protected NewRegistResult doInBackground(Void... params) {
        NewRegistResult result = null;
        if (!isContextAlive()) {
            return result;
        }
        try {
            // The getcookie, getuser and getoauth flags ask for the cookie, user and OAuth data
            // that generateUser later copies into the User.
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(activity)
            .setHostCode(1007)
            .addParam("extparam", this.params.extParam)
            .addParam("did", DeviceId.getDeviceId(activity.getSysApplicationContext()))
            .addParam("getcookie", 1)
            .addParam("getuser", 1)
            .addParam("getoauth", 1)
            .addParam("sflag", "1")
            .addParam("gsid", "")
            .addBodyParam("phone", this.params.phone)
            .addBodyParam("smscode", this.params.smsCode)
            .addBodyParam("pwd", this.params.password)
            .addBodyParam("flag", "1");
            // For an overseas area the trimmed area goes in front of the number, so area "+44 "
            // with phone "7700900000" sends "+447700900000".
            if (AreaCodeUtils.isOverseasAreaCode(this.params.area)) {
                builder.addBodyParam("phone", this.params.area.trim() + this.params.phone);
                builder.addBodyParam("area", this.params.area);
            }else {
                builder.addBodyParam("phone", this.params.phone);
                builder.addBodyParam("area", "");
            }
            // The cast needs config 0 to be an AppConfig; device info and aid are added only when
            // that config exists.
            AppConfig mConfig = (AppConfig)
                    (AppBootstrap.getInstance().getService(ConfigManager.class)).getConfig(0);
            if (null != mConfig) {
                builder.addBodyParam("i", mConfig.getDeviceInfo());
                builder.addBodyParam("aid", mConfig.getAid());
            }
            
            AccountManager mAccountMananager = AppBootstrap.getInstance().getService(AccountManager.class);
            if (null != mAccountMananager) {
                // The current user's uid is sent as guestid only when the login state is 1.
                User guestUser = mAccountMananager.getLoginState() == 1 ? mAccountMananager.getCurrentUser() : null;
                if (null != guestUser) {
                    builder.addParam("guestid", guestUser.getUid());
                }
            }
            
            switch (this.mode) {
                case 0: //正常注册
                    AccountAnalyticsUtils.logLoginApi("1", "sms_verify_register","true","",activity);
                    result = AccountApi.registerByPhone(builder);
                    break;
                default:
                    break;
            }
            // The user is saved with the phone as typed, without the area prefix, before the
            // change broadcasts go out.
            if (result != null) {
                if (null == user) {
                    user = result.generateUser();
                }
                user.setName(this.params.phone);
                AccountUtils.saveUser(activity, user);
                Intent changeIntent = new Intent(WcffConstants.ACTION_USER_CHANGED);
                BroadcastUtils.sendBroadcast(activity, changeIntent);
                
                Intent aidIntent = new Intent(WcffConstants.ACTION_AID_CHANGED);
                BroadcastUtils.sendBroadcast(activity, aidIntent);
            }
        } catch (APIException e) {
            error = e;
        }

        return result;
    }
    
    @Override
    protected void onPostExecute(NewRegistResult result) {
        super.onPostExecute(result);
        // If the context is gone, neither the callback nor hideLoading runs.
        if (!isContextAlive()) {
            return;
        }
        if (error != null) {
            if (null != callback) {
                String errorMsg = this.error.getMessage();
                if ((mode == 0) || (mode == 4)) {
                    AccountAnalyticsUtils.logLoginSuccess(AccountAnalyticsUtils.LoginType.SMS.getType(),false,errorMsg,activity);
                }
                callback.onRegistError(errorMsg);
            }
        }
        hideLoading();
        // Success is judged by user, which is set only from a non-null result in this same run.
        if (null != user) {
            if ((mode == 0) || (mode == 4)) {
                AccountAnalyticsUtils.logLoginSuccess(AccountAnalyticsUtils.LoginType.SMS.getType(),true,"",activity);
            }
            callback.onRegistSuccess(mode, result,this.params);
        }
    }

    public interface NewRegistCallback {
        void onRegistSuccess(int mode, NewRegistResult result,RegistParams params);

        void onRegistError(String error);
    }
    
    /**
     * Form input for one registration; area decides in doInBackground whether the phone is sent
     * with a prefix.
     */
    public static class RegistParams {
        public String phone;
        public String smsCode;
        public String password;
        public String extParam;
        public String area;
    }
}
