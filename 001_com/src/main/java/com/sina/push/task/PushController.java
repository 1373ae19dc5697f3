/*
 * Owns one SocketPushTask, created in either constructor, and forwards lifecycle, feedback and
 * upload calls to it. The two constructors accept different service types: only the matching field
 * and getter are non-null, and context comes from that service's application context. Message
 * methods turn message objects into packets with toPacket before handing them to the worker. Most
 * forwarders check the worker for null and do nothing without it. sendStatusBroadcast logs the
 * worker's loop and connection state and then broadcasts action code 10009 inside the app's own
 * package.
 */
package com.sina.push.task;

import android.content.Context;
import android.content.Intent;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.ReverseHeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;

/**.
 * 
 * PushController
 * 代理推送任务
 * 
 */
public class PushController {
	
	/** pushService */
	private SinaPushService pushService;
	private Context context;
	private SocketPushTask worker;
	private PushService serviceCompat;

	/**.
	 * @decription:构造函数
	 * @param sinaPush
	 */
	public PushController(SinaPushService sinaPush) {
		// pushService must be set before context, which is read from it on the next line.
		this.pushService = sinaPush;
		this.context = pushService.getApplicationContext();
		// The worker receives this controller. Which service field is set depends on the
		// constructor used.
		this.worker = new SocketPushTask(this);
	}
	
	public PushController(PushService sinaPush) {
		this.serviceCompat = sinaPush;
		this.context = serviceCompat.getApplicationContext();
		this.worker = new SocketPushTask(this);
	}

	/**.
	 * @decription:停止
	 */
	public void stop() {
		// stop and pause both call interruptPushTask, so they have the same effect here.
		if (this.worker != null)
			this.worker.interruptPushTask();
	}
	
	public void reconnect(boolean resetFlag, boolean isNotify,
			boolean isIgnoreInActive) {
		// The three flags are passed through unchanged to checkSocketPush.
		if (this.worker != null)
			this.worker.checkSocketPush(resetFlag, isNotify, isIgnoreInActive);
	}

	/**.
	 * @decription:暂停
	 */
	public void pause() {
		if (this.worker != null)
			this.worker.interruptPushTask();
	}

	/**.
	 * @decription:恢复
	 */
	public void resume() {
		// resume uses restartPush, not checkSocketPush.
		if (this.worker != null)
			this.worker.restartPush();
	}

	/**.
	 * @decription:切换用户
	 * @param isSwitchUser
	 */
	public void onUserSwitch(boolean isSwitchUser) {
		if (this.worker != null)
			this.worker.setSwitchUser(isSwitchUser);
	}
	
	/**.
	 * @decription:发送状态广播
	 * @param socketTryAttempts
	 */
	public void sendStatusBroadcast(long socketTryAttempts) {
		boolean isRunning = isSocketRunning();
		PushLog.debug("长连接中死循環状态:" + isRunning);
	 	// State 0 is logged as unavailable, 1 as available and any other value as unknown. Without
	 	// a worker, getSocketState returns 0.
	 	int socketState = getSocketState();
		if (socketState == 0) {
			PushLog.debug("線程长连接連接狀態:不可用");
		} else if (socketState == 1) {
			PushLog.debug("線程长连接連接狀態:可用");
		} else {
			PushLog.debug("線程长连接連接狀態:未知");
		}
		
		// The retry count is only logged; the broadcast carries only the action code.
		PushLog.debug("长连接重试次数:" + socketTryAttempts);
		
		// 发送长连接状态广播
		Intent broadCastIntent = new Intent();
		broadCastIntent.setPackage(context.getPackageName()); // handle implicit broadcast
		broadCastIntent.putExtra("action", 10009);
		// The action ends with PreferenceUtil's app id, so a receiver must register that exact
		// action.
		broadCastIntent.setAction("com.sina.push.msg.broadcast." + PreferenceUtil.getInstance(context).getAppId());
		context.sendBroadcast(broadCastIntent);
	}
	
	private boolean isSocketRunning() {
		if(this.worker != null){
			return this.worker.isTaskRunning();
		}else{
			return false;
		}
	}
	
