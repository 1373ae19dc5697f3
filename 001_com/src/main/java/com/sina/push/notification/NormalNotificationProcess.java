/*
 * Turns a push packet into a standard system notification and posts it. prepare works out the
 * title, the body text, the icon resource ids, the click intent and the action type. For action
 * "6" it also sends the click to a dialog broadcast, and it throws if that packet's image cannot
 * be loaded, so DispatchTask never reaches perform. perform uses NotificationCompat.Builder below
 * Android O and the platform Builder with a channel id from O on. Each branch gets the same common
 * settings, large icon and intents, and the notification is posted under an id taken from
 * NotifyIdManager. sContext and config are static, so every new instance replaces them for all
 * instances.
 */
package com.sina.push.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sina.push.packet.Acts;
import com.sina.push.packet.MpsData;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.NotificationChannels;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

/**
 * 普通通知
 */

public class NormalNotificationProcess extends ActionProcessor
{
    /**
     * Static and reassigned by every constructor, so it holds the context of the most recently
     * created processor.
     */
    private static Context sContext;

    private String title;

    private String text;

    private String actionType;

    private Intent intent;

    /**
     * Static, refreshed in each constructor. Its isAvailable flag decides whether sound, vibration
     * and the sounding channels are applied.
     */
    private static PreferenceUtil config;

    private NotificationManager notificationManager;

    /**
     * Set in prepare. Zero means no drawable was found even after the fallbacks, and perform then
     * posts nothing. createLargeIcon also decodes this id.
     */
    private int iconResId = 0;

    private int smallIconResId = 0;

    private int largeIconResId = 0;

    private static String logTag = NormalNotificationProcess.class.getName();

    public NormalNotificationProcess(Context context, PushDataPacket packet)
    {
        super(context, packet);
        sContext = context;
        config = PreferenceUtil.getInstance(sContext);
        notificationManager = NotificationChannels.getInstance(sContext).getNotificationManager();

    }

    @Override
    public void prepare()
    {
        MpsData mps = packet.getMps();
        int contentType = mps.getType();
        // The title list is passed as varargs, and "%1$s" uses only its first element. For
        // example, ["Breaking", "x"] gives "Breaking". An empty list makes String.format throw
        // MissingFormatArgumentException.
        title = String.format("%1$s", mps.getTitleArgs().toArray());
        // Content type 0 uses the data field as the body. Any other type uses the description.
        if (contentType == 0)
        {
            text = mps.getData();
        } else
        {
            text = mps.getDesc();
        }
        // 设置消息icon。
        String icon = mps.getIcon();
        if (!TextUtils.isEmpty(icon))
        {
            // Cuts at the first dot so that a file name maps to a resource name: "logo.png"
            // becomes "logo", and "a.b.png" becomes "a".
            if (icon.contains("."))
            {
                icon = icon.substring(0, icon.indexOf("."));
            }
            // getIdentifier with a fully qualified "package:drawable/name" string returns 0 when
            // no such drawable exists. That 0 triggers the fallbacks below.
            iconResId = sContext.getResources().getIdentifier(sContext.getPackageName() + ":drawable/" + icon, null, null);
        }

        // Fallback order is the packet's icon, then the "widgets_image_default" drawable, then the
        // application's own icon.
        if (iconResId == 0)
        {
            iconResId = sContext.getResources().getIdentifier(sContext.getPackageName() + ":drawable/" + "widgets_image_default", null, null);
            if (iconResId == 0)
            {
                iconResId = sContext.getApplicationInfo().icon;
            }
        }

        if (smallIconResId == 0)
        {
            // The small icon is always looked up by the fixed name "queue_icon_weibo". It is not
            // taken from the packet.
            smallIconResId = sContext.getResources().getIdentifier(sContext.getPackageName() + ":drawable/" + "queue_icon_weibo", null, null);
        }
        if (largeIconResId == 0)
        {
            largeIconResId = sContext.getResources().getIdentifier(sContext.getPackageName() + ":drawable/" + "widgets_image_default", null, null);
        }

        //notification打开的intent
        intent = createIntent(packet);

        // Only the first act in the packet sets the action type. With no acts, actionType stays
        // null and the click opens an activity.
        if (null != packet.getActs() && packet.getActs().size() > 0)
        {
            Acts actions = packet.getActs().get(0);
            actionType = actions.getFunName();
        }

        // Action "6" changes the intent into a broadcast whose action ends with the app id, and
        // carries the whole packet as "key.packet". The image at the data URL must load. A null
        // bitmap throws IllegalArgumentException out of prepare, so nothing is posted.
        if ("6".equals(actionType))
        {
            intent.setAction("com.sina.showdialog.action." + PreferenceUtil.getInstance(sContext).getAppId());
            intent.putExtra("key.packet", packet);
            String imageUrl = mps.getData();
            PushLog.verbose("NotificationProcess mImageUrl" + imageUrl);
            Bitmap bm = PushUtils.loadBitmap(imageUrl);
            if (bm == null)
            {
                throw new IllegalArgumentException("load bitmap fail");
            }
        }
    }

