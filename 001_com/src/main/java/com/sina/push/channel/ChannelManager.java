/*
 * Routes push commands to one push channel at a time, creating, replacing or stopping it as the
 * command code requires. dispatch is the synchronized entry point. Code 500 stores the
 * registration parameters and then reuses or rebuilds the channel, 501 closes it, and 505 rebuilds
 * it only when none exists. Every other code makes sure a channel exists before forwarding the
 * command to it. The live channel is kept in the channel field, and settings are persisted through
 * PreferenceUtil, which initChannel reads back.
 */
package com.sina.push.channel;

import android.content.Context;
import android.content.Intent;

import com.sina.push.model.Command;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.command.DeviceInfoCommand;
import com.sina.push.util.FeatureSwitch;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

public class ChannelManager {
	/**
	 * Exactly one of service and channelService is set, depending on the constructor used;
	 * initChannel and closeChannel check service first.
	 */
	private SinaPushService service;
	private PushService channelService;
	private PushChannel channel;
	private Context context;
	/**
	 * Push type read in initChannel; closeChannel uses it only for logging.
	 */
	private int channelType = 0;
	private PreferenceUtil settings;

	public ChannelManager(SinaPushService service) {
		this.service = service;
		context = service.getApplicationContext();
		settings = PreferenceUtil.getInstance(context);
	}
	
	public ChannelManager(PushService service) {
		this.channelService = service;
		context = service.getApplicationContext();
		settings = PreferenceUtil.getInstance(context);
	}

	/**
	 * Synchronized so that creating, replacing and stopping the channel never overlap. A null
	 * command is ignored.
	 */
	public synchronized void dispatch(Command command) {
		if (command == null)
			return;
		
		PushLog.setAppId(settings.getAppId());
		
		// Unlisted codes, and 506 after it sets org type 1, go through defaultAction.
		switch (command.getCmdCode()) {
			case 500:
			onChannelOperation(command);
			break;
			case 501:
			closeChannel();
			break;
			case 505:
			PushLog.debug("CMD_CONNECTIVITY_CHANGED: " + channel);
			if(channel == null){
				initChannel();
			}else{
				channel.handleCommand(command);
			}
			break;
			case 506:
				this.settings.setOrgType(1);
				defaultAction(command);
			break;
			default:
				defaultAction(command);
			break;
		}
	}
	
	private void defaultAction(Command command) {
		PushLog.debug("defaultAction command:" + command.getCmdCode());
		if (getRunningChannel() == -1) {
			PushLog.debug("没有任何通道，需要重新初始化");
			initChannel();
		} else {
			PushLog.debug("通道存在，不需要重新初始化");
		}
		// The channel can still be null after initChannel when initialization has not happened yet
		// or the factory returned nothing.
		if (channel != null) {
			channel.handleCommand(command);
		}
	}
	
