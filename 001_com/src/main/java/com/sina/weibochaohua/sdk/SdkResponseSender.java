/*
 * Hands control back to an app that called in through the Weibo SDK by starting that app's SDK
 * request activity with a response code and message. Both senders first remove the message text,
 * image and media extras and the target-activity key from the bundle. They then read the target
 * package and do nothing if it is empty. Only the cancel path also starts a background cleanup of
 * the composer temp files.
 */
package com.sina.weibochaohua.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;

public class SdkResponseSender {
	public static void sendCancelResponse(Activity activity, Bundle bundle) {
		if (null != bundle) {
			clearMessageExtras(bundle);
			bundle.remove("WEIBO_TAGET_ACTIVITY");
			String targetPackage = null;
			if (null != bundle) {
				targetPackage = SdkBundleHelper.getTargetPackage(bundle);
			}

			// setPackage limits the intent to the calling app's package.
			if (TextUtils.isEmpty(targetPackage) == false) {
				Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setPackage(SdkBundleHelper.getTargetPackage(bundle));
				intent.putExtra("_weibo_appPackage", activity.getPackageName());
				// Error code 1 marks a cancel; the ok path sends 0.
				intent.putExtra("_weibo_resp_errcode", 1);
				intent.putExtra("_weibo_resp_errstr", "send cancel!!!");
				// ActivityNotFoundException is caught and ignored, so a calling app without that
				// activity does not stop this flow.
				try {
					activity.startActivityForResult(intent, 765);
				} catch (ActivityNotFoundException e) {

				}

				// Runs only when a target package was found, after the start attempt.
				clearComposerTempFiles();
			}
		}
	}

	public static void sendOkResponse(Activity activity, Bundle bundle) {
		if (null != bundle) {
			clearMessageExtras(bundle);
			bundle.remove("WEIBO_TAGET_ACTIVITY");
			String targetPackage = null;
			if (null != bundle) {
				targetPackage = SdkBundleHelper.getTargetPackage(bundle);
			}

			if (TextUtils.isEmpty(targetPackage) == false) {
				Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setPackage(SdkBundleHelper.getTargetPackage(bundle));
				intent.putExtra("_weibo_appPackage", activity.getPackageName());
				intent.putExtra("_weibo_resp_errcode", 0);
				intent.putExtra("_weibo_resp_errstr", "send ok!!!");
				try {
					activity.startActivityForResult(intent, 765);
				} catch (ActivityNotFoundException e) {

				}
			}
		}
	}

	// 清除微博正文、图片、视频
	public static void clearMessageExtras(Bundle msgExtras) {
		msgExtras.remove("_weibo_message_text");
		msgExtras.remove("_weibo_message_image");
		msgExtras.remove("_weibo_message_media");
	}

	public static void clearComposerTempFiles() {
		// Runs the cleanup asynchronously with the application context. Every callback method is
		// empty, so the outcome is not used.
		AsyncTaskManager.getInstance().execute(
				new ComposerTempCleanTask(AppBootstrap.getInstance().getAppContext().getSysContext(), new ResultCallback() {
					@Override
					public void onSuccess(Object result) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onError(Throwable ex) {
					}

					@Override
					public void onCancel() {
					}
				}));
	}
}
