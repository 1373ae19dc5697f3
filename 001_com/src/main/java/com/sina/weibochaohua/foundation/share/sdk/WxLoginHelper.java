/*
 * Drives WeChat OAuth login and binds the resulting auth code to the account on the server. login
 * sends a SendAuth request through the shared IWXAPI. An auth code handed to handleAuthCode is
 * posted by WxBindTask in the background, and the outcome is reported once to the stored
 * LoginCallback. One helper exists per process, built on the application context.
 */
package com.sina.weibochaohua.foundation.share.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxLoginHelper {

    private static WxLoginHelper instance;
    private IWXAPI api;
    /**
     * One-shot receiver: notifyCallback clears it after the first result, so any later result is
     * dropped.
     */
    private LoginCallback callback;

    private WxLoginHelper(Context context) {
        init(context);
    }

    public static synchronized WxLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxLoginHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * App registration runs once per process, because init is reached only from the singleton
     * constructor.
     */
    private void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Returns 0 once the auth request is sent, -1 if WeChat is not installed, and -2 if the
     * installed app's supported API level is below Build.SDK_INT. A 0 only means the request was
     * sent, not that login succeeded.
     */
    public int login() {
        int result = 0;
        Logger.d("wx_login_dev","wxlogin isinstall:" + api.isWXAppInstalled() + ", issupport:" + (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT));
        if (!api.isWXAppInstalled()) {
            result = -1;
        } else if (!(api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT)) {
            result = -2;
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wbchaohua_login";
            Logger.d("wx_login_dev","send req start");
            api.sendReq(req);
            Logger.d("wx_login_dev","send req end");
        }
        return result;
    }

    /**
     * An empty or null code is reported as a failure with no network call. Otherwise the bind
     * request runs through AsyncTaskManager.
     */
    public void handleAuthCode(String code) {
        if (TextUtils.isEmpty(code)) {
            notifyCallback(0, "user denied auth");
        } else {
            WxBindTask task = new WxBindTask();
            String[] params = {code};
            task.setmParams(params);
            AsyncTaskManager.getInstance().execute(task);
        }
    }

    /**
     * Only code 1 counts as success. Example: a reply with code 1 gives onResult(true, message),
     * while code 0, a missing code or an exception gives false.
     */
    private void notifyCallback(int code, String message) {
        if (callback != null) {
            callback.onResult(code == 1, message);
            callback = null;
        }
    }

    private class WxBindTask extends ExtendedAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return bindAccount((String[])params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            deliverResult((AuthResult) obj);
        }

        /**
         * Posts the auth code to task/wxbind with the login check disabled, then copies the JSON
         * code and message into the result. Any failure, such as a network error or a body that is
         * not JSON, yields code 0 with the exception message. A result is therefore returned every
         * time.
         */
        protected AuthResult bindAccount(String... params) {
            AuthResult resultCallback = new AuthResult();
            String code = params[0];
            try {
                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);

                AppContext appContext =  AppBootstrap.getInstance().getApplication().getAppContext();
                RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(appContext))
                        .setHostCode(1004)
                        .setUrl("task/wxbind")
                        .addParam("code", code)
                        .disableLoginCheck();

                RequestImpl requestParam = builder.build();

                Response response = netWorkManager.execute(requestParam);
                String jsonStr = response.getBody();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optInt returns 0 when the code field is absent, and notifyCallback treats that
                // as failure.
                int responseCode = jsonObject.optInt("code");
                resultCallback.code = responseCode;
                resultCallback.message = jsonObject.optString("message");
                Logger.d("WXSDKHelper",jsonStr);
            } catch (Throwable e) {
                resultCallback.code = 0;
                resultCallback.message = e.getMessage();
                Logger.e("WXSDKHelper",e.getMessage());
            }

            return resultCallback;
        }

        protected void deliverResult(AuthResult result) {
            notifyCallback(result.code, result.message);
        }

    }

    private static class AuthResult {
        int code;
        String message;
    }


    public interface LoginCallback {
        void onResult(boolean success, String message);
    }
}