    /**
     * notification的通用设置
     *
     * @param builder
     */
    private void applyCommonSettings(NotificationCompat.Builder builder)
    {
        // Below Android O, the sound and vibration defaults are added only when config is
        // available. Otherwise the notification carries no sound or vibration defaults.
        if(config.isAvailable()){
            if(PushUtils.isSpecialAppId(sContext)){
                PushUtils.startFlagTimer(sContext);
            }
            applySound( builder );
        }
        // This runs after perform's setTicker, so the final ticker is title, a space and text, not
        // text alone.
        builder.setAutoCancel(true);
        // Green LED, 2000 ms on and 3000 ms off.
        builder.setLights(0xff00ff00, 2000, 3000);
        builder.setTicker(title + " " + text);
    }
    /**
     * notification的通用设置
     *
     * @param builder
     */
    private void applyCommonSettings(Builder builder)
    {
        // From Android O, sound and vibration come from the channel. When config is unavailable,
        // the silent channel id is used instead of the sounding ones.
        if(config.isAvailable()){
            if(PushUtils.isSpecialAppId(sContext)){
                PushUtils.startFlagTimer(sContext);
            }
            applyChannel( builder );
        }else{
            builder.setChannelId("weibo_push_channel_silent");
        }
        builder.setAutoCancel(true);
        builder.setLights(0xff00ff00, 2000, 3000);
        builder.setTicker(title + " " + text);
    }
    /**
     * notification提示音的设置
     *
     * @param builder
     */
    private void applySound(NotificationCompat.Builder builder)
    {
        // A bitmask of Notification.DEFAULT_* flags built step by step. Lights are always
        // included.
        int mBuilderDefaults = 0;

        mBuilderDefaults |= Notification.DEFAULT_LIGHTS;

        if (!TextUtils.isEmpty(packet.getMps().getSound()))
        {
            // 获得指定的铃声资源,并设为通知铃声;
            String soundName = packet.getMps().getSound();

            PushLog.debug("the packet has a sound, the name is " + soundName);

            // "ding.mp3" becomes "ding" and is looked up as "package:raw/ding". A missing raw
            // resource falls back to the system default sound. A found one is played through an
            // android.resource URI built from its numeric id.
            if (soundName.contains("."))
            {
                soundName = soundName.substring(0, soundName.indexOf("."));
            }
            int soundId = sContext.getResources().getIdentifier(sContext.getPackageName() + ":raw/" + soundName, null, null);
            if (soundId == 0)
            {
                mBuilderDefaults |= Notification.DEFAULT_SOUND;
            } else
            {
                builder.setSound((Uri.parse("android.resource://" + sContext.getPackageName() + "/" + soundId)));
            }
        } else
        {
            // An empty sound name also gets the default sound, so this path never leaves the
            // notification silent.
            PushLog.warn("the packet has not a sound,set a default sound");
            mBuilderDefaults |= Notification.DEFAULT_SOUND;
        }

        // Only a vibrate value of exactly 1 adds default vibration. Any other value leaves it out.
        if (packet.getMps().getVibrate() == 1)
        {
            mBuilderDefaults |= Notification.DEFAULT_VIBRATE;
        }

        builder.setDefaults(mBuilderDefaults);
    }

    @TargetApi(26)
    private void applyChannel(Notification.Builder builder)
    {
        // A vibrate value of 1 picks "weibo_news_push_channel". Anything else picks
        // "weibo_push_channel_sound".
        if (packet.getMps().getVibrate() == 1)
        {
            builder.setChannelId("weibo_news_push_channel");
        } else
        {
            builder.setChannelId("weibo_push_channel_sound");
        }
    }

    /**
     * 处理大icon图片
     */
    @SuppressWarnings("deprecation")
    private Bitmap createLargeIcon()
    {
        // Decodes iconResId and rounds it into a 44 dp square with 8 dp corners. If decoding
        // yields null, toRoundBitmap throws on getWidth, the catch returns null, and no large icon
        // is set. If only the rounding step fails, the unrounded bitmap is returned.
        Bitmap largeIcon = null;
        try
        {
            largeIcon = BitmapFactory.decodeResource(sContext.getResources(), iconResId);
            int sizePixel = NormalNotificationProcess.dipToPx(sContext, 44);
            int roundPixel = NormalNotificationProcess.dipToPx(sContext, 8);

            largeIcon = toRoundBitmap(largeIcon, sizePixel, sizePixel, roundPixel); // 长、宽、圆角
        } catch (Exception e)
        {
            // 图片解析异常
        }

        return largeIcon;
    }

    public static int dipToPx(Context context, int dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to the nearest pixel. For example, 44 dp at density
        // 1.33 is 58.52 plus 0.5, which is 59.02, and that truncates to 59.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 图片圆角处理
     *
     * @param bitmap
     * @param i
     * @param j
     * @param pixels
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int i, int j, int pixels)
    {
        /**** i , j 代表传入bitmap想要显示的大小 ****/
        Bitmap output = null;

        // create a bitmap
        output = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        // 创建 canvas
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // 原bitmap宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (i == -1)// 原始尺寸
        {
            i = width;
        }
        if (j == -1)// 原始尺寸
        {
            j = height;
        }

        final Rect rect1 = new Rect(0, 0, i, j);

        final RectF rectF = new RectF(rect1);
        // 绘图
        paint.setAntiAlias(true);
        // The opaque rounded rectangle acts as a mask. With SRC_IN, the source bitmap, scaled from
        // its full bounds into i by j, is drawn only where the mask has pixels, which gives
        // rounded corners.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect1, paint);
        return output;
    }

