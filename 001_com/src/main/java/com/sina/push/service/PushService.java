/*
 * Background push service that builds the channel manager, alarm scheduler, process dispatcher and
 * the two message handlers, and routes work into them. onCreate builds everything in initServices
 * and starts the receive and send threads. onDestroy logs the stop, unregisters receivers, sends
 * command 501 to the channel manager, cancels alarms and stops both handlers. Incoming intents
 * arrive through onHandleWork or dispatchCommand: upload codes 608 and 613 become queued send
 * commands, and other codes go straight to the channel manager. Push packets enter through
 * onPushPacket, are checked for duplicates and queued to the receive handler; wesync packets are
 * broadcast to the app directly.
 */
package com.sina.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sina.push.channel.ChannelManager;
import com.sina.push.gdid.NetworkInfo2;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.model.SyncData;
import com.sina.push.notification.PacketReceiver;
import com.sina.push.notification.ProcessDispatcher;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.packet.PushMsgPacket;
import com.sina.push.packet.WesyncMsgPacket;
import com.sina.push.parser.JsonMessageParser;
import com.sina.push.receiver.LangChangeReceiver;
import com.sina.push.receiver.ServiceForwardReceiver;
import com.sina.push.service.command.BusinessCommand;
import com.sina.push.service.command.PushDataCommand;
import com.sina.push.service.command.StatusCommand;
import com.sina.push.util.MpsLog;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushLogger;

import java.util.Random;
import java.util.UUID;

public class PushService extends PushHostService {

	private Context context;
	private PushLogger keepAliveManager;// 数据统计
	private PreferenceUtil pushConfig = null;
	private MessageReceiveHandler receiveHandler = null;
	private MessageSendHandler sendHandler = null;
	private ChannelManager messageDispatcher = null; // 连接管理

	private ProcessDispatcher pushManager; // process消息分发

	// receiver; 接收器
	private BroadcastReceiver configReceiver;

	private BroadcastReceiver showDialogReceiver;

	private BroadcastReceiver adapterReceiver;

	/**
	 * Package-visible so StopAlarmTask can cancel its alarms.
	 */
	AlarmScheduler pushAlarmManager; // 更新闹钟

