/*
 * Requests a gdid on a background thread and, when one arrives, saves it with a success flag and
 * timestamp in the shared preferences and broadcasts it to the app. RegisterTask reads the
 * identifiers and PreferenceUtil kept here to build its request, then calls onGdidReceived from
 * its own thread.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.content.Intent;

import com.sina.push.service.command.DeviceInfoCommand;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

/** @brief 注册，申请gdid */
public class GdidRegister {

	Context context;

	String deviceKey;

	String channelId;

	String oaid;

	String ogdid;

	PreferenceUtil pushConfig;

	public GdidRegister(Context context, String device_key, String channelID, String oaid, String ogdid) {
		this.context = context;
		this.pushConfig = PreferenceUtil.getInstance(context);
		this.deviceKey = device_key;
		this.channelId = channelID;
		this.oaid = oaid;
		this.ogdid = ogdid;
	}

	/** 
	 * @brief 启动线程申请gdid 
	 * */
	public void startRegister() {
		// No request is made when PushUtils reports the app id in range.
		if (!PushUtils.isAppIdInRange(context)) {
			// 启动一个新线程
			Thread runner = new Thread(new RegisterTask(this));
			runner.setName("RegisterGdid thread");
			runner.start();
		}
	}

	/**
	 * 接收到gdid，通知业务方
	 * */
	final void onGdidReceived(String gdid, Context context) {
		// A null or empty gdid changes nothing and sends nothing.
		if (gdid != null && gdid.length() > 0) {
			PushLog.verbose("mpsChannel.operate:params=" + gdid);
			PushLog.debug("onCatchGdid gdid:" + gdid);

			if (gdid != null && gdid.length() > 0) {
				pushConfig.setGdidRegisterSuccess(true);
				pushConfig.setGdidRegisterTime(System.currentTimeMillis());
				pushConfig.setGdid(gdid);
				PushLog.info("onCatchGdid gdid config success");

				// 发送给业务层
				DeviceInfoCommand msg = new DeviceInfoCommand();
				msg.setAppId(pushConfig.getAppId());
				msg.setGdid(gdid);
				PushLog.info("onCatchGdid gdid config a service message");

				// 消息得到的广播发送
				Intent intent = new Intent();
				// The broadcast is limited to this app's package, with an action ending in the
				// stored app id and action code 10003.
				intent.setPackage(context.getPackageName());
				intent.putExtra("action", 10003);
				intent.putExtra("KEY_MSG_GDID", msg.toBundle());
				intent.setAction("com.sina.push.msg.broadcast." + pushConfig.getAppId());
				context.sendBroadcast(intent);
				PushLog.info("send gdid msg broadcast!");
			}
		}
	}
}