	/**
	 * @return：int 长连接状态
	 */
	public int getSocketState() {
		if(this.worker != null){
			// Returns 0 without a worker, which matches the unavailable case above.
			return this.worker.getConnectionState();
		}else{
			return 0;
		}
		
	}
	
	/**
	 * @return：the pushWorker
	 */
	public SocketPushTask getWorker() {
		// Returns the field either way, so null only when the field is null.
		if(this.worker !=null){
			return this.worker;
		}else{
			return null;
		}
	}

	/**
	 * @return：the SinaPushService
	 */
	public SinaPushService getService() {
		return pushService;
	}
	
	public PushService getPushService() {
		return serviceCompat;
	}
	
	/**
	 * This overload queues a delete feedback on the worker and sends no broadcast.
	 */
	public void sendStatusBroadcast(DeleteFeedBackMessage mDeleteMessage) {
		if(this.worker !=null){
			this.worker.insertDeleteFeedBack(mDeleteMessage);
		}
	}
	
	public void flushMessages() {
		if(this.worker != null){
			this.worker.flushMessages();
		}
	}
	
	public void sendFeedback(ClickFeedBackMessage feedBackMsg) {
		if (this.worker != null) {
			this.worker.insertClickFeedBack(feedBackMsg);
		}
	}
	
	/**.
	 * @decription:通过代理重启推送
	 * @param isProxy
	 * @param isProxyEnabled
	 */
	public void setProxy(boolean isProxy, boolean isProxyEnabled) {
		// Both proxy flags go straight to restartSocketPushByProxy.
		if (this.worker != null) {
			this.worker.restartSocketPushByProxy(isProxy, isProxyEnabled);
		}
	}
	
	public void sendMessage(UploadMessage message) {
		// A null message or a missing worker sends nothing.
		if (message != null && this.worker != null) {
			this.worker.sendUploadMessage(message.toPacket());
		}
	}
	
	/**
	 * The foreground flag is forwarded as the worker's heartbeat flag.
	 */
	public void setForeground(boolean flag) {
		if (this.worker != null) {
			worker.setHeartBeatFlag(flag);
		}
	}
	
	public void sendBusinessMessage(BusinessMessage businessMessage) {
		// From here on, methods check only the message and not the worker. Both constructors set
		// the worker.
		if (businessMessage != null) {
			this.worker.sendBusinessUploadMessage(businessMessage.toPacket());
		}
	}
	
	/**
	 * A smart heartbeat message is sent through sendHeartBeat, the same call the HeartBeatMessage
	 * overload uses.
	 */
	public void sendNotice(SmartHeartBeatMessage message) {
		if (message != null) {
			this.worker.sendHeartBeat(message.toPacket());
		}
	}
	
	public void sendFeedbackMessage(ClickFeedBackMessage message) {
		if (message != null) {
			this.worker.sendClickFeedBack(message.toPacket());
		}
	}
	
	public void removeMessage(DeleteFeedBackMessage message) {
		if (message != null) {
			this.worker.sendDeleteFeedBack(message.toPacket());
		}
	}
	
	/**
	 * Triggers a smart heartbeat on the worker without any message object.
	 */
	public void persistState() {
		if (this.worker != null) {
			this.worker.sendSmartHeartBeat();
		}
	}
	
	/**
	 * A reverse heartbeat packet is sent through the worker's sendFeedBack.
	 */
	public void sendRequest(ReverseHeartBeatMessage message) {
		if (message != null) {
			this.worker.sendFeedBack(message.toPacket());
		}
	}
	
	/**
	 * This overload sends a heartbeat packet and, like the delete overload, broadcasts nothing.
	 */
	public void sendStatusBroadcast(HeartBeatMessage message) {
		if (message != null) {
			worker.sendHeartBeat(message.toPacket());
		}
	}
	
	public boolean isConnected() {
		// Reports the worker's isDataState directly, with no null check.
		return worker.isDataState();
	}
	
	/**
	 * Only resets the worker's smart level; the worker keeps running.
	 */
	public void release() {
		if (worker != null) {
			worker.resetSmartLevel();
		}
	}
}
