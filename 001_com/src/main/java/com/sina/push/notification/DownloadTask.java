/*
 * Runs an APK download off the main thread, showing the progress notification first and reporting
 * missing storage or failure by toast.
 */
package com.sina.push.notification;

import android.os.Looper;
import android.widget.Toast;

import com.sina.push.gdid.HttpUtil;
import com.sina.push.packet.Acts;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

class DownloadTask implements Runnable{
	
	final ImageDialogBuilder owner;
	final Acts action;
	
	DownloadTask(ImageDialogBuilder owner, Acts action){
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void run() {
		try {
			// A Looper is prepared on this worker thread because Toast needs one to post from it.
			Looper.prepare();
			if(!PushUtils.isSdCardMounted()) {
				PushLog.verbose("isSDCardExist false");
				Toast.makeText(owner.mContext, "SD卡不存在，无法下载", Toast.LENGTH_LONG).show();
				return;
			}
			owner.showDownloadNotification();
            HttpUtil.download(action, new DownloadProgressListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			PushLog.verbose("download apk  fail");
			Toast.makeText(owner.mContext, "下载失败", Toast.LENGTH_LONG).show();
			// Any failure, including a missing notification layout, removes the progress
			// notification by its shared id.
			owner.nm.cancel(owner.notificationId);
		}
		Looper.loop();
	}
}
