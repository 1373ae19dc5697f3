/*
 * Ties an activity to a local-broadcast receiver that finishes the activity when the clear-stack
 * action is broadcast. The register and unregister calls must be paired, because
 * LocalBroadcastManager keeps the receiver, and through it the activity, until it is unregistered.
 */
package com.sina.weibochaohua.account.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class ClearStackReceiverHolder {
    private Activity activity;
    private BroadcastReceiver clearStackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check skips activities that are already closing, so a late broadcast
            // does not call finish a second time.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    };
    public ClearStackReceiverHolder(Activity activity) {
        this.activity = activity;
    }

    public void registerClearStackReceiver() {
        if (activity != null) {
            // Only this one action is matched, and only local broadcasts sent inside the app
            // process reach the receiver.
            IntentFilter filter = new IntentFilter("com.sina.weibo.action.clear_stack");
            LocalBroadcastManager.getInstance(activity).registerReceiver(clearStackReceiver, filter);
        }
    }

    public void unregisterClearStackReceiver() {
        if (activity != null && clearStackReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(clearStackReceiver);
        }
    }
}
