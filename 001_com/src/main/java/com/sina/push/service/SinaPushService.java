/*
 * Long-running Android Service that owns the push pipeline. onCreate builds the channel manager,
 * alarm scheduler, inbound message store and outbound send queue, and registers two broadcast
 * receivers; onDestroy releases them. Start intents become Commands: upload and business codes are
 * wrapped and queued for sending, and everything else goes to the channel manager. Incoming push
 * packets are deduplicated and queued, and sync packets are rebroadcast within the app. Both
 * update the stored last-active time, which the next start uses to log how long the previous run
 * lasted.
 */
package com.sina.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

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
import com.sina.push.service.command.BusinessCommand;
import com.sina.push.service.command.PushDataCommand;
import com.sina.push.service.command.StatusCommand;
import com.sina.push.util.MpsLog;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushLogger;

import java.util.Random;
import java.util.UUID;

public class SinaPushService extends Service {

	private PreferenceUtil config = null;
	private ProcessDispatcher syncManager;
	/**
	 * Inbound store: receives parsed push messages through insertMessage and answers duplicate
	 * checks by unique id.
	 */
	private MessageReceiveHandler messageStore = null;
	/**
	 * Outbound queue for the status and business commands built in onStart.
	 */
	private MessageSendHandler messageQueue = null;
	private ChannelManager pushManager = null;
	private PushLogger settings;
	private BroadcastReceiver configReceiver;
	private BroadcastReceiver showDialogReceiver;
	AlarmScheduler alarmScheduler;
	private Context appContext;
	/**
	 * Set by scheduleStop and never cleared; other code reads it through isStopping.
	 */
	private boolean stopping = false;

	@Override
	public void onCreate() {
		appContext = getApplicationContext();
		config = PreferenceUtil.getInstance(appContext);
		settings = PushLogger.getInstance(appContext);

		PushLog.setAppId("1004");
		PushLog.debug("SinaPushService.onCreate: [push="
				+ config.isPushServiceEnabled() + ",gdid=" + config.getGdid()
				+ ",appid=" + config.getAppId() + ",aid=" + config.getAid()
				+ ",uid=" + config.getUid() + "]");
		initService();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Command command = new Command(intent);
		PushLog.debug("SinaPushService onStart: " + command.toString()+",time:"+System.currentTimeMillis());
		// Codes 608 and 613 carry a byte payload. Code 608 becomes a status upload only when the
		// configured app id is "1004"; 613, or 608 under any other app id, becomes a business
		// message. Either command is dropped if the send queue has not been built.
		if(command != null && (command.getCmdCode() == 608 || command.getCmdCode() == 613)) {
			if("1004".equals(config.getAppId()) && command.getCmdCode() == 608) {
				byte[] data = command.getByteArray();
				UploadMessage upMessage = new UploadMessage(data, generateMessageId());
				StatusCommand sm = new StatusCommand();
				sm.setAppId(config.getAppId());
				sm.setStatus(upMessage);
				if(messageQueue != null) {
					messageQueue.enqueueMessage(sm);
				}
			}else {
				byte[] data = command.getByteArray();
				BusinessMessage businessMessage = new BusinessMessage(data);
				BusinessCommand bm = new BusinessCommand();
				bm.setAppId(config.getAppId());
				bm.setBusinessMessage(businessMessage);
				if(messageQueue != null) {
					messageQueue.enqueueMessage(bm);
				}
			}
		}else if (command != null && pushManager != null) {
			pushManager.dispatch(command);
		}
		super.onStart(intent, startId);
	}

	/**
	 * Concatenates "mpc", the current epoch seconds and a number from 1000000 to 9999998, which
	 * always has seven digits. For example, seconds 12345 and a random 4321 give
	 * "mpc123451004321".
	 */
	private static String generateMessageId() {
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		// 7位随机数
		int rNumber = 1000000 + (new Random()).nextInt(8999999);
		return "mpc" + timestamp + rNumber;
	}

	/**
	 * The no-argument constructor binds the handler to the looper of the thread that constructs
	 * the service, which is the main thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Marks the service as stopping and posts ShutdownTask to run one second later.
	 */
	public void scheduleStop() {
		this.stopping = true;
		PushLog.debug("SinaPushService::delay 1S,  stopSelf()");
		handler.postDelayed(new ShutdownTask(this), 1000L);
	}

