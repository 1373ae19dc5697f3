/*
 * Links the shared player to a TextureView inside a container view. Player callbacks are logged
 * and relayed to listeners that callers install through the setters, while surface callbacks are
 * only logged here for subclasses to extend. It tracks whether the player is buffering from info
 * events and resizes the texture view when the video size changes. A nested touch listener turns
 * nearly vertical swipes into screen-brightness changes on the left and media-volume changes on
 * the right, with a level dialog, and turns short taps into onSingleTap, which subclasses
 * implement. container, textureView and player are never assigned in this class, so subclasses
 * must set them before the callbacks that use them run.
 */
package com.sina.weibochaohua.video.player2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.video.autoplay.VideoPlayTextureView;
import com.sina.weibochaohua.video.interfaces.PlayerEventListener;
import com.sina.weibochaohua.video.mediaplayer.MediaController;
import com.sina.weibochaohua.video.mediaplayer.VideoPlayerWrapper;
import com.sina.weibochaohua.video.util.DeviceSettings;
import com.sina.weibochaohua.video.view.BrightnessVolumeAdjustDialogView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放显示器，处理播放器和Textureview的关联，对象绑定，提供各种属性 设置
 */
@TargetApi(14)
public abstract class BaseVideoDisplayer implements TextureView.SurfaceTextureListener, PlayerEventListener {

    protected Context context;
    protected VideoPlayTextureView textureView;
    /**
     * Includes the concrete subclass name, so log lines show which displayer wrote them.
     */
    protected final String logTag = "BaseVideoDisplayer_" + getClass().getSimpleName();
    protected VideoPlayerWrapper player;

    public View getContainer() {
        return container;
    }

    protected ViewGroup container;
    /**
     * Starts true and then follows the buffering-start and buffering-end info events.
     */
    protected boolean buffering = true;
    protected IMediaPlayer.OnPreparedListener preparedListener;
    protected IMediaPlayer.OnInfoListener infoListener;
    protected IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    protected IMediaPlayer.OnErrorListener errorListener;
    protected MediaController.MediaControlListener controlListener;
    protected MediaController.ControlVisibilityListener controlStateListener;
    protected long position = 0L;
    protected IMediaPlayer.OnCompletionListener completionListener;
    protected boolean enabled = true;

    public VideoPlayTextureView getTextureView() {
        return textureView;
    }

    /**
     * Stops and resets the player, zeroes the saved position, then notifies the visibility
     * listener with keepContainer and true. The listener is notified even when there is no player.
     */
    public void stopPlayback(boolean closeByAuto, boolean keepContainer) {
        if (player != null) {
            player.stopPlayback(closeByAuto);
            player.reset();
        }
        position = 0L;
        if (controlStateListener != null) {
            controlStateListener.onVisibilityChanged(keepContainer, true);
        }
    }

    public void onStop() {

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.debug(logTag, "onPrepared");
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
        // Holds the numeric code and is replaced by a readable name only for buffering start and
        // end, which also flip the buffering flag.
        String bufferingType = "" + arg1;
        switch (arg1) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferingType = "MEDIA_INFO_BUFFERING_START";
                buffering = true;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferingType = "MEDIA_INFO_BUFFERING_END";
                buffering = false;
                break;
            default:
        }
        Logger.debug(logTag, "onInfo bufferingType = " + bufferingType + ", arg1 = " + arg2);
        if (infoListener != null) {
            infoListener.onInfo(mp, arg1, arg2);
        }
        // Returns false whatever infoListener does with the event.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int arg1) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(mp, arg1);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int arg0, int arg1, String arg2) {
        Logger.debug(logTag, "onError arg0 = " + arg0 + ", arg1 = " + arg1 + ", arg2 = " + arg2);
        String errorType = "";

