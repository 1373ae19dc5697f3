/*
 * Sends one activation report per call on a background thread. Each report carries the acversion
 * last stored for the current user and saves the one the server returns. A static flag stops
 * reports from overlapping: a call made while another is running returns at once rather than
 * waiting.
 */
package com.sina.weibochaohua.foundation.utils;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibo.wcff.utils.LoginUtils;

import org.json.JSONObject;

public class PushActivationReporter {
    private static volatile boolean reporting = false;

    public static void startActivationReport(final PageContext context){
         // The report runs on its own thread, which ends with it; its toast is shown on the main
         // looper.
         new Thread(){
             @Override
             public void run() {
                 reportActivation(context);
             }
         }.start();

    }

    private static void reportActivation(PageContext context){
        synchronized (PushActivationReporter.class){
            // The check and the set happen together under the class lock, so only one thread gets
            // through; the flag is cleared in the finally block.
            if(reporting){
                return;
            }
            reporting = true;
        }
        User user = LoginUtils.getCurrentUser();
        // Preferences are kept per user id; with no logged-in user, the name becomes
        // push_activie__default.
        String spName = "push_activie_" + ((user == null) ? "_default" : user.getUid());
        KeyValueStore userSPMgr = KeyValueStore
                .getPreferences(context.getSysApplication(), spName);
        String acversion = userSPMgr.getString("sp_key_acversion", null);
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007)
                .setUrl("https://app.example/remind/active");
        // With nothing stored yet, the request goes out without the acversion parameter.
        if (!TextUtils.isEmpty(acversion)) {
            builder.addParam("acversion", acversion);
        }
        try {
            Response response = AppBootstrap.getInstance().getService(NetworkManager.class)
                    .execute(builder.build());
            JSONObject jsonObject = new JSONObject(response.getMessage());
            String toast = jsonObject.optString("toast");
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showShortAsync(toast);
            }
            // An empty or missing acversion in the reply leaves the stored value unchanged.
            acversion = jsonObject.optString("acversion");
            if (!TextUtils.isEmpty(acversion)) {
                userSPMgr.putString("sp_key_acversion", acversion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            reporting = false;
        }
    }
}
