/*
 * Static hooks for system and app events that update stored push state and wake the push service.
 * Network, screen and foreground or background changes post a DelayedStartTask on a shared Handler
 * after a random 0 to 999 ms delay, each only when PreferenceUtil reports the push service
 * enabled. Charging changes only mark stored state. Moving to the background also sends command
 * 624 directly when the new service is enabled, at most once per keepAliveInterval.
 */
package com.sina.push.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sina.push.util.FeatureSwitch;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

import java.util.Random;

public class WakeupHelper {
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first
	 * initializes this class. Delayed tasks run on that thread.
	 */
	private static Handler handler = new Handler();	
	/**
	 * -1 lets the first background check pass, because the current time minus -1 exceeds the
	 * interval.
	 */
	private static long lastBackgroundTime = -1;
	/**
	 * 600,000 ms, that is ten minutes.
	 */
	private static long keepAliveInterval = 10 * 60 * 1000;

	public static void startServiceDelayed(Context context, int actioncode, int tag) {
		
		// The tag changes only the log text; the delay is random for every tag.
		handler.postDelayed(new DelayedStartTask(context, actioncode), randomDelay(tag));
	}
	
	// 随机延迟0~999ms，tag: 0网络变化，1屏幕变化，其它开机完成
	private static long randomDelay(int tag) {
		// nextInt(1000) yields 0 to 999 inclusive.
		long waitTime = new Random().nextInt(1000);
		if (tag == 0) {
			PushLog.debug("Network changed, start service and ckeck socket after: "
					+ waitTime + "ms,current time" + System.currentTimeMillis());
		} else if (tag == 1) {
			PushLog.debug("Screen changed, start service and ckeck socket after: "
					+ waitTime + "ms,current time" + System.currentTimeMillis());
		} else {
			PushLog.debug("boot complete, start service and ckeck socket after: "
					+ waitTime + "ms,current time" + System.currentTimeMillis());
		}
		return waitTime;
	}
	
	// 网络变化
	public static void onNetworkChanged(Context context) {
		boolean isBootable = PreferenceUtil.getInstance(context).isPushServiceEnabled();
		// Sends command 605 with tag 1; the tag only picks the log message.
		if (isBootable) {
			// 启动Service，同时要发送广播检查推送长连接检查是否可用
			startServiceDelayed(context, 605, 1);
			
		}
	}
	
	// 屏幕变化
	public static void onScreenChanged(Context context) {
		boolean isBootable = PreferenceUtil.getInstance(context).isPushServiceEnabled();
		if (isBootable) {
			// Sends command 618 after the random delay.
			startServiceDelayed(context, 618, 1);
		}
	}
	
	// 充电状态变化
	public static void onChargingChanged(Context context, boolean isCharging) {
		// No service start here; only the stored charge state changes.
		if (isCharging) {
			PreferenceUtil.getInstance(context).getPushState().markChargeOn();
		} else {
			PreferenceUtil.getInstance(context).getPushState().markChargeOff();
		}
	}
	
	// 前后台状态变化
	public static void onAppBackgroundChanged(Context context,
	                                          boolean isBack) {

		PushLog.debug("微博前后台切换，是否切后台 = " + isBack);

		if (isBack) {
			PreferenceUtil.getInstance(context).getPushState().markToBackground();
			// The background timestamp is saved before throttling, so it updates on every switch
			// to the background.
			PreferenceUtil.getInstance(context).setLastBackgroundCheck(
					System.currentTimeMillis());

			if (FeatureSwitch.isNewServiceEnabled(context)) {

				long currentTime = System.currentTimeMillis();
				// Example: a send at time t blocks a call at t+300000, since 300,000 is below
				// 600,000, but a call at t+600000 passes. lastBackgroundTime only advances when an
				// intent is actually sent, so an empty action retries on the next switch.
				if (currentTime - lastBackgroundTime >= keepAliveInterval) {
					String serviceAction = PreferenceUtil.getInstance(context).getServiceAction();
					PushLog.debug("startServiceDelayed" + serviceAction);
					if (serviceAction != null && !serviceAction.equals("")) {

						Intent startService = new Intent(serviceAction);
						startService.putExtra("key.command", 624);
						PushUtils.startServiceSafely(context, PushUtils.getExplicitIntent(context, startService));

						lastBackgroundTime = System.currentTimeMillis();
					}
				} else {
					PushLog.debug("background too frequent, do not trigger background keep alive");
				}
			}
		} else {
			PreferenceUtil.getInstance(context).getPushState().markToForeground();
			PreferenceUtil.getInstance(context).setScreenOffCheck(System.currentTimeMillis());
		}

		// Runs in both directions. Command 620 ignores the ten-minute throttle, so one switch to
		// the background can send both 624 and 620.
		PreferenceUtil.getInstance(context).setBackground(isBack);
		boolean isBootable = PreferenceUtil.getInstance(context).isPushServiceEnabled();
		if (isBootable) {
			startServiceDelayed(context, 620, 1);
		}
	}
}
