/*
 * Singleton entry point that turns app calls into numbered commands sent to the push service as
 * intents. openChannel records the app id and channel code and sends command 500. switchUser
 * queues a disconnect and then sends 603 with gsid and uid. refreshConnection sends 602 only for
 * channel code 0. Each of these goes through sendCommand, which builds the intent action from
 * FeatureSwitch and appId and then either broadcasts it under a permission or starts the service
 * explicitly. The static initialized flag is set only in openChannel, so switchUser and
 * refreshConnection send nothing until openChannel has run at least once.
 */
package com.sina.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.proxy.DefaultProxy;
import com.sina.push.util.FeatureSwitch;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

import java.net.Socket;

/**
 * PushManager
 * 提供外部时间的接口，如打开通道
 *
 */
public class PushManager {

	/**
	 * The first Context passed to getInstance is kept; later calls ignore theirs.
	 */
	private static PushManager instance = null;
	private static boolean initialized = false;
	private Context context;
	/**
	 * Stays -1 until openChannel maps params[1]; refreshConnection needs it to be 0.
	 */
	private int channelCode = -1;
	private Socket socket = null;
	
	/**
	 * Read by DisconnectTask, which skips the disconnect while this is null.
	 */
	DefaultProxy channel = null;
	private String appId;

	private PushManager(Context context) {
		this.context = context;
	}
	
	
	/**.
	 * 单例模式
	 * @param context
	 * @return PushManager
	 */
	public synchronized static PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		return instance;
	}
	
	/**.
	 * 打开通道
	 * @param params
	 * @return void
	 */
	public void openChannel(String... params) {
		initialized = true;
		// Only 4- or 6-element arrays are used, with params[0] as the app id and params[1] as the
		// channel type name. Other lengths send nothing, although initialized has already been set
		// to true above.
		if (null != params && (params.length == 4 || params.length == 6)) {
			this.appId = params[0];
			channelCode = PushConfig.getChannelTypeOf(params[1]);
			if (initialized) {
				sendCommand(context, channelCode, 500, params);
			}
		}
	}
	
	/**
	 * .切换用户
	 * @param gsid
	 * @param uid
	 */
	public void switchUser(String gsid, String uid) {
		
		// A null or empty gsid or uid returns without logging or disconnecting.
		if(TextUtils.isEmpty(gsid) || TextUtils.isEmpty(uid)){
			return;
		}
		
		if(initialized){
			
			PushLog.debug("switchUser startTime:" + System.currentTimeMillis());
			// 如果已经有连接，关闭连接
			disconnectChannel();
			
			// The disconnect is only queued on TaskExecutor, so command 603 may reach the service
			// before the old channel has closed.
			sendCommand(context, 0, 603, gsid, uid);
			
		}else{
			PushLog.warn("NO channel exist! build one via openChannel firstly!");
		}
		
	}

	/**
	 * 刷新长连接，仅socket通道（通道码0）支持
	 */
	public void refreshConnection() {
		
		PushLog.debug("refresh Socket Connection channelCode=" + channelCode + ",isInit=" + initialized);
		// Both conditions are needed: channel code 0 from openChannel and a prior openChannel
		// call.
		if ((channelCode == 0) && initialized) {
			sendCommand(context, 0, 602);
		}else{
			PushLog.warn("Don't support this function");
		}
	}
	
	/**.
	 * 根据上下文和通道码发送pushserver对应命令
	 * @param context
	 * @param channel
	 * @param cmdCode
	 * @param params
	 * @return void
	 */
	private void sendCommand(Context context, int channel, int cmdCode, String... params) {
		PushLog.debug("sendCmd--->[channel=" + channel + ",cmdcode=" + cmdCode + "]");
		String serviceAction = null;
		boolean isNeedSendBroadcast = false;
		// Example: with the new service enabled, command 500 starts the service on
		// "sina.push.action.new.service." plus appId, while 602 or 603 is broadcast on the adapter
		// action.
		if (FeatureSwitch.isNewServiceEnabled(this.context)) {
			if (cmdCode == 500) {
				serviceAction = "sina.push.action.new.service." + appId;
				isNeedSendBroadcast = false;
			} else {
				serviceAction = "com.sina.new.pushservice.adapter.action." + appId;
				isNeedSendBroadcast = true;
			}
		} else {
			// On the legacy path every command is delivered by starting the service and never by
			// broadcast.
			serviceAction = "sina.push.action.service." + appId;
		}
		Intent cmdIntent = new Intent(serviceAction);
		cmdIntent.putExtra("key.command.channel", channel);
		cmdIntent.putExtra("key.command", cmdCode);
		// One param goes under a single-string key and two or more go as a string array. With no
		// params, no param extra is added.
		if (params != null && params.length > 0) {
			if (params.length == 1) {
				cmdIntent.putExtra("key.command.param", params[0]);
			} else {
				cmdIntent.putExtra("key.command.params", params);
			}
		}
		if (isNeedSendBroadcast){
			PushLog.debug("PushManager, sendCommand with broadcast, code = " + cmdCode );
			// The permission suffix uses PreferenceUtil's stored app id, not the appId field used
			// in the action.
			context.sendBroadcast(cmdIntent, "com.sina.push.sdk.broadcast.permission" + PreferenceUtil.getInstance(context).getAppId());
		} else {
			PushUtils.startServiceSafely(context, PushUtils.getExplicitIntent(context, cmdIntent));
		}

	}
	
	/**
	 * 停止所有通道
	 */
	public void disconnectChannel() {
		
		// 关闭socket连接
		TaskExecutor.getInstance().execute(new DisconnectTask(this));
	}

}
