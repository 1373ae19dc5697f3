/*
 * Arms one-shot AlarmManager broadcasts for a few numbered alarm types and turns the broadcasts
 * that come back into Command objects for the channel manager. scheduleAlarm builds one
 * PendingIntent per type, caches it in pendingIntents and re-arms it on each call. cancelAlarm and
 * cancelAll drop cached intents and cancel them. The inner AlarmReceiver only sees these
 * broadcasts after registerAction has registered it for the matching action under the app-specific
 * permission. SinaPushService.onDestroy calls unregister and then cancelAll. pendingIntents
 * doubles as the lock for all access to both collections.
 */
package com.sina.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.push.channel.ChannelManager;
import com.sina.push.model.Command;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;

import java.util.HashMap;

public class AlarmScheduler {
	private Context context;
	private AlarmManager alarmManager;
	/**
	 * One cached PendingIntent per alarm type. Its presence is what hasAlarm reports, and the map
	 * is also the monitor for every method that touches either collection.
	 */
	private HashMap<Integer, PendingIntent> pendingIntents;
	/**
	 * Last interval passed to scheduleAlarm for each type, kept alongside pendingIntents and
	 * cleared together with it.
	 */
	private SparseArray<Long> intervals;
	/**
	 * Set only by a registerAction call with a non-empty action, so unregister skips
	 * unregisterReceiver when nothing was registered.
	 */
	private boolean registered = false;
	private SinaPushService service;
	private PushHostService hostService;
	/**
	 * Read from the owning service once, at construction, so the service must already have built
	 * its channel manager when it creates this scheduler; a later replacement is not seen here.
	 */
	private ChannelManager pushManager;
	private AlarmReceiver receiver;
	private PreferenceUtil config = null;

	public AlarmScheduler(SinaPushService mService) {
		this.config = null;
		pendingIntents = new HashMap<Integer, PendingIntent>();
		intervals = new SparseArray<Long>();
		service = mService;
		context = mService.getApplicationContext();
		config = PreferenceUtil.getInstance(mService);
		alarmManager = (AlarmManager) mService
				.getSystemService(Context.ALARM_SERVICE);
		pushManager = service.getPushManager();
		createReceiver();
	}

	/**
	 * Variant for PushHostService, which supplies its message dispatcher as the target for alarm
	 * commands instead of a channel manager.
	 */
	public AlarmScheduler(PushHostService mService) {
		this.config = null;
		pendingIntents = new HashMap<Integer, PendingIntent>();
		intervals = new SparseArray<Long>();
		hostService = mService;
		context = mService.getApplicationContext();
		config = PreferenceUtil.getInstance(mService);
		alarmManager = (AlarmManager) mService
				.getSystemService(Context.ALARM_SERVICE);
		pushManager = hostService.getMessageDispatcher();
		createReceiver();
	}

	/**
	 * Static and shared by all instances; in the code here it is only read, by the log lines in
	 * onReceive.
	 */
	private static  volatile int wakeLockCount = 0;

	private void createReceiver() {
		receiver = new AlarmReceiver();
	}

	/**
	 * Registers the single AlarmReceiver for one action and requires senders to hold the
	 * permission suffixed with the app id. A null or empty action is ignored and leaves registered
	 * unchanged.
	 */
	public void registerAction(String action) {
		PushLog.debug("PushAlarmManager.register: action=" + action);
		if (!TextUtils.isEmpty(action)) {
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(receiver, filter,
					"com.sina.push.sdk.broadcast.permission"
							+ config.getAppId(), null);
		}
	}

