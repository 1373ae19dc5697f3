/*
 * Reacts to screen on and off broadcasts by notifying WakeupHelper, and ignores any other action.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.PushLog;
import com.sina.push.task.WakeupHelper;

public class ScreenStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (intent.getAction() != null) {
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				PushLog.info("屏幕点亮，检测长连接是否正常");
				// Screen-on goes through onNetworkChanged rather than onScreenChanged, so it runs
				// the same check as a network change.
				WakeupHelper.onNetworkChanged(context);
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				PushLog.debug("屏幕关闭，记录状态");
				WakeupHelper.onScreenChanged(context);
			}
		}
	}
}
