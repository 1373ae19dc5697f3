/*
 * Delivers a single command code to the push service when WakeupHelper's delay expires. With the
 * new service enabled, it broadcasts on the adapter action for the stored app id under a matching
 * permission. Otherwise it explicitly starts the service using the stored service action. Any
 * exception is caught and printed, so a failure never escapes the Handler thread.
 */
package com.sina.push.task;

import android.content.Context;
import android.content.Intent;

import com.sina.push.util.FeatureSwitch;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

final class DelayedStartTask implements Runnable{

    final Context context;
    final int command;

    DelayedStartTask(Context context, int command) {
        this.context = context;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            boolean needBroadcast = FeatureSwitch.isNewServiceEnabled(context);

            String serviceAction;
            // The same feature switch decides both the action and whether to broadcast, so the two
            // cannot disagree.
            if (needBroadcast) {
                serviceAction = "com.sina.new.pushservice.adapter.action."
                        + PreferenceUtil.getInstance(context).getAppId();
            } else {
                serviceAction = PreferenceUtil.getInstance(context).getServiceAction();
            }

            PushLog.info("startServiceDelayed" + serviceAction);
            // A null or empty stored action sends nothing. The broadcast action always has its
            // prefix, so it is never empty.
            if (serviceAction != null && !serviceAction.equals("")) {

                Intent startService = new Intent(serviceAction);
                // Only the command code is attached, with no channel or params extras, unlike
                // PushManager.sendCommand.
                startService.putExtra("key.command", command);
                if (needBroadcast) {
                    context.sendBroadcast(startService, "com.sina.push.sdk.broadcast.permission"
                            + PreferenceUtil.getInstance(context).getAppId());
                } else {
                    PushUtils.startServiceSafely(context, PushUtils.getExplicitIntent(context, startService));
                }
                PushLog.debug("ServiceUtil启动service");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