	public void unregister() {
		PushLog.debug("PushAlarmManager.unregister: isRegister=" + registered);
		if (receiver != null && registered) {
			registered = false;
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Arms a one-shot alarm of the given type at triggerAtTime, measured on the elapsedRealtime
	 * clock because both alarm kinds used are ELAPSED_REALTIME variants. Only types 2, 3 and 5
	 * have an action; any other type returns before arming. A repeat call for a type reuses the
	 * cached PendingIntent, so AlarmManager replaces the earlier alarm rather than adding a second
	 * one.
	 */
	public void scheduleAlarm(int type, long interval, long triggerAtTime) {
		synchronized (pendingIntents) {
			intervals.put(type, Long.valueOf(interval));
			PendingIntent pi = pendingIntents.get(type);
			if (pi == null) {
				Intent intent = null;
				switch (type) {
				case 2:
					intent = new Intent("com.sina.heartbeat.action."
							+ config.getAppId());
					break;
				case 3:
					intent = new Intent(
							"com.sina.smart.heartbeat.action"
									+ config.getAppId());
					break;
				case 5:
					intent = new Intent(
							"com.sina.pushtask.isruning.action."
									+ config.getAppId());
					break;
				default:
					break;
				}
				if (intent == null) {
					return;
				}
				// Every type uses request code 0 and flags 0; the three types differ only by
				// action, which keeps their PendingIntents distinct.
				pi = PendingIntent.getBroadcast(context, 0, intent, 0);
				pendingIntents.put(type, pi);
				PushLog.debug("regisiter alarm = " + type + ", inteval="
						+ interval + ", triggerAtTime=" + triggerAtTime);
				logAlarms();
			}
			// A wakeup alarm fires even while the device sleeps; the non-wakeup kind is delivered
			// when the device next wakes.
			boolean isWakeupAlarm = config.isAlarmWakeup();
			// From API 19 on, plain set() may be deferred and batched by the system, so setExact
			// is used there to keep the requested trigger time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				PushLog.info("API >= 19, Use Exact Alarm");
				if (isWakeupAlarm) {
					PushLog.debug("BatteryOpt: Use Wakeup Alarm");
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							triggerAtTime, pi);
				} else {
					PushLog.debug("BatteryOpt: Use No-Wakeup Alarm");
					alarmManager.setExact(
							AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
				}
			} else {
				PushLog.info("API < 19, Use Normal Alarm");
				if (isWakeupAlarm) {
					PushLog.debug("BatteryOpt: Use Wakeup Alarm");
					alarmManager
							.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
									triggerAtTime, pi);
				} else {
					PushLog.debug("BatteryOpt: Use No-Wakeup Alarm");
					alarmManager.set(
							AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
				}
			}
		}
	}
	
	/**
	 * Cancels every cached alarm and forgets all types, so the next scheduleAlarm call builds
	 * fresh PendingIntents.
	 */
	public void cancelAll() {
		synchronized (pendingIntents) {
			for (PendingIntent pi : pendingIntents.values()) {
				alarmManager.cancel(pi);
			}
			logAlarms();
			pendingIntents.clear();
			intervals.clear();
		}
	}

	/**
	 * Removes the type from both collections and cancels its alarm; an unknown type only logs.
	 */
	public void cancelAlarm(int type) {
		synchronized (pendingIntents) {
			if (null != intervals.get(type)) {
				intervals.remove(type);
			}
			PendingIntent pi = pendingIntents.get(type);
			if (pi != null) {
				pendingIntents.remove(Integer.valueOf(type));
				alarmManager.cancel(pi);
				PushLog.debug("cancelAlarm type=" + type);
			} else {
				PushLog.debug("cancelAlarm[type=" + type
						+ "] not get PendingIntent");
			}
			logAlarms();
		}

	}

	/**
	 * Builds a summary of the cached type keys in HashMap iteration order and also logs it. For
	 * example, types 2 and 5 give "Alarm:[all=2;type=2,5,]".
	 */
	@Override
	public String toString() {
		synchronized (pendingIntents) {
			StringBuffer buffer = new StringBuffer(
					"Alarm:[all=" + pendingIntents.size() + ";type=");
			Object[] keys = pendingIntents.keySet().toArray();
			for (int i = 0; i < pendingIntents.size(); i++) {
				buffer.append(keys[i] + ",");
			}
			buffer.append("]");
			PushLog.debug(buffer.toString());
			return buffer.toString();
		}
	}

	/**
	 * Same summary plus each PendingIntent. It takes no lock itself, and every caller here invokes
	 * it while holding pendingIntents.
	 */
	private void logAlarms() {
		StringBuffer buffer = new StringBuffer(
				"Alarm:[all=" + pendingIntents.size() + ";type=");
		Object[] keys = pendingIntents.keySet().toArray();
		for (int i = 0; i < pendingIntents.size(); i++) {
			buffer.append(keys[i] + ",").append(pendingIntents.get(keys[i]));
		}
		buffer.append("]");
		PushLog.debug(buffer.toString());
	}

	/**
	 * Reports whether a PendingIntent has been cached for the type since it was last cancelled; it
	 * does not query AlarmManager.
	 */
	public boolean hasAlarm(int type) {
		synchronized (pendingIntents) {
			boolean result = false;
			logAlarms();
			if (pendingIntents != null) {
				result = pendingIntents.containsKey(type);
				PushLog.debug("containAlarm function is invoked! result:"
						+ result);
			} else {
				PushLog.debug("containAlarm function is invoked! result:"
						+ false);
			}
			return result;
		}
	}

	/**
	 * Runs on the main thread, because no handler is passed at registration. It maps each
	 * app-suffixed action to a Command with channel code 0.
	 */
	private class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				PushLog.debug("AlarmReceiver onReceive firstly, mWakeLockCount: " +wakeLockCount );
				if (null != intent) {
					String action = intent.getAction();
					if (("com.sina.check.state.action." + config
							.getAppId()).equals(action)) {
						// 检测推送状态Action
					} else if (("com.sina.heartbeat.action."
							+ config.getAppId()).equals(action)) {
						PushLog.debug("AlarmReceiver onReceive, HEART_BEAT_ACTION_PREFIX");
						// 心跳connection
						Command command = new Command();
						command.setChannelCode(0);
						command.setCmdCode(600);
						// set and setExact alarms are one-shot, so this branch runs once per
						// scheduleAlarm call for type 2 and does not re-arm it.
						pushManager.dispatch(command);
					} else if (("com.sina.smart.heartbeat.action" + config
							.getAppId()).equals(action)) {
						PushLog.debug("AlarmReceiver onReceive, SMART_HEARTBEAT_ACTION_PREFIX");
						Command command = new Command();
						command.setChannelCode(0);
						command.setCmdCode(621);
						// Same shape as the plain heartbeat with command code 621, reached by type
						// 3 alarms, which are likewise not re-armed here.
						pushManager.dispatch(command);
					} else if (("com.sina.log.event.check.action." + config
							.getAppId()).equals(action)) {
						// scheduleAlarm creates no PendingIntent for this action, nor for the
						// state-check and task-start actions. These branches only run for
						// broadcasts of those actions sent from elsewhere.
						PushLog.info("检测Log设置接口");
					} else if (("com.sina.pushtask.isruning.action." + config
							.getAppId()).equals(action)) {
						PushLog.debug("AlarmReceiver onReceive, PUSHTASK_ISRUNING_ACTION_PREFIX");
						// Type 5 re-arms itself. Unless the inactive flag is set, it dispatches
						// command 602 and schedules the next run 600000 ms (ten minutes) later;
						// firing at elapsed 50000 ms arms the next run at 650000 ms. Once the flag
						// is set, the chain ends by cancelling type 5.
						if (!config.isInactiveTriggered()) {
							Command command = new Command();
							command.setChannelCode(0);
							command.setCmdCode(602);
							pushManager.dispatch(command);
							// Cancelling first drops the cached PendingIntent, so the
							// scheduleAlarm call below builds a new one rather than reusing it.
							cancelAlarm(5);
							long triggerAtTime = SystemClock.elapsedRealtime()
									+ 600000L;
							scheduleAlarm(
									5,
									600000L,
									triggerAtTime);
						} else {
							PushLog.debug("BatteryOpt: PushTaskRunning Alarm Cancel");
							if (hasAlarm(5)) {
								cancelAlarm(5);
							}
						}
					} else if (("com.sina.httppushtask.action." + config
							.getAppId()).equals(action)) {
						// 启动PushTask
						Command command = new Command();
						command.setChannelCode(0);
						command.setCmdCode(601);
						pushManager.dispatch(command);
					}
					PushLog.debug("AlarmReceiver onReceive , action: "
							+ intent.getAction());
				}
			} catch (Exception e) {
				PushLog.error("AlarmReceiver onReceive err:" + e.toString() + "action: "
						+ intent.getAction());
			} finally {
				PushLog.debug("AlarmReceiver onReceive finally, mWakeLockCount: " + wakeLockCount);
			}
		}
	}

}