	private void onChannelOperation(Command command) {
		// Marks push as initialized first, so the initChannel guard passes for this and later
		// commands.
		settings.setPushInitialized(1);
		int newChannel = command.getChannelCode();
		int runningChannel = getRunningChannel();
		PushLog.debug("current running Channel=" + runningChannel);
		// Stored before any rebuild because initChannel takes the channel type from settings, not
		// from the command.
		settings.setPushType(newChannel);
		String[] params = command.getParams();
		PushLog.info("ChannelManager.onChannelOperation:[cmdCode=" + command.getCmdCode() + ",params=" + PushUtils.arrayToString(params) + "]");
		// Only 4 or 6 parameters are accepted; any other count leaves the stored settings
		// untouched, but the channel is still handled below.
		if (params != null && (params.length == 4 || params.length == 6)) {
			PushLog.setAppId(params[0]);
			settings.setAppId(params[0]);
			if (FeatureSwitch.isNewServiceEnabled(context)) {
				settings.setServiceAction("sina.push.action.new.service." + params[0]);
			} else {
				settings.setServiceAction("sina.push.action.service." + params[0]);
			}

			// With app id "1004" the layout is [id, wm, from, appVersion]; for other ids index 1
			// is skipped and wm and from come from indexes 2 and 3.
			if("1004".equals(params[0])){
				settings.setChannelId(params[0]);
				settings.setWm(params[1]);
				settings.setFrom(params[2]);
				settings.setAppVersion(params[3]);

			}else{
				settings.setChannelId(params[0]);
				settings.setWm(params[2]);
				settings.setFrom(params[3]);
			}
			
			// A 6-entry array also carries uid and gsid at indexes 4 and 5.
			if(params.length == 6){
				settings.setUid(params[4]);
				settings.setGsid(params[5]);
			}
		}
		// getRunningChannel returns 0 for any existing channel, so reuse happens only when a
		// channel exists and the new code is 0; for example, code 1 with a channel present stops
		// it and builds a new one.
		if (runningChannel != -1 && channel != null && newChannel == runningChannel) {
			PushLog.debug("Channel[type=" + newChannel + "] already exists!");
			PushLog.debug("Channel[type=" + newChannel + "] already exists! currentChannel:"
							+ channel);
			if (channel != null) {
				// A synthetic 610 command makes the existing channel act as if it had just
				// connected.
				Command connectedCommand = new Command();
				connectedCommand.setChannelCode(newChannel);
				connectedCommand.setCmdCode(610);
				PushLog.debug("trigger CMD_CHANNEL_CONNECTED!");
				channel.handleCommand(connectedCommand);
			}
			DeviceInfoCommand msg = new DeviceInfoCommand();
			msg.setAppId(settings.getAppId());
			msg.setGdid(settings.getGdid());
			// Re-sends the stored gdid with action 10003, limited to this app's own package.
			Intent intent = new Intent("com.sina.push.msg.broadcast." + settings.getAppId());
			intent.putExtra("action", 10003);
			intent.putExtra("KEY_MSG_GDID", msg.toBundle());
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
			PushLog.info("gdid has not changed in channel already exists!" + settings.getGdid());
			PushLog.warn("Channel[type=" + newChannel + "] already exists!");
		} else {
			initChannel();
			PushLog.debug("init Channel successed!" + PushUtils.arrayToString(params));
		}
	}
	private void initChannel(){
		// Until a 500 command has set the initialized flag, no channel is built; a one-minute
		// sleeping task is started on a new thread instead.
		if(settings.getPushInitialized() != 1){
			PushLog.setAppId(settings.getAppId());
			PushLog.error("未先初始化而进行保活,结束此次保活");
			
			Runnable r = new ChannelInitDelayTask(ChannelManager.this);
			new Thread(r).start();
			return;
		}
		channelType = settings.getPushType();
		PushLog.debug("ChannelManager.initChannel=" + channelType);
		PushLog.debug("initChannel channel previous:" + channel);
		// The old channel is stopped before it is replaced, so two channels never run at once.
		if (channel != null) {
			channel.stop();
			channel = null;
		}
		if(service != null){
			channel = ChannelFactory.createChannel(service, channelType);
		}else if(channelService != null){
			channel = ChannelFactory.createChannel(channelService, channelType);
		}
		
		PushLog.debug("initChannel channel post:" + channel);
		if (channel != null) {
			channel.start();
		}
	}

	/**
	 * Stops the channel and asks whichever host service is set to schedule its own stop.
	 */
	private void closeChannel() {
		PushLog.debug("ChannelManager.closeChannel=" + channelType);
		if (channel != null) {
			channel.stop();
			channel = null;
		}
		if(service != null){
			service.scheduleStop();
		}else if(channelService != null){
			channelService.scheduleStop();
		}
	}
	
	/**
	 * Reports 0 for any existing channel whatever its type, and -1 when there is none.
	 */
	private int getRunningChannel() {
		return channel == null ? -1 : 0;
	}
}