    private void setLargeIcon(NotificationCompat.Builder builder)
    {
        Bitmap largeIcon = createLargeIcon();
        // A null icon is skipped, so the notification simply shows no large icon.
        if (null != largeIcon)
        {
            builder.setLargeIcon(largeIcon);
        }
    }

    @TargetApi(11)
    private void setLargeIcon(Builder builder)
    {
        Bitmap largeIcon = createLargeIcon();
        if (largeIcon != null)
        {
            builder.setLargeIcon(largeIcon);
        }
    }

    /**
     * 设置notification的intent。
     *
     * @param builder
     */
    private int setIntents(NotificationCompat.Builder builder)
    {
        PendingIntent contentIntent = null;
        // The id is created before the PendingIntent because it serves as both the notification id
        // and the request code. That keeps each notification's click intent from replacing
        // another's.
        int mNotificationId = NotifyIdManager.getInstance(sContext).generateNotifyId();

        try
        {
            // 动作类型为6，则打开弹出框。
            if ("6".equals(actionType))
            {
                // The notification id is the request code, so each action "6" broadcast has its
                // own PendingIntent identity and carries its own packet extras.
                contentIntent = PendingIntent.getBroadcast(sContext, mNotificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else
            {
                // Every other action opens the intent as an activity. The distinct request code
                // gives each notification its own PendingIntent.
                contentIntent = PendingIntent.getActivity(sContext, mNotificationId, intent, 0);
            }
        } catch (Exception e)
        {
            // If creating the PendingIntent fails, contentIntent stays null and the notification
            // is still posted, but tapping it does nothing.
            e.printStackTrace();
        }

        builder.setContentIntent(contentIntent);

        // 设置用户删除该条通知时的intent
        PendingIntent deleteIntent = createDeletePendingIntent(packet.getMsgID());
        builder.setDeleteIntent(deleteIntent);

        // The caller must pass this same id to notify. NotifyIdManager later cancels by that id
        // when it evicts it.
        return mNotificationId;

    }

    @TargetApi(11)
    private int setIntents(Builder builder)
    {
        PendingIntent contentIntent = null;
        int mNotificationId = NotifyIdManager.getInstance(sContext).generateNotifyId();

        try
        {
            // 动作类型为6，则打开弹出框。
            if ("6".equals(actionType))
            {
                // Same choice as the NotificationCompat version. A broadcast for action "6" is
                // ONE_SHOT with UPDATE_CURRENT; anything else gets an activity intent.
                contentIntent = PendingIntent.getBroadcast(sContext, mNotificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else
            {
                contentIntent = PendingIntent.getActivity(sContext, mNotificationId, intent, 0);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        builder.setContentIntent(contentIntent);

        // 设置用户删除该条通知时的intent
        PendingIntent deleteIntent = createDeletePendingIntent(packet.getMsgID());
        builder.setDeleteIntent(deleteIntent);

        return mNotificationId;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void perform()
    {

        //默认图片不能为0
        if (iconResId != 0)
        {
            // Catches Throwable, so any failure in building or posting, including an unknown
            // channel id on Android O, is only printed and nothing is shown.
            try
            {
                Notification mNotification = null;
                int mNotificationId = 0;
                // Below Android O there are no channels, so priority, sound and vibration are set
                // on the compat builder. From O on, the channel chosen in applyCommonSettings
                // decides them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(sContext)
                            // 设置消息发送的时间。
                            .setWhen(System.currentTimeMillis())
                            .setShowWhen(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            // 设置小图片。
                            .setSmallIcon(smallIconResId).setContentTitle(title)
                            // 设置主内容
                            .setContentText(text).setTicker(text);
                    applyCommonSettings(builder);
                    setLargeIcon(builder);
                    try
                    {
                        // BigTextStyle lets the full body text show when the notification is
                        // expanded. If it fails, the notification keeps the one-line text.
                        NotificationCompat.BigTextStyle bv = new NotificationCompat.BigTextStyle();
                        bv.bigText(text);
                        builder.setStyle(bv);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mNotificationId = setIntents(builder);
                    mNotification = builder.build();
                } else
                {
                    Builder builder = new Builder(sContext);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setShowWhen(true);
                    builder.setSmallIcon(smallIconResId); //小图标

                    builder.setContentTitle(title).setContentText(text);
                    builder.setTicker(text);
                    applyCommonSettings(builder);
                    setLargeIcon(builder);
                    mNotificationId = setIntents(builder);
                    mNotification = builder.build();
                }

                // Posting under an id already queued in NotifyIdManager replaces nothing older.
                // Eviction there cancels the oldest id.
                notificationManager.notify(mNotificationId, mNotification);

            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is held that needs freeing.
     */
    @Override
    public void release()
    {

    }

}
