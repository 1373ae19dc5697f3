/*
 * Fans account changes out to many listeners on the main thread. init installs a private
 * forwarding listener as the account manager's single listener. Each change it receives is posted
 * to a main-looper Handler, which then calls every non-null registered listener with the new user
 * and the old user. A listener gets a change only if it is in the list when the posted task runs.
 */
package com.sina.weibo.wcff.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

public class AccountStateDispatcher {

    private static AccountStateDispatcher instance;
    private List<AccountStateListener> listeners = new ArrayList<AccountStateListener>();
    private Context context;
    private Handler mainHandler;
    private AccountStateListener forwardingListener;


    private AccountStateDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
        forwardingListener = new ForwardingStateListener();
    }

    public static AccountStateDispatcher getInstance() {
        // Created lazily on first call. The constructor binds the Handler to the main looper.
        if (instance == null) {
            instance = new AccountStateDispatcher();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
        // Replaces whatever listener the account manager held before.
        accountManager.setAccountStateListener(forwardingListener);
    }

    public void addListener(AccountStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AccountStateListener listener) {
        listeners.remove(listener);
    }

    private void postAccountChanged(final User newUser, final User oldUser) {
        // Posting defers delivery, so listeners run on the main thread whichever thread reported
        // the change.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(newUser, oldUser);
            }
        });
    }


    private void notifyListeners(final User newUser, final User oldUser) {
        // Runs on the main thread. Null entries are skipped.
        for (AccountStateListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onAccountChanged(newUser, oldUser);
        }

    }

    /**
     * Kept private, so only the account manager reaches the dispatcher's posting path.
     */
    private class ForwardingStateListener implements AccountStateListener {

        @Override
        public void onAccountChanged(final User newUser, final User oldUser) {
            postAccountChanged(newUser, oldUser);
        }
    }
}
