package com.sina.push.notification;

import android.os.Handler;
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
			if(!PushUtils.isSdCardMounted()) {
				PushLog.verbose("isSDCardExist false");
				toast("SD卡不存在，无法下载");
				return;
			}
			owner.showDownloadNotification();
            HttpUtil.download(action, new DownloadProgressListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			PushLog.verbose("download apk  fail");
			toast("下载失败");
			owner.nm.cancel(owner.notificationId);
		}
	}

	// The toast is shown from the main looper, so this pool thread needs no loop of its own and
	// goes back to the pool when the download ends.
	private void toast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(owner.mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
