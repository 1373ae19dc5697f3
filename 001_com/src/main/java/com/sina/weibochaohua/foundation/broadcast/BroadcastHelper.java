package com.sina.weibochaohua.foundation.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.weibo.wcff.utils.WcffConstants;

/**
 * In-app (local) broadcasts about the account.
 */
public final class BroadcastHelper {

    private BroadcastHelper() {
    }

    /** Tells the app's screens that the user logged out. */
    public static void notifyLoggedOut(Context context) {
        // Local only, so other apps never receive it; it uses an action LocalReceiver listens for.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(WcffConstants.ACTION_LOGIN_CHANGED));
    }

    /**
     * A receiver of the app's local account broadcasts (account changed, login changed); a
     * screen registers it while it lives.
     */
    public abstract static class LocalReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WcffConstants.ACTION_ACCOUNT_CHANGED);
            filter.addAction(WcffConstants.ACTION_LOGIN_CHANGED);
            // Registered with LocalBroadcastManager, so it hears in-app broadcasts only, not
            // system ones.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            // Must be called when the screen goes, or the manager keeps holding the receiver.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
