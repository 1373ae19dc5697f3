/*
 * Minimal controller for short clips: a thin progress bar and a large play button shown while
 * paused, with no bar to slide in or out. show starts a StoryHandler refresh loop that polls the
 * MediaPlayerControl every 100ms for clips up to 3000 long and every 300ms for longer ones. The
 * loop stops when no positive duration is known. Taps and completion both toggle between playing
 * and paused and report the new state to the MediaControlListener, which must be set first. Expand
 * and collapse requests are always accepted, and the hide call does nothing.
 */
package com.sina.weibochaohua.video.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.video.R;
import com.sina.weibochaohua.video.interfaces.MediaControllable;

import java.lang.ref.WeakReference;

public class StoryMediaController extends FrameLayout implements MediaControllable {

    public ImageView playVideoButton;

    private ProgressBar progressBar;
    
    private Context appContext;
    
    private MediaController.MediaPlayerControl mediaPlayer;

    private MediaController.MediaControlListener mediaControlListener;
    

    public StoryMediaController(Context context) {
        super(context);
        init(context);
    }

    public StoryMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        appContext = context;
        inflate(context, R.layout.media_control_story, this);
        bindViews(this);
    }
    
    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        playVideoButton = (ImageView) view.findViewById(R.id.iv_play_video_controller);
        if (playVideoButton != null) {
            playVideoButton.setOnClickListener(clickListener);
            playVideoButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.mediaPlayer = player;
    }

    @Override
    public void onBeforePrepare() {
    }

    @Override
    public void show() {
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void seekTo(int duration) {
        // nothing to do
    }

    @Override
    public void onComplete() {
        // Completion toggles playback like a tap. If the player then reports that it is not
        // playing, this calls start and hides the play button.
        togglePlayback();
    }

    private OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          togglePlayback();
        }
    };

    private static final int MSG_REFRESH = 2;
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new StoryHandler(this);
    
    private static class StoryHandler extends Handler {

        /**
         * Held weakly so that queued refreshes do not keep a detached controller alive.
         */
        WeakReference<StoryMediaController> controller;
        
        public StoryHandler(StoryMediaController mediaController) {
            controller = new WeakReference<StoryMediaController>(mediaController);
        }
        
        @Override
        public void handleMessage(Message msg) {
            StoryMediaController mediaController = controller.get();
            if (mediaController == null) {
                return;
            }
            switch (msg.what) {
            case MSG_REFRESH:
                mediaController.updateProgress();
                // Stays −1 without a player, which ends the loop.
                int length = -1;
                if (mediaController.mediaPlayer != null) {
                    length = mediaController.mediaPlayer.getDuration();
                }
                
                if (length > 0) {
                    // For example, a 2500 clip is polled every 100ms and a 60000 clip every 300ms.
                    int delay = length <= 3000 ? 100 : 300;
                    sendMessageDelayed(obtainMessage(MSG_REFRESH), delay);
                }
            break;
            }
        }
    }

    private void updateProgress() {
        // Updates only the bar, with no time labels. The position becomes thousandths of the
        // duration, so 15000 of 60000 gives 250.
        if (mediaPlayer == null) {
            return;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        
        if (progressBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }
    }
    
    /**
     * 所有改变播放状态也需要观察者通知
     */
    public void togglePlayback() {
        if (mediaPlayer != null) {
            // Pausing shows the large play button and starting hides it. The listener must already
            // be set.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaControlListener.onPlayPauseChanged(true);
                setPlayIconVisible(true);
            } else {
                mediaPlayer.start();
                mediaControlListener.onPlayPauseChanged(false);
                setPlayIconVisible(false);
            }
        }
    }

    private void setPlayIconVisible(boolean paused) {
        if (paused) {
            playVideoButton.setVisibility(View.VISIBLE);
        } else {
            playVideoButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void autoPlay() {
        // A playing player is paused through the play button's click path. Any other state only
        // logs.
        if (mediaPlayer == null) {
            Logger.log(TAG, "mPlayer == null");
        } else if (mediaPlayer.isPlaying()) {
            playVideoButton.performClick();
            Logger.log(TAG, "mPlayer.isPlaying()");
        } else {
            if (mediaPlayer.isPreparing()) {
                Logger.log(TAG, "mPlayer.notPlaying() preparing");
            } else {
                Logger.log(TAG, "mPlayer.notPlaying() notpreparing");
            }
        }
    }

    private final String TAG = "video_media_controller";

    @Override
    public void onClick() {
        // Starts playback through the play button only when the player is not playing.
        if (mediaPlayer == null) {
            Logger.log(TAG, "mPlayer == null");
        } else if (!mediaPlayer.isPlaying()) {
            Logger.log(TAG, "没有播放，调用onclick()");
            playVideoButton.performClick();
        } else {
            //doing nothing
            Logger.log(TAG, "正在播放，无任何操作");
        }
    }

    @Override
    public void resetPlayState() {
        // Reports a non-automatic close, and mediaControlListener must already be set.
        mediaControlListener.onCloseClicked(false);
    }
    
    @Override
    public boolean canStartPlay(boolean isClick) {
        // Always allows the change and does nothing else.
        return true;
    }
    
    @Override
    public boolean canPausePlay(boolean isClick) {
        return true;
    }
    
    @Override
    public void setMediaControl(MediaController.MediaControlListener mediaControl) {
        this.mediaControlListener = mediaControl;
    }

    @Override
    public void release() {
        Logger.log("StoryMediaController", "release");
        // Clears queued refreshes, ending the polling loop.
        handler.removeCallbacksAndMessages(null);
    }

}
