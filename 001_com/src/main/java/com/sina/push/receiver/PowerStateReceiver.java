/*
 * Turns the system power connected and disconnected broadcasts into WakeupHelper.onChargingChanged
 * calls, passing true when charging starts and false when it stops. Every other action, and an
 * intent without an action, is ignored.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.PushLog;
import com.sina.push.task.WakeupHelper;

public class PowerStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (intent.getAction() != null) {
			if (action.equals(Intent.ACTION_POWER_CONNECTED)) { // 设备充电
				PushLog.debug("电源连接，记录状态");
				WakeupHelper.onChargingChanged(context, true);
			} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) { // 设备未充电
				PushLog.debug("电源断开，记录状态");
				WakeupHelper.onChargingChanged(context, false);
			}
		}
	}
}