	@Override
	public void onDestroy() {
		PushLog.debug("onDestroy! appid=" + config.getAppId());
		// The outgoing state is logged before anything is released. The last-active time saved
		// here is what the next initService compares against the start anchor.
		config.getPushState().markDnsStart();
		config.getPushState().setErrType(MpsLog.STATE_6);
		config.getPushState().setErrorMsg("Service onDestroy");
		settings.addLog(config.getPushState());
		config.setPushLastActive(System.currentTimeMillis());
		if (null != configReceiver) {
			unregisterReceiver(configReceiver);
			configReceiver = null;
		}
		if(showDialogReceiver != null) {
			unregisterReceiver(showDialogReceiver);
			showDialogReceiver = null;
		}

		// Command 501 is dispatched before the field is nulled; after this, getPushManager returns
		// null.
		if (null != pushManager) {
			Command command = new Command();
			command.setCmdCode(501);
			pushManager.dispatch(command);
			pushManager = null;
		}

		// Failures in alarm cleanup are logged, so the remaining shutdown steps still run.
		try {
			if (alarmScheduler != null) {
				alarmScheduler.unregister();
				alarmScheduler.cancelAll();
			}
		} catch (Exception e) {
			PushLog.errorWithThrowable("SinaPushService PushAlarmManager error",
					e);
			e.printStackTrace();
		}

		if (null != messageStore) {
			messageStore.stopDispatch();
		}
		if (null != messageQueue) {
			messageQueue.stopSending();
		}
		// Push disabled and canPush 0 undo the enabled flag and the 1 stored by initService.
		config.setPushServiceEnabled(false);
		config.setCanPush(0);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Order matters here: the channel manager is created before the AlarmScheduler because the
	 * scheduler reads it once in its constructor.
	 */
	private void initService() {
		PushLog.debug("初始化SinaPushService....");
		settings.flushTempLog();
		config.getPushState().markServiceStart();
		config.setPushServiceEnabled(true);
		config.setCanPush(1);
		config.setUuid(UUID.randomUUID().toString());
		syncManager = new ProcessDispatcher(this);
		configReceiver = new LangChangeReceiver();
		registerReceiver(configReceiver, new IntentFilter(
				"android.intent.action.CONFIGURATION_CHANGED"),
				"com.sina.push.sdk.broadcast.permission" + config.getAppId(),
				null);
		showDialogReceiver = new PacketReceiver();
		registerReceiver(showDialogReceiver, new IntentFilter(
				"com.sina.showdialog.action." + config.getAppId()),
				"com.sina.push.sdk.broadcast.permission" + config.getAppId(),
				null);

		NetworkInfo2.updateNetStatus(getApplicationContext());
		pushManager = new ChannelManager(this);

		alarmScheduler = new AlarmScheduler(this);
		messageStore = new MessageReceiveHandler(this);

		messageStore.startDispatch();
		messageQueue = new MessageSendHandler(this);
		messageQueue.startSending();
		
		try {
			// Any failure of startForeground is printed and ignored, and the service continues
			// without a foreground notification.
			startForeground(0, new Notification());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Logs the previous run's length when it exceeded 3000 ms. With an anchor of 10000 and a
		// last-active time of 15000, 5000 is recorded; a span of 2000 is skipped.
		if (config.getPushLastActive() - config.getStartAnchor() > 3000) {
			settings.recordPushDurationLog(appContext, config.getOrgType(),
					config.getStartAnchor(),
					config.getPushLastActive() - config.getStartAnchor());
		}
		// Both values restart at now. Later packets and onDestroy move last-active forward, giving
		// the next start the span to log.
		config.setStartAnchor(System.currentTimeMillis());
		config.setPushLastActive(System.currentTimeMillis());
		config.setOrgType(0);
	}

	/**
	 * Parse errors are printed and swallowed, and the last-active time is still updated. A
	 * duplicate unique id returns early without updating it.
	 */
	public void onPushPacket(PushMsgPacket packet) {
		PushLog.debug("---RECV A　PUSH　MSG---");
		try {
			PushDataPacket pd = JsonMessageParser.parseMps(packet.getMsgID(),
					packet.getMsgData());
			PushLog.verbose(pd.getSrcJson() + "===" + pd.toString());
			String uniqID = pd.getMps().getUniqId();
			if (messageStore.isDuplicate(uniqID)) {
				PushLog.debug("Message [id=" + uniqID
						+ "] exists, No need to insert!");
				return;
			}
			PushDataCommand msg = new PushDataCommand();
			msg.setAppId(String.valueOf(pd.getAppId()));
			msg.setPushData(pd);
			insertMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		config.setPushLastActive(System.currentTimeMillis());
	}

	/**
	 * A null store or a null command is skipped without any log.
	 */
	private void insertMessage(com.sina.push.service.command.Command sm) {
		PushLog.verbose("--SinaPushService-insertMessage---");
		try {
			if (null != messageStore && null != sm) {
				messageStore.enqueueMessage(sm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ChannelManager getPushManager() {
		return pushManager;
	}

	public ProcessDispatcher getSyncManager() {
		return syncManager;
	}

	public AlarmScheduler getAlarmScheduler() {
		return alarmScheduler;
	}

	public PreferenceUtil getConfig() {
		return config;
	}

	public PushLogger getSettings() {
		return settings;
	}

	public MessageSendHandler getMessageQueue() {
		return messageQueue;
	}

	public boolean isStopping() {
		return stopping;
	}

	/**
	 * Rebroadcasts the sync payload only to this app's own package, with action code 10005 in the
	 * "action" extra.
	 */
	public void onWesyncPacket(WesyncMsgPacket packet) {
		PushLog.info("PUSH SERVICE---RECV A WESYNC PACKET---");
		SyncData sd = new SyncData();
		sd.setPacket(packet.getDownData());
		Intent intent = new Intent();
		intent.setPackage(this.getPackageName());
		intent.putExtra("action", 10005);
		intent.putExtra("KEY_MSG_WESYNC_DATA", sd);
		intent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
		sendBroadcast(intent);
		PushLog.info("Wesync packet: data=" + sd.getPacket() + ", logid="
				+ packet.getLogid());
		config.setPushLastActive(System.currentTimeMillis());
	}
}
