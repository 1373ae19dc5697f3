/*
 * Handles push broadcasts for one push action: it either shows a notification built from the
 * pushed JSON or keeps the server's record of this device's push id in step with the signed-in
 * user. The int extra "action" selects the path. The device-id path runs on its own thread. It
 * compares the incoming id with the one last stored for the current user, then sends a bind or
 * rebind request. It saves the new id only after the server answers with the expected code. No
 * state is kept in the receiver itself; the per-user preferences file is the only memory between
 * broadcasts.
 */
package com.sina.weibochaohua.foundation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.push.packet.PushDataPacket;
import com.sina.push.service.command.DeviceInfoCommand;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.foundation.notification.NotificationHelper;
import com.sina.weibochaohua.foundation.notification.PushData;

import org.json.JSONObject;

public class SDKMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        // Only broadcasts with this exact action string are handled. Any other action, and any
        // exception thrown on the synchronous path, ends the call with nothing done.
        if("com.sina.push.msg.broadcast.1294".equals(intent.getAction())){
            try{
                // The int extra "action" picks the branch. When it is absent the default of -1
                // falls to the default case and is ignored.
                int msg_type = intent.getIntExtra("action", -1);
                switch (msg_type) {
                    case 10001:
                        // The parcelable packet carries the raw push JSON, which PushData parses
                        // and NotificationHelper shows right away on the receiving thread. If the
                        // packet is missing, getSrcJson throws and the outer catch ends the call.
                        PushDataPacket packet = intent.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
                        String json = packet.getSrcJson();
                        PushData pushData = new PushData(json);
                        NotificationHelper.getInstance().showNotification(pushData);

                        break;
                    case 10003:
                        // The id sync gets a plain new thread because it makes a blocking network
                        // request, which must not run in onReceive on the main thread. The thread
                        // reads the final intent captured from the enclosing call.
                        new Thread(){
                            @Override
                            public void run() {

                                // Without this bundle the thread exits having done nothing.
                                Bundle msgBundle = intent.getBundleExtra("KEY_MSG_GDID");

                                if(msgBundle != null) {
                                    final DeviceInfoCommand msg = new DeviceInfoCommand();
                                    // fromBundle fills a fresh command from the bundle. Its gdid
                                    // is the id to register for this device.
                                    final DeviceInfoCommand received = (DeviceInfoCommand) msg.fromBundle(msgBundle);
                                    String gdid = received.getGdid();
                                    User user = LoginUtils.getCurrentUser();

                                    if(user != null){
                                        // Stored ids are kept per user, in a preferences file
                                        // named after the uid under the key "did". A different
                                        // account therefore starts with no stored id and goes down
                                        // the bind path.
                                        KeyValueStore  sharePrefManager = KeyValueStore.getPreferences(CommonUtils.getAppContext(),
                                                "SP_PUSH_MPS_"+user.getUid());
                                        // An empty gdid, like a null user, skips all server work.
                                        if(!TextUtils.isEmpty(gdid)){
                                            String prevGdid = sharePrefManager.getString("did", null);
                                            if(!TextUtils.isEmpty(prevGdid)) {
                                                // There are three cases. If the stored id equals the
                                                // new one, nothing is sent. If it differs, the
                                                // rebind request carries both ids. If there is no
                                                // stored id, the else branch sends a plain bind.
                                                // Example: stored "A" and received "B" sends did=B
                                                // and old_did=A.
                                                if(!prevGdid.equals(gdid)){
                                                    try {
                                                        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext((AppContext) CommonUtils.getAppContext()));
                                                        builder = builder.resetRequestType().setHostCode(1007);
                                                        builder = builder.setUrl("https://api.example/operation/push/rebind");
                                                        builder.addBodyParam("os", "android");
                                                        builder.addBodyParam("uid", user.getUid());
                                                        builder.addBodyParam("did", gdid);
                                                        builder.addBodyParam("old_did", prevGdid);
                                                        Response resp = AppBootstrap.getInstance().getService(
                                                                NetworkManager.class).executeCached(builder.build());
                                                        // The stored id is replaced only when the response
                                                        // body parses as JSON with a code field of exactly
                                                        // "100000". A null response, an empty body, another
                                                        // code or any exception leaves the old id in place,
                                                        // so a later broadcast with the same gdid repeats
                                                        // the rebind.
                                                        if (resp != null) {
                                                            String result = resp.getMessage();
                                                            if(!TextUtils.isEmpty(result)){
                                                                JSONObject obj = new JSONObject(result);
                                                                String code = obj.optString("code");
                                                                if("100000".equals(code)){
                                                                    sharePrefManager.putString("did", gdid);
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    } catch (Throwable e) {
                                                    }
                                                }
                                            }else{
                                                // Reached when no id is stored yet for this user.
                                                // The builder is set up as for the rebind but
                                                // without old_did.
                                                try {
                                                    RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext((AppContext) CommonUtils.getAppContext()));
                                                    builder = builder.resetRequestType().setHostCode(1007);
                                                    builder = builder.setUrl("https://api.example/operation/push/bind");
                                                    builder.addBodyParam("os", "android");
                                                    builder.addBodyParam("uid", user.getUid());
                                                    builder.addBodyParam("did", gdid);
                                                    Response resp = AppBootstrap.getInstance().getService(
                                                            NetworkManager.class).executeCached(builder.build());
                                                    if (resp != null) {
                                                        String result = resp.getMessage();
                                                        if(!TextUtils.isEmpty(result)){
                                                            JSONObject obj = new JSONObject(result);
                                                            String code = obj.optString("code");
                                                            // As with the rebind, only code "100000" records the
                                                            // id. Otherwise the stored id stays empty and the
                                                            // next broadcast tries the bind again.
                                                            if("100000".equals(code)){
                                                                sharePrefManager.putString("did", gdid);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                } catch (Throwable e) {
                                                }
                                            }
                                        }
                                    }
                                }
                            };
                        }.start();
                        // The thread is started and not joined, so onReceive returns before any
                        // request finishes.
                        break;
                    default:
                        break;
                }
            }catch (Exception e) {
            }
        }
    };

}