	/**
	 * Created once in onCreate; its run() is called directly for command 624.
	 */
	private LockThread lockThread;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
		pushConfig = PreferenceUtil.getInstance(context);
		keepAliveManager = PushLogger.getInstance(context);
		lockThread = new LockThread(context);
		PushLog.setAppId("1004");
		PushLog.debug("SinaPushNewService.onCreate: [push="
				+ pushConfig.isPushServiceEnabled() + ",gdid="
				+ pushConfig.getGdid() + ",appid=" + pushConfig.getAppId()
				+ ",aid=" + pushConfig.getAid() + ",uid="
				+ pushConfig.getUid() + "]");
		// Runs after the preference and logger singletons are in place, because initServices reads
		// and writes both.
		initServices();
	}

	/**
	 * 初始化一些中心, 1. keepAliveManager, 2. messageDispatcher, 3. pushManager,
	 * 4. pushAlarmManager
	 */
	private void initServices() {
		PushLog.debug("初始化SinaPushNewService....");
		// 刷新临时日志
		keepAliveManager.flushTempLog();
		pushConfig.getPushState().markServiceStart();
		// 服务开关
		pushConfig.setPushServiceEnabled(true);
		// 通道开关
		pushConfig.setCanPush(1);
		pushConfig.setUuid(UUID.randomUUID().toString());
		// Created before the receive handler, whose constructor takes it through getPushManager().
		pushManager = new ProcessDispatcher(this);

		// 注册语言更改接收器
		configReceiver = new LangChangeReceiver();
		// Each receiver requires the sender to hold a permission named with the app id, so only
		// holders of that permission can deliver these broadcasts.
		registerReceiver(configReceiver, new IntentFilter(
				"android.intent.action.CONFIGURATION_CHANGED"),
				"com.sina.push.sdk.broadcast.permission"
						+ pushConfig.getAppId(), null);

		showDialogReceiver = new PacketReceiver();
		registerReceiver(showDialogReceiver,
				new IntentFilter("com.sina.showdialog.action."
						+ pushConfig.getAppId()),
				"com.sina.push.sdk.broadcast.permission"
						+ pushConfig.getAppId(), null);

		// 注册兼容新推送的信令接收器
		adapterReceiver = new ServiceForwardReceiver(this);
		registerReceiver(adapterReceiver, new IntentFilter(
				"com.sina.new.pushservice.adapter.action."
						+ pushConfig.getAppId()),
				"com.sina.push.sdk.broadcast.permission"
						+ pushConfig.getAppId(), null);
		PushLog.debug("register ServiceAction Receiver, action = "
				+ "com.sina.new.pushservice.adapter.action."
				+ pushConfig.getAppId());

		// 判断通道状态
		NetworkInfo2.updateNetStatus(getApplicationContext());

		// Must exist before MessageSendHandler is built, because that constructor reads
		// getMessageDispatcher().
		messageDispatcher = new ChannelManager(this);
		pushAlarmManager = new AlarmScheduler(this);

		receiveHandler = new MessageReceiveHandler(this);
		receiveHandler.startDispatch();
		sendHandler = new MessageSendHandler(this);
		sendHandler.startSending();

		// Logs the previous run's length when it exceeded 3000 ms. For example, an anchor of
		// 10,000 and a last-active time of 25,000 give a 15,000 ms duration. The anchor and
		// last-active time are then reset to now.
		if (pushConfig.getPushLastActive() - pushConfig.getStartAnchor() > 3000l) {
			keepAliveManager
					.recordDurationLog(
							context,
							pushConfig.getOrgType(),
							pushConfig.getStartAnchor(),
							pushConfig.getPushLastActive()
									- pushConfig.getStartAnchor());
		}
		pushConfig.setStartAnchor(System.currentTimeMillis());
		pushConfig.setPushLastActive(System.currentTimeMillis());
		pushConfig.setOrgType(0);
	}

	@Override
	public void onDestroy() {
		PushLog.debug("onDestroy! appid=" + pushConfig.getAppId());
		pushConfig.getPushState().markDnsStart();
		pushConfig.getPushState().setErrType(MpsLog.STATE_6);
		pushConfig.getPushState().setErrorMsg("Service onDestroy");
		this.keepAliveManager.addLog(pushConfig.getPushState());
		pushConfig.setPushLastActive(System.currentTimeMillis());

		if (configReceiver != null) {
			unregisterReceiver(configReceiver);
			configReceiver = null;
		}

		if (showDialogReceiver != null) {
			unregisterReceiver(showDialogReceiver);
			showDialogReceiver = null;
		}

		if (adapterReceiver != null) {
			unregisterReceiver(adapterReceiver);
			adapterReceiver = null;
		}

		if (messageDispatcher != null) {
			com.sina.push.model.Command command = new com.sina.push.model.Command();
			command.setCmdCode(501);
			messageDispatcher.dispatch(command);
			// Nulled after the 501 command so onHandleWork and dispatchCommand, which check for
			// null, stop routing to it.
			messageDispatcher = null;
		}

		// stop alarm Task
		try {
			if (pushAlarmManager != null) {
				pushAlarmManager.unregister();
				pushAlarmManager.cancelAll();
			}
		} catch (Exception e) {
			PushLog.errorWithThrowable("SinaPushService PushAlarmManager error", e);
			e.printStackTrace();
		}

		if (receiveHandler != null) {
			// stopDispatch also writes the seen-id list to the database, so duplicates are still
			// caught after a restart.
			receiveHandler.stopDispatch();
		}

		if (sendHandler != null) {
			sendHandler.stopSending();
		}

		pushConfig.setPushServiceEnabled(false);
		// 通道开关
		pushConfig.setCanPush(0);

		super.onDestroy();
	}

	public ChannelManager getMessageDispatcher() {
		return messageDispatcher;
	}

	public ProcessDispatcher getPushManager() {
		return pushManager;
	}

	public AlarmScheduler getPushAlarmManager() {
		return pushAlarmManager;
	}

	public PreferenceUtil getPushConfig() {
		return pushConfig;
	}

	public PushLogger getKeepAliveManager() {
		return keepAliveManager;
	}

	public MessageSendHandler getSendHandler() {
		return sendHandler;
	}

	/**
	 * Set only by scheduleStop; both message handlers drop what they take while it is true.
	 */
	private boolean stopping = false;
	/**
	 * Created with the looper of the thread that constructs the service, so postDelayed runs
	 * StopAlarmTask on that thread.
	 */
	private Handler handler = new Handler();

	public boolean isStopping() {
		return stopping;
	}

	// job API
	public static void enqueueWork(Context context, Intent work) {
		// Every request uses the same job id, 10001.
		enqueueWork(context, PushService.class, 10001, work);
	}

	@Override
	protected void onHandleWork(final Intent intent) {
		com.sina.push.model.Command cmd = new com.sina.push.model.Command(
				intent);

		PushLog.debug("SinaPushNewService onStart: " + cmd.toString()
				+ ",time:" + System.currentTimeMillis());
		if (cmd != null) {
			// Command 624 runs LockThread's run() on the current thread. That call only sleeps for
			// the lock time, blocking this work call meanwhile.
			if (cmd.getCmdCode() == 624) {

				PushLog.debug("start to lock Service to keep alive");

				lockThread.run();
			} else {

				PushLog.debug("SinaPushService onStart after keep alive: "
						+ cmd.toString() + ",time:" + System.currentTimeMillis());

				// Upload codes are queued for the send thread. 608 becomes a StatusCommand with a
				// generated message id only when the app id is "1004"; every other 608 or 613 is
				// wrapped as a BusinessCommand.
				if (cmd.getCmdCode() == 608
						|| cmd.getCmdCode() == 613) {
					if ("1004".equals(pushConfig.getAppId())
							&& cmd.getCmdCode() == 608) {
						byte[] data = cmd.getByteArray();
						UploadMessage upMessage = new UploadMessage(data,
								generateMessageId());
						StatusCommand sm = new StatusCommand();
						sm.setAppId(pushConfig.getAppId());
						sm.setStatus(upMessage);
						if (sendHandler != null) {
							sendHandler.enqueueMessage(sm);
						}
					} else {
						byte[] data = cmd.getByteArray();
						BusinessMessage businessMessage = new BusinessMessage(
								data);
						BusinessCommand bm = new BusinessCommand();
						bm.setAppId(pushConfig.getAppId());
						bm.setBusinessMessage(businessMessage);
						if (sendHandler != null) {
							sendHandler.enqueueMessage(bm);
						}
					}
				} else {
					// All other codes go to the channel manager; they are skipped once onDestroy
					// has cleared it.
					if (cmd != null && messageDispatcher != null) {
						messageDispatcher.dispatch(cmd);
					}
				}
			}
		}
	}

	/**
	 * Same routing as onHandleWork, except that 624 gets no special case here and is passed to the
	 * channel manager.
	 */
	public void dispatchCommand(Intent intent) {
		com.sina.push.model.Command cmd = new com.sina.push.model.Command(
				intent);
		if (cmd != null) {
			PushLog.debug("SinaPushNewService, doChannelOperation, cmdCode = "
					+ cmd.getCmdCode());
			if (cmd.getCmdCode() == 608
					|| cmd.getCmdCode() == 613) {
				if ("1004".equals(pushConfig.getAppId())
						&& cmd.getCmdCode() == 608) {
					byte[] data = cmd.getByteArray();
					UploadMessage upMessage = new UploadMessage(data,
							generateMessageId());
					StatusCommand sm = new StatusCommand();
					sm.setAppId(pushConfig.getAppId());
					sm.setStatus(upMessage);
					if (sendHandler != null) {
						sendHandler.enqueueMessage(sm);
					}
				} else {
					byte[] data = cmd.getByteArray();
					BusinessMessage businessMessage = new BusinessMessage(data);
					BusinessCommand bm = new BusinessCommand();
					bm.setAppId(pushConfig.getAppId());
					bm.setBusinessMessage(businessMessage);
					if (sendHandler != null) {
						sendHandler.enqueueMessage(bm);
					}
				}
			} else {
				if (cmd != null && messageDispatcher != null) {
					messageDispatcher.dispatch(cmd);
				}
			}
		}
	}

	/**
	 * Parses the packet, drops it if its unique id was seen before, and queues it for the receive
	 * thread. A duplicate returns without touching the last-active time. If parsing throws, the
	 * exception is printed and the time is still updated.
	 */
	public void onPushPacket(PushMsgPacket packet) {
		PushLog.debug("---RECV A　PUSH　MSG---");
		PushDataPacket pd = null;
		try {
			pd = JsonMessageParser.parseMps(packet.getMsgID(),
					packet.getMsgData());
			PushLog.verbose(pd.getSrcJson() + "===" + pd.toString());

			String uniqID = pd.getMps().getUniqId();
			if (receiveHandler.isDuplicate(uniqID)) {
				PushLog.debug("Message [id=" + uniqID
						+ "] exists, No need to insert!");
				return;
			}
			// send push message
			PushDataCommand msg = new PushDataCommand();
			msg.setAppId(String.valueOf(pd.getAppId()));
			msg.setPushData(pd);
			insertMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		pushConfig.setPushLastActive(System.currentTimeMillis());
	}

	private void insertMessage(com.sina.push.service.command.Command sm) {
		PushLog.verbose("--SinaPushService-insertMessage---");
		try {
			if (receiveHandler != null && sm != null) {
				receiveHandler.enqueueMessage(sm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return "mpc" + timeStamp + rNumber
	 */
	private static String generateMessageId() {
		// Seconds since the epoch, cast to int. nextInt(8_999_999) yields 0 to 8,999,998, so
		// rNumber is 1,000,000 to 9,999,998 and always has seven digits. For example,
		// 1,234,567,890 ms and a draw of 5 give "mpc1234567" followed by "1000005".
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		// 7位随机数
		int rNumber = 1_000_000 + new Random().nextInt(8_999_999);
		return "mpc" + timestamp + rNumber;
	}

	/**
	 * Forwards the sync payload straight to the app as a package-restricted broadcast with action
	 * extra 10005. It bypasses the receive queue and the duplicate check, then updates the
	 * last-active time.
	 */
	public void onWesyncPacket(WesyncMsgPacket packet) {
		PushLog.info("PUSH SERVICE---RECV A WESYNC PACKET---");
		SyncData sd = new SyncData();
		sd.setPacket(packet.getDownData());

		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.putExtra("action", 10005);
		intent.putExtra("KEY_MSG_WESYNC_DATA", sd);
		intent.setAction("com.sina.push.msg.broadcast."
				+ pushConfig.getAppId());
		sendBroadcast(intent);
		PushLog.info("Wesync packet: data=" + sd.getPacket() + ", logid="
				+ packet.getLogid());
		pushConfig.setPushLastActive(System.currentTimeMillis());
	}

	private class LockThread extends Thread {

		private long lockTimeMillis = -1;

		public LockThread(Context context) {
			lockTimeMillis = PreferenceUtil.getInstance(
					context.getApplicationContext())
					.getBackgroundInactiveTimeout();
			// A stored timeout of -1 falls back to 300,000 ms, which is five minutes.
			if (lockTimeMillis == -1) {
				lockTimeMillis = 300000L;
			}
			PushLog.debug("LockThread, lockTime = " + lockTimeMillis);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(lockTimeMillis);
			} catch (InterruptedException e) {
				PushLog.debug("SinaPushNewService LockThread interrupt success");
				e.printStackTrace();
			}
			PushLog.debug("SinaPushNewService LockThread finish run");
		}
	}

	/**
	 * stopping is raised first so both handlers drop messages during the 1 s before StopAlarmTask
	 * calls stopSelf.
	 */
	public void scheduleStop() {
		stopping = true;
		PushLog.debug("SinaPushService::delay 1S,  stopSelf()");
		handler.postDelayed(new StopAlarmTask(this), 1000l);
	}

}
