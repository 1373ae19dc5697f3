/*
 * Posts the device's identifiers to the push registration endpoint and hands the returned identity
 * to GdidRegister, retrying with exponential backoff. The request bundle is built once, so every
 * attempt sends the same values, including the same random txt. Each caught IO, parse or API
 * failure counts as one retry. The tenth is rethrown to the outer handler, which clears the
 * success flag and asks the push service to restart with command 603.
 */
package com.sina.push.gdid;

import android.content.Intent;
import android.os.Bundle;

import com.sina.push.exception.PushApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.packet.Result;
import com.sina.push.parser.ApiResponseParser;
import com.sina.push.util.FeatureSwitch;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.UUID;

/** 网络请求创建设备获取gdid */
class RegisterTask implements Runnable {

	final GdidRegister owner;
	/**
	 * Counts failed attempts and also sets the next backoff delay.
	 */
	int retryTimes;// 重试次数

	RegisterTask(GdidRegister owner) {
		this.owner = owner;
		this.retryTimes = 0;
	}

	@Override
	public void run() {
		try {
			PushLog.info("RegisterGdid Start");

			Bundle mData = new Bundle();
			mData.putString("app_id", owner.channelId);
			mData.putString("device_serial", owner.pushConfig.getCountry());
			mData.putString("device_id", PreferenceUtil.getDeviceIdentifier(owner.context));
			mData.putString("mac", owner.pushConfig.getOperator());
			// Generated once per task, not once per attempt.
			mData.putString("txt", UUID.randomUUID().toString());
			mData.putString("device_key", owner.deviceKey);
			mData.putString("can_push", String.valueOf(owner.pushConfig.getCanPush()));
			mData.putString("lang", owner.pushConfig.getLanguage());
			mData.putString("ua",owner.pushConfig.getAppName());
			mData.putString("oaid",owner.oaid);
			mData.putString("gdid",owner.ogdid);
			mData.putString("wm", owner.pushConfig.getWm());
			mData.putString("from", owner.pushConfig.getFrom());
			mData.putString("install_id", owner.pushConfig.getInstallId());

			while (true) {
				try {
					if (retryTimes >= 10) {
						return;
					}
					PushLog.info("RegisterGdid mRetryTimes :" + retryTimes);
					String retStr;
					try {
						// the app's debug-host setting applies as in the app's own network layer
						retStr = HttpUtil.post(com.sina.weibo.wcff.utils.UrlUtils.applyDebugHost("https://api.weibo.cn/2/push/register"), mData, owner.context);
						// 检查返回包(如无异常，不会做任何处理)
						ApiResponseParser.checkApiError(retStr);

						// 获取到消息
						Result result = ApiResponseParser.parseResult(retStr);
						PushLog.info("RegisterGdid result: " + result.toString());

						if (result != null) {
							// gdid改变
							String gdid = result.getIdentity();
							// Only the log message differs; the new gdid is handed on either way.
							if (!owner.pushConfig.getGdid().equals(gdid)) {
								PushLog.warn("gdid changed!");
							} else {
								PushLog.warn("gdid not changed!");
							}
							// 接收到gdid，通知调方
							owner.onGdidReceived(gdid, owner.context);

							// 成功
							return;
						}

					} catch (IOException e) {
						retryTimes++;// 重试次数
						// On the tenth failure the exception leaves the loop and reaches the outer
						// catch instead of sleeping again.
						if (retryTimes >= 10) {
							throw e;
						}
						PushLog.errorWithThrowable("get gdid err", e);
					} catch (PushParseException e) {
						retryTimes++;// 重试次数
						if (retryTimes >= 10) {
							throw e;
						}
						PushLog.errorWithThrowable("get gdid err", e);
					} catch (PushApiException e) {
						retryTimes++;// 重试次数
						if (retryTimes >= 10) {
							throw e;
						}
						PushLog.errorWithThrowable("get gdid err", e);
					}
					Thread.sleep(computeBackoff());
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PushLog.warn("Gdid Register failed! ReStart Push!");

			owner.pushConfig.setGdidRegisterSuccess(false);
			// With the new service enabled, the restart command goes out as a broadcast guarded by
			// the app-id-specific permission; otherwise it starts the configured service action
			// through an explicit intent.
			if (FeatureSwitch.isNewServiceEnabled(owner.context)) {
				Intent it = new Intent("com.sina.new.pushservice.adapter.action." + owner.pushConfig.getAppId());
				it.putExtra("key.command.channel", owner.pushConfig.getPushType());
				it.putExtra("key.command", 603);
				owner.context.sendBroadcast(it, "com.sina.push.sdk.broadcast.permission" + owner.pushConfig.getAppId());
			} else {
				Intent it = new Intent(owner.pushConfig.getServiceAction());
				it.putExtra("key.command.channel", owner.pushConfig.getPushType());
				it.putExtra("key.command", 603);
				PushUtils.startServiceSafely(owner.context, PushUtils.getExplicitIntent(owner.context, it));
			}
		}
	}

	private long computeBackoff() {
		// Doubles from 10 s: after one failure retryTimes is 1 and the wait is 20000 ms, after
		// five it is 320000 ms, and from six on 640000 ms is cut to the 600000 ms cap.
		long interval = (long) (10000 * Math.pow(2, retryTimes));
		if (interval > 10 * 60 * 1000) {
			interval = 10 * 60 * 1000;
		}
		return interval;
	}

}
