/*
 * Shows a push message as an alert dialog with a downloaded image, and acts on the packet's first
 * action when asked. createDialog fetches the bitmap, fits it to the screen and sets the buttons
 * by buttonType; it returns null if the image cannot be loaded or building fails. performAction
 * either hands an APK download to TaskExecutor or launches the Intent built by ActionProcessor.
 * The download path shares n, nm and notificationId with DownloadTask and
 * DownloadProgressListener, which update the notification that showDownloadNotification creates.
 */
package com.sina.push.notification;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.packet.Acts;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

public class ImageDialogBuilder extends BaseDialogBuilder
{
    protected AlertDialog.Builder builder;
    private Bitmap image;
    private ImageView imageView;
    private String mImageUrl;
    NotificationManager nm;
    Notification n;
    Context mContext;
    /**
     * The same id is used to post, update and cancel the download notification, so each post
     * replaces the previous one.
     */
    int notificationId = android.R.drawable.ic_menu_camera;

    public ImageDialogBuilder(Context ctx, PushDataPacket packet)
    {
    	super(ctx, packet);
        this.mContext = ctx;
        builder = new AlertDialog.Builder(mContext);
        this.mImageUrl = packet.getMps().getData();
        PushLog.verbose("ImageDialogBuilder mImageUrl" + mImageUrl);
        this.nm = ((NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Override
    public AlertDialog createDialog()
    {
        AlertDialog dialog = null;
        try {
            this.image = PushUtils.loadBitmap(this.mImageUrl);
            if (this.image != null) {
                // Type 2 gives an open button plus a close button on a non-cancelable dialog; any
                // other type gives a single button labelled buttonText.
                if (2 == buttonType) {
                    builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(buttonText, new OpenActionClickListener(this)).setNegativeButton("关闭", new CloseClickListener(this));
                }else{
                    builder.setTitle(title).setMessage(message).setNegativeButton(buttonText, new DismissClickListener(this));
                }

                if(icon != 0){
                	builder.setIcon(icon);
                }
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Bitmap outImage = scaleBitmap(image);
                // The dialog is only created when scaling produced a bitmap; otherwise null is
                // returned.
                if (outImage != null) {
                    imageView.setImageBitmap(outImage);
                    builder.setView(imageView);
                    dialog = builder.create();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    final void performAction()
    {
        try {
            Acts act = packet.getActs().get(0);
            // Fun name 6 means an APK download here, run on TaskExecutor rather than resolved to
            // an Intent.
            if ("6".equals(act.getFunName()))
            {
                    TaskExecutor.getInstance().execute(new DownloadTask(this, act));
            }
            else {
                Intent intent = ActionProcessor.createIntent(packet);
                // NEW_TASK is needed because mContext may not be an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e){
        	e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap scaleBitmap(Bitmap bm){
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        float scale = 0.0f;

        double screenHeight = this.mContext.getResources().getDisplayMetrics().heightPixels;

        // Each limit is 350 pixels scaled from a 480x800 reference screen, one axis at a time.
        double heightScale = screenHeight / 800.0D;
        double maxHeight = 350.0D * heightScale;
        double heightRatio = maxHeight / bmHeight;
        double screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;

        double widthScale = screenWidth / 480.0D;
        double maxWidth = 350.0D * widthScale;
        double widthRatio = maxWidth / bmWidth;

        // The factor is 1 if both sides fit, else the smaller ratio below 1. On a 480x800 screen a
        // 700x200 image gets 0.5 (350/700 on width) and becomes 350x100; a 200x700 image gets 0.5
        // from height.
        if ((heightRatio >= 1.0D) && (widthRatio >= 1.0D))
            scale = 1.0F;
        else if (((heightRatio >= 1.0D) || (widthRatio >= 1.0D)) && (widthRatio < 1.0D))
            scale = (float)widthRatio;
        else if ((heightRatio < 1.0D) && (widthRatio >= 1.0D))
            scale = (float)heightRatio;
        else if ((heightRatio < 1.0D) && (widthRatio < 1.0D)) {
                scale = (float)(heightRatio > widthRatio ? widthRatio : heightRatio);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The source pixels come from the image field; createDialog passes that same bitmap as bm.
        Bitmap newBitmap = Bitmap.createBitmap(image, 0, 0, bmWidth, bmHeight, matrix, true);
        PushLog.verbose("bmWidth bmHeight f1 d3 d6 :" + bmWidth + " " + bmHeight + " " + scale + " " + heightRatio + " " + widthRatio + "   " + newBitmap);
        return newBitmap;
    }

    final void showDownloadNotification()
    {
        int viewId = getResourceId("app_download_notification", "layout");
        // getIdentifier returns 0 when the layout is missing; the exception reaches DownloadTask,
        // which toasts and cancels.
        if (viewId == 0) {
            throw new IllegalArgumentException("no res id");
        }
        this.n = new Notification();
        this.n.icon = android.R.drawable.stat_sys_download;
        this.n.contentIntent = PendingIntent.getActivity(this.mContext, 0, new Intent(), 0);

        this.n.tickerText = "正在下载";
        // The ongoing and no-clear flags keep the progress notification from being swiped away
        // until it is replaced or cancelled.
        this.n.flags |= Notification.FLAG_ONGOING_EVENT;
        this.n.flags |= Notification.FLAG_NO_CLEAR;
        RemoteViews contentView = new RemoteViews(this.mContext.getPackageName(), viewId);
        contentView.setImageViewResource(getResourceId("download_icon", "id"), android.R.drawable.stat_sys_download);
        contentView.setProgressBar(getResourceId("update_notification_progressbar", "id"), 100, 0, false);
        contentView.setTextViewText(getResourceId("update_notification_progresstext", "id"), "0%");
        this.n.contentView = contentView;
        this.nm.notify(this.notificationId, this.n);
    }

    final int getResourceId(String name, String type) {
        // Resources are looked up by name in the host package, so the app must ship these layouts
        // and ids.
        return this.mContext.getResources().getIdentifier(name, type, this.mContext.getPackageName());
    }

    public static abstract interface DownloadListener {
        /**
         * Progress is a percentage for a bar whose maximum is 100.
         */
        public abstract void onProgress(int paramInt);

        public abstract void onDownloaded(Uri paramUri);

        public abstract void onNameChanged(String paramString);
    }
}
