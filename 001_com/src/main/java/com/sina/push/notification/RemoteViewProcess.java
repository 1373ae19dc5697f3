/*
 * Shows a notification built on the app's custom "mps_notification" layout, filled with a
 * background bitmap, the icon, the title and the description. prepare resolves these values and
 * the click intent. It throws when an action "6" image or an http background cannot be loaded, so
 * perform never runs for that packet. perform builds the Notification through the legacy
 * constructor and public fields, then posts it under an id from NotifyIdManager.
 */
package com.sina.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sina.push.packet.Acts;
import com.sina.push.packet.MpsData;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

/**
 * 自定义UI样式
 * 
 */
public class RemoteViewProcess extends ActionProcessor
{
	
	private String title;

	private String ticker;
	
	private String actionType;
	
	/**
	 * Taken from the packet's data field. It is treated as an image URL only when it starts with
	 * "http".
	 */
	private String backgroundUrl;
	
	/**
	 * Stays null when the data field is not an http URL. The layout then keeps its own background.
	 */
	private Bitmap backgroundBitmap;
	
	private Intent intent;

	private NotificationManager notificationManager;

	private Context mContext;

	private int iconResId = 0;


	public RemoteViewProcess(Context context, PushDataPacket packet)
	{
		super(context, packet);
		mContext = context;
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void prepare()
	{
		MpsData mps = packet.getMps();
		
		// Only the first title argument is used. An empty argument list makes String.format throw.
		title = String.format("%1$s", mps.getTitleArgs().toArray());

		// The description serves both as the ticker and as the text shown in the layout's name
		// field.
		ticker = mps.getDesc();

		// 设置消息icon。
		String icon = mps.getIcon();
		if (!TextUtils.isEmpty(icon))
		{
			if (icon.contains("."))
			{
				icon = icon.substring(0, icon.indexOf("."));
			}
			iconResId = mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/" + icon, null, null);
		}

		// Unlike the standard notification, the only fallback here is the application's own icon.
		if (iconResId == 0)
		{
			iconResId = mContext.getApplicationInfo().icon;
		}

		// notification打开的intent
		intent = createIntent(packet);

		if (null != packet.getActs() && packet.getActs().size() > 0)
		{
			Acts actions = packet.getActs().get(0);
			actionType = actions.getFunName();
			
		}
		
		// The same action "6" handling as NormalNotificationProcess: a broadcast to the dialog
		// action, with the packet as "key.packet". A failed image load aborts prepare.
		if ("6".equals(actionType))
		{
			intent.setAction("com.sina.showdialog.action."+PreferenceUtil.getInstance(mContext).getAppId());
			intent.putExtra("key.packet", packet);
			String imageUrl = mps.getData();
			PushLog.verbose("NotificationProcess mImageUrl : " + imageUrl);

			Bitmap bm = PushUtils.loadBitmap(imageUrl);
			if (bm == null)
			{
				throw new IllegalArgumentException("load bitmap fail");
			}
		}
		
		
		// 背景图片加载
		 backgroundUrl = mps.getData();
		 if(backgroundUrl != null && backgroundUrl.length() > 0 && backgroundUrl.startsWith("http")){
			 PushLog.verbose("NotificationProcess backGround_ImageUrl : " + backgroundUrl);
			 backgroundBitmap = PushUtils.loadBitmap(backgroundUrl);
			 if (backgroundBitmap == null)
				{
					throw new IllegalArgumentException("load backGround bitmap fail");
				}
		 }
		
	}

	@Override
	public void perform()
	{
		// 默认图片不能为0
		if (iconResId != 0)
		{
			showNotification();
		}
	}

	private void showNotification()
	{
		// The legacy constructor sets the status bar icon, the ticker and the time in one call.
		Notification mNotification = new Notification(iconResId, ticker, System.currentTimeMillis());

		// With no sound name, no sound default is added here, so the notification plays no sound
		// unless something else supplies one.
		if (!TextUtils.isEmpty(packet.getMps().getSound()))
		{
			// 获得指定的铃声资源,并设为通知铃声;
			
			String soundName = packet.getMps().getSound();

			if (soundName.contains("."))
			{
				soundName = soundName.substring(0, soundName.indexOf("."));
			}

			int soundId=mContext.getResources().getIdentifier(mContext.getPackageName() + ":raw/" + soundName, null, null);
			if(soundId==0){
				mNotification.defaults |= Notification.DEFAULT_SOUND;
			}else{
				mNotification.sound = (Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundId));
			}
		}

		if (packet.getMps().getVibrate() == 1)
		{
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// 设置点击清除与呼吸灯
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// The flags field was just assigned rather than OR-ed, so it now holds only auto-cancel
		// plus the light flag added below. This green LED blinks 2000 ms on and 3000 ms off.
		mNotification.ledARGB = 0xff00ff00;
		mNotification.ledOffMS = 3000;
		mNotification.ledOnMS = 2000;
		// FLAG_SHOW_LIGHTS is what makes the legacy Notification use ledARGB, ledOnMS and
		// ledOffMS.
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		
		// The layout and its view ids are looked up by name in the app's package, so the app must
		// supply them. A missing name resolves to 0.
		int contentViewLayoutId = this.getResourceId("mps_notification", "layout");
		// 定义消息的层次。
		RemoteViews contentView = new RemoteViews(this.mContext.getPackageName(), contentViewLayoutId);
		
		// 背景图片
		Bitmap bg_bitmap = PushUtils.scaleBitmap(mContext, backgroundBitmap);
		// The background is set only when scaleBitmap returns a bitmap.
		if (bg_bitmap != null)
		{
			contentView.setImageViewBitmap(this.getResourceId("notification_background", "id"), bg_bitmap);
		}
		contentView.setImageViewResource(this.getResourceId("notification_icon", "id"), iconResId);
		contentView.setTextViewText(this.getResourceId("notification_title", "id"), title);
		contentView.setTextViewText(this.getResourceId("notification_name", "id"), ticker);
		mNotification.contentView = contentView;
		
		
		// The id doubles as the PendingIntent request code, keeping each notification's click
		// target separate, and it is cancelled once five newer ids have been issued.
		int mNotificationId = NotifyIdManager.getInstance(mContext).generateNotifyId();
		PendingIntent contentIntent = null;
		// 动作类型为6，则打开弹出框。
		
		if ("6".equals(actionType))
		{
			// Action "6" clicks send the one-shot broadcast carrying the packet. All other actions
			// start the intent as an activity.
			contentIntent = PendingIntent.getBroadcast(mContext, mNotificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		} else
		{
			 contentIntent = PendingIntent.getActivity(mContext, mNotificationId, intent, 0);
		}
		mNotification.contentIntent = contentIntent;
		     

		notificationManager.notify(mNotificationId, mNotification);
	}

	@Override
	public void release()
	{
		
	}
	
	/**
	 * Resolves a resource by name and type in the app's package, for example ("notification_icon",
	 * "id"). It returns 0 when none exists.
	 */
	private int getResourceId(String name,String type){
		return this.mContext.getResources().getIdentifier(name, type, this.mContext.getPackageName());
	}

}
