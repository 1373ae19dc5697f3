/*
 * Sends one phone verification call chosen by requestType: sendRegisterCode for 0, sendLoginCode
 * for 4 and verifyLoginSms for 5. When the response carries a gsid, a User named after the phone
 * is saved and login and user-changed broadcasts are sent, all inside doInBackground. Afterwards
 * the listener receives any error first, then the result, through onRegisterResult for a
 * RegisterResultCallback or through onRegisterSucceeded otherwise. A RegisterProgressCallback
 * listener gets onRegisterStart and onRegisterEnd in place of the built-in loading text.
 */
package com.sina.weibochaohua.account.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.utils.AreaCodeUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;

public class RegisterTask extends LoadingAsyncTask<Void, Void, NewRegistResult> {

    public static final String TAG = RegisterTask.class.getSimpleName();
    private RegisterCallback listener;
    private RegisterParams params;
    private Throwable error;
    /**
     * -1 means fall back to R.string.processing; setLoadingTextId must be called before the task
     * is executed, because only onPreExecute reads it.
     */
    private int loadingTextId = -1;


    public interface RegisterCallback {
        boolean onRegisterSucceeded(NewRegistResult result);

        boolean onRegisterError(Throwable throwable, Context context);
    }

    public interface RegisterResultCallback extends RegisterCallback {
        boolean onRegisterResult(NewRegistResult result, int type);
    }

    public interface RegisterProgressCallback extends RegisterCallback {
        void onRegisterStart();

        void onRegisterEnd();
    }

    public RegisterTask(BaseActivity context, RegisterCallback listener, RegisterParams params) {
        super(context);
        this.listener = listener;
        this.params = params;
    }

    private int getLoadingTextId() {
        int loadingText = R.string.processing;
        return loadingText;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isContextAlive()) return;
        if (listener != null && listener instanceof RegisterProgressCallback) {
            ((RegisterProgressCallback) listener).onRegisterStart();
        } else {
            if (loadingTextId == -1) {
                showLoading(getLoadingTextId());
            } else {
                showLoading(loadingTextId);
            }
        }
    }

    @Override
    protected NewRegistResult doInBackground(Void... params) {
        return doRegister(params);
    }

    @Override
    protected void onPostExecute(NewRegistResult result) {
        onRegisterSucceeded(result);
    }

    /**
     * params must be non-null. username is sent both as a query parameter and in the body, and the
     * getcookie, getuser and getoauth flags go in the query here, whereas LoginTask puts them in
     * the body.
     */
    protected NewRegistResult doRegister(Void... args) {
        if (!isContextAlive()) return null;

        NewRegistResult result = null;
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007)
                .addParam("code", params.verifyCode)
                .addParam("retcode", params.retCode)
                .addParam("phone_id", Integer.valueOf(params.phoneId))
                .addParam("type", params.verifyType)
                .addParam("user_id", params.userId)
                .addParam("username", params.username)
                .addParam("getcookie", Integer.valueOf(1))
                .addParam("getuser", Integer.valueOf(1))
                .addParam("getoauth", Integer.valueOf(1))
                .addBodyParam("username", params.username)
                .addBodyParam("flag", "1")
                .addBodyParam("pwd", params.password);

        // For an area that AreaCodeUtils treats as overseas, the trimmed code is prepended to the
        // phone, for example " 852" and "61234567" become "85261234567", and area is sent
        // untrimmed. Otherwise no area field is sent.
        if (AreaCodeUtils.isOverseasAreaCode(params.areaCode)) {
            builder.addBodyParam("phone", params.areaCode.trim() + params.phone);
            builder.addBodyParam("area", params.areaCode);
        } else {
            builder.addBodyParam("phone", params.phone);
        }
        try {
            // Any other requestType, including the default of -1, leaves result null with no
            // error, so onRegisterSucceeded only ends progress or hides the loading text.
            if (params.requestType == 0) {
                result = AccountApi.sendRegisterCode(builder);
            } else if (params.requestType == 4) {
                result = AccountApi.sendLoginCode(builder);
            } else if (params.requestType == 5) {
                result = AccountApi.verifyLoginSms(builder);
            }
            // A result without a gsid is returned as is, with nothing saved and no broadcast.
            if (result == null || TextUtils.isEmpty(result.getGsid())) {
                return result;
            }
            // If saving or broadcasting throws after this point, result is still returned and
            // error is also set, so the listener gets both onRegisterError and the success
            // callback.
            User user = result.generateUser();
            user.setName(params.phone);
            AccountUtils.saveUser(context, user);
            BroadcastUtils.sendBroadcast(context,new Intent(WcffConstants.ACTION_LOGIN));
            BroadcastUtils.sendBroadcast(context,new Intent(WcffConstants.ACTION_USER_CHANGED));
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    /**
     * Returns early when the context is gone, which skips onRegisterEnd and hideLoading as well as
     * the result callbacks.
     */
    protected void onRegisterSucceeded(NewRegistResult result) {
        if (!isContextAlive()) return;
        if (error != null) {
            if (listener != null && params.showError) {
                listener.onRegisterError(error, this.context);
            } else if (listener != null) {
                listener.onRegisterError(error, context);
            }

        }
        if (result != null && listener != null) {
            if (listener instanceof RegisterResultCallback) {
                ((RegisterResultCallback) listener).onRegisterResult(result, params.requestType);
            } else {
                listener.onRegisterSucceeded(result);
            }
        }

        if (listener != null && listener instanceof RegisterProgressCallback) {
            ((RegisterProgressCallback) listener).onRegisterEnd();
        } else {
            hideLoading();
        }
    }

    public void setLoadingTextId(int textId) {
        loadingTextId = textId;
    }

    public static class RegisterParams {

        /**
         * Selects which AccountApi call doRegister makes and is passed on unchanged to
         * onRegisterResult.
         */
        public int requestType = -1;
        public String areaCode; // 区号
        public String phone; // 手机号
        public boolean showError = false;
        public String username;
        public String password;
        // 验证码
        public String verifyCode;
        public String retCode;
        public int phoneId;
        public String verifyType;
        public String userId;
        public boolean retry = false;

        public RegisterParams(int requestType) {
            this.requestType = requestType;
        }

    }

}
