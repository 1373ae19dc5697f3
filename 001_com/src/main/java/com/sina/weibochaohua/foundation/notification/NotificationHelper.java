/*
 * Lazily created singleton that posts push notifications built from PushData and sets the launcher
 * badge count. showNotification builds the notification directly or after loading a large icon
 * asynchronously, applies the badge and posts it under a fixed tag with a fresh id. The
 * tickerEnabled flag chooses between the high-importance "channel_show" channel (with ticker and
 * vibration) and "channel_default". Tapping a notification starts MessageCenterProcessService with
 * the PushData attached. Both channels are created once, when the singleton is built.
 */
package com.sina.weibochaohua.foundation.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibochaohua.foundation.R;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {

    /**
     * Post-increment hands out 0, then 1, 2 and so on, so each post in this process gets its own
     * id under the shared tag and does not replace an earlier notification.
     */
    private static volatile int notificationIdCounter = 0;

    private synchronized int nextNotificationId() {
        return notificationIdCounter++;
    }

    private static NotificationHelper instance = null;
    private Context context;
    private NotificationManager notificationManager;

    private boolean tickerEnabled = true;

    private NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are created before any notification can name them.
        createChannels(notificationManager);
    }

    public static NotificationHelper getInstance() {
        // Double-checked creation on first call, using CommonUtils.getAppContext() as the stored
        // Context.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(CommonUtils.getAppContext());
                }
            }
        }
        return instance;
    }

    public void setTickerEnabled(boolean tickerEnabled) {
        this.tickerEnabled = tickerEnabled;
    }

    public void showNotification(PushData pushData) {

        // The flag is read once here, so a setTickerEnabled call made while an icon is still
        // loading does not change that notification.
        boolean showTicker = tickerEnabled;
        String iconUrl = pushData.getIcon();

        if (TextUtils.isEmpty(iconUrl)) {
            Notification notification = buildNotification(context, pushData, null, showTicker);
            applyBadge(context, pushData.getBadge(), notification);
            notificationManager.notify("com.sina.weibochaohua", nextNotificationId(), notification);
        } else {
            final boolean isNewTicker = showTicker;
            // The notification, with its badge, is posted once the icon loads; if loading fails,
            // it is posted without the icon.
            ImageManager.builder(context)
                    .setUrl(iconUrl)
                    .loadBitmap(new ImageRequest.BitmapListener() {
                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            Notification notification = buildNotification(context, pushData, bitmap, isNewTicker);
                            applyBadge(context, pushData.getBadge(), notification);
                            notificationManager.notify("com.sina.weibochaohua", nextNotificationId(), notification);
                        }

                        @Override
                        public void onFailure() {
                            // Reuses the success path with a null bitmap, which buildNotification
                            // treats as having no large icon.
                            onSuccess(iconUrl, null);
                        }
                    });
        }
    }

    private void createChannels(NotificationManager notificationManager) {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelShow = new NotificationChannel(
                    "channel_show",
                    "channel_show", NotificationManager.IMPORTANCE_HIGH);
            channelShow.setShowBadge(true);
            channelShow.setVibrationPattern(new long[]{100, 150});
            NotificationChannel channelDefault = new NotificationChannel(
                    "channel_default",
                    "channel_default", NotificationManager.IMPORTANCE_DEFAULT);
            channelDefault.setShowBadge(true);
            List<NotificationChannel> channels = new ArrayList<>();
            channels.add(channelShow);
            channels.add(channelDefault);
            notificationManager.createNotificationChannels(channels);
        }
    }

    private Notification buildNotification(Context context, PushData pushData, Bitmap bitmap,
            boolean showTicker) {
        // The channel id must match one made in createChannels; on API 26 and later a notification
        // naming an unknown channel is not displayed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                showTicker ? "channel_show" : "channel_default");
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSortKey("a");

        builder.setSmallIcon(R.drawable.p_logo);
        // -1 equals DEFAULT_ALL, turning on default sound, vibration and lights.
        builder.setDefaults(-1);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // -1 is the ARGB value 0xFFFFFFFF, opaque white.
        builder.setColor(-1);
        builder.setContentTitle((CharSequence) pushData.getTitle());
        if (showTicker) {
            builder.setTicker(pushData.getTitle());
            builder.setVibrate(new long[]{100, 150});
        }
        builder.setContentText((CharSequence) pushData.getMessage());

        // The request code is pushData.hashCode(); the system treats PendingIntents with the same
        // request code and an equal intent (extras ignored) as the same one, and with flags 0 it
        // returns the existing one.
        int gid = pushData.hashCode();
        Intent intent = new Intent();
        intent.setAction("com.sina.weibochaohua.ACTION_NOTIFICATION_CONTENT_INTENT");
        intent.setClass(context, MessageCenterProcessService.class);
        intent.putExtra("push_data", pushData);
        PendingIntent pi = PendingIntent.getService(context, gid, intent, 0);
        builder.setContentIntent(pi);
        builder.setGroup("default");

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultSoundUri);

        // 2 is PRIORITY_MAX, the highest priority value.
        builder.setPriority(2);
        // BigTextStyle lets the expanded notification show the whole message instead of one line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new NotificationCompat.BigTextStyle(builder)
                    .bigText(pushData.getMessage())
                    .build();
        }
        return builder.build();
    }

    public static void setBadgeCount(Context mContext, int mBadgeCount) {
        applyBadge(mContext, mBadgeCount, null);
    }

    /**
     * Negative counts, including the -1 that PushData keeps when "badge" is missing, leave the
     * badge untouched. On Xiaomi the count is attached to the notification, so a call without one,
     * as from setBadgeCount, does nothing; other makers get the count set directly.
     */
    public static void applyBadge(Context mContext, int mBadgeCount, Notification mCurrenNotification) {
        if (mBadgeCount < 0) {
            return;
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (mCurrenNotification != null) {
                ShortcutBadger.applyNotification(mContext, mCurrenNotification, mBadgeCount);
            }
        } else {
            ShortcutBadger.applyCount(mContext, mBadgeCount);
        }
    }
}
