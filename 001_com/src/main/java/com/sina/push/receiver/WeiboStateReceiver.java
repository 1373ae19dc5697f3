/*
 * Maps two custom app broadcasts onto WakeupHelper.onAppBackgroundChanged: the BACK_TO_BACKGROUND
 * action passes true and the BACK_TO_FORGROUND action passes false. Any other action is ignored,
 * and the action strings must match the sender's exactly.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.PushLog;
import com.sina.push.task.WakeupHelper;

public class WeiboStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (intent.getAction() != null) {
			if (action.equals("com.sina.weibo.action.BACK_TO_BACKGROUND")) {
				PushLog.debug("微博切后台，记录状态");
				WakeupHelper.onAppBackgroundChanged(context, true);
			} else if (action.equals("com.sina.weibo.action.BACK_TO_FORGROUND")) {
				PushLog.debug("微博切前台，记录状态");
				WakeupHelper.onAppBackgroundChanged(context, false);
			}
		}
	}

}
