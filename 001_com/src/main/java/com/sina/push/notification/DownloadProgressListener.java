/*
 * Feeds download callbacks into the ImageDialogBuilder's progress notification, reached through
 * owner.owner, and reposts it under the same notificationId so it updates in place.
 */
package com.sina.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

class DownloadProgressListener implements ImageDialogBuilder.DownloadListener {
	
	final DownloadTask owner;
	
	String name;
	
	DownloadProgressListener(DownloadTask owner){
		this.owner = owner;
		name = "";
	}

	@Override
	public void onNameChanged(String value) {
		name = value;
		// The name appears on the next notify and is kept as the completed notification's title.
		owner.owner.n.contentView.setTextViewText(owner.owner.getResourceId("download_name", "id"), value);
	}

	@Override
	public void onProgress(int value) {
		// The bar's maximum is 100, so value is a percentage; for example, 42 fills the bar part
		// way and shows 42%.
		owner.owner.n.contentView.setProgressBar(owner.owner.getResourceId("update_notification_progressbar", "id"), 100, value, false);
		owner.owner.n.contentView.setTextViewText(owner.owner.getResourceId("update_notification_progresstext", "id"), value + "%");
		owner.owner.nm.notify(owner.owner.notificationId, owner.owner.n);
	}

	@Override
	public void onDownloaded(Uri file) {
		// 下载完成后更新通知，点击通知即可安装
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(file, "application/vnd.android.package-archive");
		PendingIntent pIntent = PendingIntent.getActivity(owner.owner.mContext, 0, intent, 0);
		owner.owner.n.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationCompat.Builder v4bu = new NotificationCompat.Builder(owner.owner.mContext);
		// The ongoing progress notification is replaced by a new one with the same icon, and
		// tapping it opens the downloaded file in the package installer.
		owner.owner.n = v4bu.setSmallIcon(owner.owner.n.icon).setContentIntent(pIntent).setContentTitle(name).setContentText("下载成功，请点击安装！").build();
		owner.owner.nm.notify(owner.owner.notificationId, owner.owner.n);
	}
}