        if (TextUtils.isEmpty(arg2)) {
            errorType = "" + arg1;
        } else {
            errorType = arg1 + "_" + arg2;
        }
        if (errorListener != null) {
            errorListener.onError(mp, arg0, arg1, arg2);
        }
        // Returns true regardless of errorListener, reporting the error as handled.
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.debug(logTag, "onCompletion ");
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void onFrameInfo(IMediaPlayer mp, int frames) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int arg1, int arg2, int arg3, int arg4) {
        Logger.debug(logTag, "onVideoSizeChanged arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + ", arg4 = " + arg4);
        // Gives the texture view the new video width and height and asks it to lay out again, so
        // its shape follows the video; textureView must already be set.
        getTextureView().setVideoSize(arg1, arg2);
        getTextureView().refreshLayout();
    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer mp, int cacheByteCnt, int cacheTimeInMills) {

    }

    @Override
    public void onBeforePrepare() {
        Logger.debug(logTag, "onPrepareAsync");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug(logTag, "onSurfaceTextureAvailable width = " + width + ", height = " + height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug(logTag, "onSurfaceTextureSizeChanged width = " + width + ", height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.debug(logTag, "onSurfaceTextureDestroyed");
        // Returning true lets the TextureView release the SurfaceTexture itself after destruction.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void setControlStateListener(MediaController.ControlVisibilityListener listener) {
        controlStateListener = listener;
    }

    public void setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setControlListener(MediaController.MediaControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public VideoPlayerWrapper getPlayer() {
        return player;
    }

    /**
     * Called by GestureListener on ACTION_UP when the finger stayed within the touch slop.
     */
    protected abstract void onSingleTap();

    // 处理视频滑动亮度和声音事件
    protected BrightnessVolumeAdjustDialogView adjustDialog;

    /**
     * Creates the dialog once and adds it to the container, centred with a top margin of half the
     * screen height; afterwards it only switches the type. If container is null the dialog is
     * built but never attached. length is the level on a 0 to 16 scale computed by the gesture
     * code.
     */
    protected void showAdjustDialog(BrightnessVolumeAdjustDialogView.AdjustType adjustType, float length) {
        if (adjustDialog == null) {
            adjustDialog = new BrightnessVolumeAdjustDialogView(context, adjustType);
            if (container != null) {
                container.addView(adjustDialog);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, DensityUtils.getScreenHeight(context) / 2, 0, 0);
                adjustDialog.setLayoutParams(layoutParams);
            }
        } else {
            adjustDialog.setAdjustType(adjustType);
        }
        adjustDialog.setRatingBar(length);
        adjustDialog.invalidate();
        adjustDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the visible dialog from full to 10 percent opacity over 500 ms and hides it after the
     * same 500 ms. The delay is posted through a Handler on the calling thread's looper, so this
     * must run on a looper thread such as the UI thread.
     */
    protected void hideAdjustDialog() {
        if (adjustDialog != null && adjustDialog.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustDialog.setVisibility(View.GONE);
                }
            }, 500);
            AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
            animation.setDuration(500);
            adjustDialog.startAnimation(animation);
        }
    }

    /**
     * Interprets one touch sequence on the container. It always returns true, so it receives the
     * whole gesture.
     */
    protected class GestureListener implements View.OnTouchListener {

        private float startX, startY; //点击按下的X Y坐标
        /**
         * Integer copy of the press position, used on ACTION_UP only to decide whether the touch
         * was a tap.
         */
        private int downX, downY;
        private boolean isTap = true; //单击
        private boolean isAdjusting = false; //调节中
        /**
         * 30 dp in pixels: the vertical travel a move must exceed before adjusting, and also the
         * size of one volume step.
         */
        private int threshold = DensityUtils.dp2px(30.0F);

        private int touchSlop = ViewConfiguration.get(CommonUtils.getAppContext()).getScaledTouchSlop();

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Raw screen coordinates make the travel independent of where the view sits.
            float x = motionEvent.getRawX();
            float y = motionEvent.getRawY();
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    downX = (int) x;
                    downY = (int) y;
                    break;
                case MotionEvent.ACTION_UP:
                    hideAdjustDialog();
                    // Falls back to 8 dp when the system reports a slop of 0; otherwise the
                    // slightest jitter would cancel the tap.
                    if (touchSlop == 0) {
                        touchSlop = DensityUtils.dp2px(8.0F);
                    }
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        isTap = false;
                    }
                    startX = 0;
                    startY = 0;
                    downX = 0;
                    if (isTap) {
                        onSingleTap();
                    }
                    // Reset so the next gesture starts as a tap again.
                    isTap = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetX = x - startX;
                    float offsetY = y - startY;
                    float absOffsetX = Math.abs(offsetX);
                    float absOffsetY = Math.abs(offsetY);
                    // Only nearly vertical drags count: horizontal travel under 20 dp and vertical
                    // travel over threshold since the last reference point.
                    if (absOffsetX < DensityUtils.dp2px(20.0F) && absOffsetY > threshold) {
                        // Positive when the finger moved up, so upward swipes raise the level.
                        float length = startY - y;
                        DisplayMetrics dm = CommonUtils.getAppContext().getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        // getX is relative to the view while screenWidth is the whole display, so
                        // the split falls half a screen width from the view's left edge.
                        if (motionEvent.getX() < screenWidth / 2) {
                            // 6.0 起修改系统设置需要用户授权
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                                // Without write-settings permission, the grant screen is opened
                                // only on the first such swipe, remembered by a flag in private
                                // preferences. The break skips the brightness change and keeps the
                                // reference point.
                                SharedPreferences sp = context.getSharedPreferences("settedSystemAuthority", Context.MODE_PRIVATE);
                                boolean isJumped = sp.getBoolean("settedSystemAuthority", false);
                                if (!isJumped) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("settedSystemAuthority", true);
                                    editor.commit();
                                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                                break;
                            }
                            // Each threshold/10 pixels (integer division) of travel moves
                            // brightness by one unit, clamped to 5..255. For example, with
                            // threshold 90 px, a 45 px upward drag gives 45/9 = 5, so brightness
                            // 100 becomes 105. A drag that would fall below 5 sets exactly 5.
                            int brightness = DeviceSettings.getScreenBrightness(context.getContentResolver());
                            if (length / (threshold / 10) + brightness < 5.0F) {
                                brightness = 5;
                            } else if (length / (threshold / 10) + brightness > 255.0F) {
                                brightness = 255;
                            } else if (length < 0.0F) {
                                //根据移动的距离近似等比例调节亮度
                                brightness += (int) Math.floor(length / (threshold / 10));
                            } else {
                                brightness += (int) Math.ceil(length / (threshold / 10));
                            }
                            DeviceSettings.setScreenBrightness(context.getContentResolver(), brightness);
                            // Maps brightness onto the dialog's 0 to 16 scale: 255 gives 16, and
                            // 128 gives about 8.
                            float ratingLength = (float) (16.0 * brightness / 255.0);
                            showAdjustDialog(BrightnessVolumeAdjustDialogView.AdjustType.brightness, ratingLength);
                        } else {
                            int volumeMax = DeviceSettings.getMaxVolume(context);
                            int volume = DeviceSettings.getVolume(context);
                            // A move is handled only after more than threshold of travel, so ceil
                            // or floor makes each step at least two units: with threshold 90 px, a
                            // 100 px upward drag gives ceil(1.11) = 2.
                            if (length < 0.0F) {
                                //每移动 threshold 距离调节1个单位音量
                                volume = (int) (volume + Math.floor(length / threshold));
                            } else {
                                volume = (int) (volume + Math.ceil(length / threshold));
                            }
                            // Keeps the volume within 0..volumeMax.
                            if (volume > volumeMax) {
                                volume = volumeMax;
                            } else if (volume < 0) {
                                volume = 0;
                            }
                            DeviceSettings.setVolume(context, volume);
                            // The same 0 to 16 dialog scale: for example, volume 7 of 15 gives
                            // about 7.5.
                            float ratingLength = (float) (16.0 * volume / (float) volumeMax);
                            showAdjustDialog(BrightnessVolumeAdjustDialogView.AdjustType.volume, ratingLength);
                        }
                        // Moves the reference point, so the next step measures only new travel.
                        startX = x;
                        startY = y;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

}
