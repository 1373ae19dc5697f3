/*
 * Creates the app's notification channels once per process through a lazily built singleton, and
 * hands out the NotificationManager it used. On Android O and later, construction registers one of
 * two channel sets, chosen by PushUtils.isSpecialAppId. One set has six channels with Chinese
 * names and a sound from a packaged raw resource; the other has five channels with English names
 * and the system default sound. The two sets share ids for their common channels, and registration
 * is skipped whenever the main channel id already exists. Below O nothing is registered.
 */
package com.sina.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannels {
    /**
     * Built once by the synchronized getInstance; later callers get this instance whatever context
     * they pass.
     */
    private static NotificationChannels instance;
    private Context appContext;
    private AudioAttributes audioAttributes;
    private NotificationManager notificationManager;
    private Uri soundUri;

    private NotificationChannels(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity or
        // service context passed by the first caller.
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannels(notificationManager);
    }

    /**
     * soundUri and audioAttributes are set only in a branch that creates channels, so they stay
     * null below O or when the channels already exist.
     */
    private void createChannels(NotificationManager mNotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PushUtils.isSpecialAppId(appContext)) {
                // Only the main channel id is checked: if it exists, no channel in the set is
                // created, even when others are missing.
                if (mNotificationManager.getNotificationChannel("weibo_news_push_channel") == null) {
                    soundUri = Uri.parse("android.resource://com.sina.weibo/raw/notificationsound");
                    AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
                    // Event usage is applied to the custom sound on every channel in this set that
                    // plays it.
                    audioAttributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT);
                    audioAttributes = audioAttributesBuilder.build();

                    //微博热点
                    NotificationChannel channelMain = new NotificationChannel("weibo_news_push_channel", "微博热点", NotificationManager.IMPORTANCE_HIGH);
                    channelMain.setShowBadge(true);
                    channelMain.enableVibration(true);
                    channelMain.enableLights(true);
                    // The pattern is read as wait 80 ms, then vibrate 80 ms.
                    channelMain.setVibrationPattern(new long[]{80, 80});
                    channelMain.setSound(soundUri, audioAttributes);
                    //消息推送
                    NotificationChannel channelMsg = new NotificationChannel("weibo_msg_push_channel", "消息推送", NotificationManager.IMPORTANCE_HIGH);
                    channelMsg.setShowBadge(true);
                    channelMsg.enableVibration(true);
                    channelMsg.enableLights(true);
                    channelMsg.setVibrationPattern(new long[]{80, 80});
                    channelMsg.setSound(soundUri, audioAttributes);
                    //振动提醒
                    NotificationChannel channelVibrate = new NotificationChannel("weibo_push_channel_vibrate", "振动提醒", NotificationManager.IMPORTANCE_HIGH);
                    channelVibrate.setShowBadge(true);
                    channelVibrate.enableVibration(true);
                    channelVibrate.enableLights(true);
                    channelVibrate.setVibrationPattern(new long[]{80, 80});
                    // A null sound makes this channel vibrate with no sound.
                    channelVibrate.setSound(null, null);
                    //声音提醒
                    NotificationChannel channelSound = new NotificationChannel("weibo_push_channel_sound", "声音提醒", NotificationManager.IMPORTANCE_HIGH);
                    channelSound.setShowBadge(true);
                    channelSound.enableLights(true);
                    channelSound.enableVibration(false);
                    channelSound.setSound(soundUri, audioAttributes);
                    //静音提醒
                    NotificationChannel channelSilent = new NotificationChannel("weibo_push_channel_silent", "静音提醒", NotificationManager.IMPORTANCE_HIGH);
                    channelSilent.setShowBadge(true);
                    channelSilent.enableVibration(false);
                    // No sound and no vibration, but it keeps high importance.
                    channelSilent.setSound(null, null);
                    //其他
                    NotificationChannel channelDnd = new NotificationChannel("weibo_push_channel_dnd", "其他", NotificationManager.IMPORTANCE_LOW);
                    channelDnd.setShowBadge(false);

                    List<NotificationChannel> channels = new ArrayList<>();
                    channels.add(channelMain);
                    channels.add(channelMsg);
                    channels.add(channelVibrate);
                    channels.add(channelDnd);
                    channels.add(channelSound);
                    channels.add(channelSilent);
                    // Registers every channel of this set in a single call.
                    mNotificationManager.createNotificationChannels(channels);
                }
            } else {
                // No custom sound here: the main and sound channels get the default notification sound.
                if (mNotificationManager.getNotificationChannel("weibo_news_push_channel") == null) {
                    soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                    audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
                    // Uses the same main id as the other branch, so one existence check covers
                    // both sets; this set has no message channel.
                    NotificationChannel channelMain = new NotificationChannel("weibo_news_push_channel", "sina_push_notify", NotificationManager.IMPORTANCE_HIGH);
                    channelMain.setShowBadge(true);
                    channelMain.enableVibration(true);
                    channelMain.enableLights(true);
                    channelMain.setVibrationPattern(new long[]{80, 80});
                    channelMain.setSound(soundUri, audioAttributes);
                    //振动提醒
                    NotificationChannel channelVibrate = new NotificationChannel("weibo_push_channel_vibrate", "vibrate_notify", NotificationManager.IMPORTANCE_HIGH);
                    channelVibrate.setShowBadge(true);
                    channelVibrate.enableVibration(true);
                    channelVibrate.enableLights(true);
                    channelVibrate.setVibrationPattern(new long[]{80, 80});
                    channelVibrate.setSound(null, null);
                    //声音提醒
                    NotificationChannel channelSound = new NotificationChannel("weibo_push_channel_sound", "sound_notify", NotificationManager.IMPORTANCE_HIGH);
                    channelSound.setShowBadge(true);
                    channelSound.enableLights(true);
                    channelSound.enableVibration(false);
                    channelSound.setSound(soundUri, audioAttributes);
                    //静音提醒
                    NotificationChannel channelSilent = new NotificationChannel("weibo_push_channel_silent", "silent_notify", NotificationManager.IMPORTANCE_HIGH);
                    channelSilent.setShowBadge(true);
                    channelSilent.enableVibration(false);
                    channelSilent.setSound(null, null);
                    //其他
                    NotificationChannel channelDnd = new NotificationChannel("weibo_push_channel_dnd", "other", NotificationManager.IMPORTANCE_LOW);
                    channelDnd.setShowBadge(false);

                    List<NotificationChannel> channels = new ArrayList<>();
                    channels.add(channelMain);
                    channels.add(channelVibrate);
                    channels.add(channelDnd);
                    channels.add(channelSound);
                    channels.add(channelSilent);
                    mNotificationManager.createNotificationChannels(channels);
                }
            }
        }
    }

    /**
     * Synchronized so two threads cannot both build an instance and register channels twice.
     */
    public static synchronized NotificationChannels getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationChannels(context);
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
