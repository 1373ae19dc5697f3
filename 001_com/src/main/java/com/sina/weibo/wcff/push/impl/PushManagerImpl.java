/*
 * Connects the app to the com.sina.push client and keeps its bound user in step with the signed-in
 * account. init must run first: it creates pushClient, opens the channel with values from
 * AppConfig, registers an account listener and binds the current user. bindUser and disconnect use
 * pushClient and fail before init has run. On an account change, the old user's stored device id
 * is unregistered with the server, and the new user is bound through the PushManager service
 * looked up from AppBootstrap.
 */
package com.sina.weibo.wcff.push.impl;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountStateDispatcher;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.push.PushListener;
import com.sina.weibo.wcff.push.PushManager;
import com.sina.weibo.wcff.utils.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

public class PushManagerImpl implements PushManager {
    private List<PushListener> listeners = new ArrayList<>();
    private AppContext context;
    private com.sina.push.PushManager pushClient;

    public PushManagerImpl(AppContext context) {
        this.context = context;
    }

    /**
     * Each call fetches the client, opens the channel and adds one more account listener, so a
     * second call would run every account switch twice.
     */
    @Override
    public void init() {
        ConfigProvider configProvider = context.getAppCore().getService(ConfigProvider.class);
        // Reads config 0 and casts it to AppConfig; its wm and from values go to openChannel.
        AppConfig appConfig = (AppConfig) configProvider.getConfig(0);
        pushClient = com.sina.push.PushManager.getInstance(context.getSysApplication());
        pushClient.openChannel("1294", "1294", appConfig.getWm(), appConfig.getFrom());

        // On account change, unbind the old user and bind the new one.
        AccountStateDispatcher.getInstance().addListener(new AccountStateListener() {
            @Override
            public void onAccountChanged(final User newUser, final User oldUser) {
                // A logout (newUser null) only unbinds, a first login (oldUser null) only binds.
                // The account switch runs off the UI thread because unbinding makes a network call.
                if (oldUser != null || newUser != null) {
                    new Thread() {
                        public void run() {
                            // Users count as the same when their toString values match; then
                            // nothing is unbound or rebound, as when the same account signs in
                            // again.
                            boolean same = oldUser != null && newUser != null
                                    && newUser.toString().equals(oldUser.toString());
                            if (oldUser != null && !same) {
                                unbindUser(oldUser);
                            }
                            if (newUser != null && !same) {
                                PushManager pushManager = AppBootstrap.getInstance().getService(PushManager.class);
                                pushManager.bindUser(newUser.getGsid(), newUser.getUid());
                            }
                        }

                    }.start();
                }
            }
        });

        // Bind the current user, if any
        AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
        User currentUser = accountManager.getCurrentUser();
        if (currentUser != null) {
            // Uses pushClient directly, rather than the service lookup the listener uses, since
            // pushClient was set just above.
            pushClient.switchUser(currentUser.getGsid(), currentUser.getUid());
        }
    }

    /**
     * Unbinding needs the device id saved under did in the per-user store named SP_PUSH_MPS_ plus
     * the uid; with no saved id, nothing is sent.
     */
    private void unbindUser(User oldUser) {
        KeyValueStore sharePrefManager = KeyValueStore.getPreferences(CommonUtils.getAppContext(), "SP_PUSH_MPS_"
                + oldUser.getUid());

        String did = sharePrefManager.getString("did", null);
        if (!TextUtils.isEmpty(did)) {
            try {
                RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext((AppContext) CommonUtils.getAppContext()))
                        .resetRequestType().setHostCode(1007).setUrl("https://push.example/operation/push/unbind")
                        .disableLoginCheck(); // after a logout nobody is signed in
                builder.addBodyParam("os", "android");
                builder.addBodyParam("uid", oldUser.getUid());
                builder.addBodyParam("did", did);

                NetworkManager networkService = AppBootstrap.getInstance().getService(NetworkManager.class);
                networkService.executeCached(builder.build());

            } catch (Exception exception) {
                // ignored
            } catch (Throwable throwable) {
                // ignored
            }

            // The saved id is removed whether or not the request succeeded, since every failure is
            // swallowed above, so each id is sent for unbinding at most once.
            sharePrefManager.remove("did");
        }
    }

    @Override
    public void addListener(PushListener listener) {
        listeners.add(listener);
    }

    @Override
    public void bindUser(String gsid, String uid) {
        // Requires init to have set pushClient; the client switches to the given gsid and uid.
        pushClient.switchUser(gsid, uid);
    }

    @Override
    public void disconnect() {
        // Delegates to refreshConnection on the client, which also needs init to have run first.
        pushClient.refreshConnection();
    }
}
