/*
 * Overlay that slides a bottom bar (play/pause, a seek bar, time labels and a fullscreen button)
 * over a video and drives a MediaPlayerControl supplied through setMediaPlayer. A MediaHandler
 * runs two message loops: MSG_REFRESH polls the player about once a second to update progress and
 * icons, and MSG_HIDE slides the bar away after a delay. Seek bar values run from 0 to 1000 and
 * are turned into player positions through the duration cached by the last refresh. Expanded
 * (fullscreen) mode is switched by canPausePlay and canStartPlay, which also tell the listener and
 * the hosting list activity. setMediaPlayer and setMediaControl must be called before show or
 * togglePlayback, because the icon and toggle paths use both without null checks.
 */
package com.sina.weibochaohua.video.mediaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcfc.util.FeatureFlags;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.TimeFormatter;
import com.sina.weibochaohua.video.R;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.autoplay.VideoListActivity;
import com.sina.weibochaohua.video.interfaces.MediaControllable;

import java.lang.ref.WeakReference;

public class MediaController extends FrameLayout implements MediaControllable {
    private final String TAG = "video_media_controller";

    public ImageView playVideoButton;
    public ImageView fullscreenButton;

    private ProgressBar progressBar;
    
    private Context appContext;
    
    private SeekBar seekBar;
    private TextView totalTimeView, currentTimeView;
    private ImageView playPauseButton;
    private MediaPlayerControl mediaPlayer;
    /**
     * Duration cached by updateProgress. Seek bar positions are scaled against it, so a drag
     * before the first refresh maps every position to 0.
     */
    private long duration;
    
    /**
     * True while the user drags the seek bar. It stops the refresh loop from moving the thumb
     * under the finger.
     */
    private boolean seeking;
    
    /**
     * Whether the bottom bar is slid in. show and the hide path (seekTo) check it so that the
     * slide animation runs only on a real change.
     */
    private boolean controllerShowing;
    
    private boolean instantSeeking = false;
    
    /**
     * Milliseconds before MSG_HIDE slides the bar out, counted from a show or a playback start.
     */
    private static int autoHideDelay = 3000;

    private AudioManager audioManager;
    
    /**
     * Fullscreen state. It also decides whether the close container slides together with the
     * bottom bar.
     */
    private boolean expanded = false;
    
    private MediaControlListener mediaControlListener;
    
    /** 动画是否正在执行 */
    private boolean animating;
    
    private View bottomBar;
    
    private View closeContainer;
    
    private ClickListenerForClose closeClickListener;
    
    /**
     * Navigation bar height, added to the slide distance so that the hidden bar ends below that
     * bar as well.
     */
    private int bottomInset;
    private int topInset;
    
    /**
     * Activity taken from VideoPlayManager. It is used for the status bar inset, the gallery check
     * and for finishing from the close icon.
     */
    private Activity activity;
    
    enum PlayState {
        PLAY, PAUSE
    }
    /**
     * Set only by setPausePlay, so it stays null until that is called.
     */
    private PlayState playState;
    
    /**
     * The static handler holds only a weak reference, so delayed messages do not keep a detached
     * controller alive. release clears them.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new MediaHandler(this);
    
    

    public MediaController(Context context) {
        super(context);
        init(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout must be inflated before bindViews can find its children, and activity must be
     * read before topInset is measured from it.
     */
    private void init(Context context) {
        appContext = context;
        audioManager = (AudioManager) appContext
                .getSystemService(Context.AUDIO_SERVICE);
        inflate(context, R.layout.media_control, this);
		bottomInset = DensityUtils.getNavigationBarHeight(context);
		activity = VideoPlayManager.getInstance().getActivity();
		topInset = DensityUtils.getStatusBarHeight(activity);
        bindViews(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Looks up the child views and attaches their listeners. The bottom bar, close container,
     * close icon and fullscreen button are dereferenced without checks, so the layout must contain
     * them.
     */
    private void bindViews(View view) {
        playPauseButton = (ImageView) view.findViewById(R.id.mediacontroller_play_pause);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playClickListener);
        }
         seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
         if (seekBar != null) {
         if (seekBar instanceof SeekBar) {
         seekBar.setOnSeekBarChangeListener(seekBarListener);
         }
         // Progress is kept in thousandths of the duration, so 500 means halfway.
         seekBar.setMax(1000);
         }
        
        totalTimeView = (TextView) view.findViewById(R.id.mediacontroller_time_total);
        currentTimeView = (TextView) view.findViewById(R.id.mediacontroller_time_current);
        
        bottomBar = view.findViewById(R.id.seekBar);
        // The bar starts hidden, and show slides it in.
        bottomBar.setVisibility(View.GONE);

        closeContainer = view.findViewById(R.id.rl_media_control_close);
        closeClickListener = new ClickListenerForClose(false);
        //为附加图标添加点击事件，点击图标仍然是全屏
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_media_control_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the gallery activity the close icon collapses and finishes the activity.
                // Anywhere else it asks the list activity to go fullscreen.
                if(isGalleryActivity()){
                    resetPlayState();
                    if(!activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    notifyFullScreen(true);
                }
            }
        });
        
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        playVideoButton = (ImageView) view.findViewById(R.id.iv_play_video_controller);
        if (playVideoButton != null) {
            playVideoButton.setOnClickListener(playClickListener);
            // The large play button stays hidden until updatePlayIcon sees a paused player.
            playVideoButton.setVisibility(View.GONE);
        }
        
        fullscreenButton = (ImageView) view.findViewById(R.id.mediacontroller_fullscreen);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle works only while the feature flag keyed by this name is off and
                // outside the gallery activity.
                if(!FeatureFlags.isEnabled("MediaController")&&!isGalleryActivity()){
                	if (expanded) {
                    	//如果此时是全屏状态，那么是点击取消全屏
                		canStartPlay(true);
                    } else {
                    	//如果是非全屏，那么是点击放大全屏
                    	canPausePlay(true);
                    }
                	
                    // If the toggle was refused because no player is set, expanded is unchanged
                    // and the activity is told the current state again.
                    notifyFullScreen(expanded);// 使用切换后的扩展状态
                }
            }
        });
        
        // Starts in shrink mode, which hides the close container.
        setPageType(PageType.SHRINK);
    }
    
    private void notifyFullScreen(boolean fullScreen){
        // Forwards only when the current activity is a VideoListActivity that is not finishing.
        // Otherwise the request is dropped.
        if (VideoPlayManager.getInstance().getActivity() != null
                && !VideoPlayManager.getInstance().getActivity().isFinishing()
                && VideoPlayManager.getInstance().getActivity() instanceof VideoListActivity) {
            ((VideoListActivity) VideoPlayManager.getInstance().getActivity()).setFullScreen(fullScreen);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        // Refreshes the icons at once, so the player passed in must not be null.
        updatePlayIcon();
    }

    /**
     * 设置拖动进度条时控制视频同时进行，默认关闭
     */
    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeeking = seekWhenDragging;
    }

    @Override
    public void onBeforePrepare() {
        show(autoHideDelay);
    }

    /**
     * Slides the bar in if it is hidden, restarts progress polling and queues an auto-hide after
     * timeout ms. A timeout of 0 leaves the bar up until something hides it.
     */
    public void show(int timeout) {
        if (!controllerShowing) {
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            
            setVisibility(View.VISIBLE);
            
            animateController(false, 300);
            controllerShowing = true;
        }
        updatePlayIcon();
        handler.sendEmptyMessage(MSG_REFRESH);
        if (timeout != 0) {
            // Removes any earlier hide so that only the latest timeout counts.
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }
    }
    
    @Override
    public void show() {
        // Refreshes progress without sliding the bar in.
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * Hiding slides the bottom bar down by 40dp plus the navigation bar inset and then shows the
     * thin progressBar; showing does the reverse. For example, if dipToPx(40) gives 120px and the
     * inset is 126px, the bar travels 246px. When expanded, the close container slides up by 38dp
     * plus the status bar height at the same time. animating stays true during the bottom-bar
     * slide, so onComplete ignores taps until it ends.
     */
    private void animateController(boolean hide, int duration) {
        if (hide) {
            Logger.log(TAG, "showOrHideController() hide()");
        } else {
            Logger.log(TAG, "showOrHideController() show()");
        }

        if (hide) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar,
                    View.TRANSLATION_Y, 0, (DensityUtils.dipToPx(40.0F) + bottomInset));
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the bar is gone, the thin progress line takes its place.
                    progressBar.setVisibility(View.VISIBLE);
                    animating = false;
                    
                }
            });
            animator.start();
            if (expanded) {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(closeContainer,
                        View.TRANSLATION_Y, 0,
                        -(DensityUtils.dipToPx(38.0F) + topInset));
                animator2.setDuration(duration);
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                animator2.start();
            }
        } else {
            // The bar must be visible before it slides in; clearAnimation drops any view animation
            // still attached to it.
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar,
                    View.TRANSLATION_Y, (DensityUtils.dipToPx(40.0F) + bottomInset), 0);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    super.onAnimationEnd(arg0);
                    animating = false;
                }
            });
            animator.start();
            
            if (expanded) {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(closeContainer,
                        View.TRANSLATION_Y, -(DensityUtils.dipToPx(38.0F) + topInset), 0);
                animator2.setDuration(duration);
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        closeContainer.setVisibility(View.VISIBLE);
                    }
                });
                animator2.start();
            }
        }
    }
    
    
    @Override
    public void seekTo(int duration) {
        if (controllerShowing) {
            try {
                animateController(true, duration);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "MediaController already removed");
            }
            controllerShowing = false;
        }
    }
    
    @Override
    public void onComplete() {
        // A tap toggles the bar: hide over 300ms if it is showing, otherwise show with auto-hide.
        // Taps during a slide are ignored so that animations do not overlap.
        if (!animating) {
            if (controllerShowing) {
                seekTo(300);
            } else {
                onBeforePrepare();
            }
        }
    }

    private OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayback();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            // A one-hour timeout keeps the bar up for the whole drag. Removing MSG_REFRESH stops
            // polling from fighting the thumb.
            show(3600000);
            handler.removeMessages(MSG_REFRESH);
            if (instantSeeking) {
                // Mutes the music stream while instant seeking so that scrubbing is silent.
                // onStopTrackingTouch unmutes it.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            // For example, with duration 120000 and progress 250 the new position is 30000.
            long newposition = (duration * progress) / 1000L;
            String time = TimeFormatter.format(newposition);
            
            if (instantSeeking) {
                mediaPlayer.seekTo(newposition);
            }
            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (!instantSeeking) {
                // Without instant seeking, the player seeks only once, on release.
                mediaPlayer.seekTo((duration * bar.getProgress()) / 1000L);
            }
            // A drag always ends with playback running, even if the video was paused before.
            if (mediaPlayer.isPaused()) {
                togglePlayback();
            }
            show(autoHideDelay);
            handler.removeMessages(MSG_REFRESH);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            // Polling restarts after one second, which gives the player time to reach the new
            // position before the thumb is read back.
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        }
    };

    private static final int MSG_HIDE = 1;
    private static final int MSG_REFRESH = 2;

    private static class MediaHandler extends Handler {

        WeakReference<MediaController> controller;
        
        public MediaHandler(MediaController mediaController) {
            controller = new WeakReference<MediaController>(mediaController);
        }
        
        @Override
        public void handleMessage(Message msg) {
            long pos;
            MediaController mediaController = controller.get();
            if (mediaController == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE:
                    // Hides the bar with no animation.
                    mediaController.seekTo(0);
                break;
                case MSG_REFRESH:
                    pos = mediaController.updateProgress();
                    if (!mediaController.seeking) {
                        // Aligns the next poll to the next whole second. For example, at position
                        // 12340 the delay is 1000 − 340 = 660ms. The loop ends while seeking, and
                        // onStopTrackingTouch restarts it.
                        sendMessageDelayed(obtainMessage(MSG_REFRESH), 1000 - (pos % 1000));
                        mediaController.updatePlayIcon();
                    }
                break;
            }
        }
    }

    private long updateProgress() {
        // Returns the position written to the views, or 0 when there is no player or the user is
        // dragging.
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        
        if (seekBar != null) {
            // Skips the progress update while the duration is unknown, which also avoids dividing
            // by zero.
            if (duration > 0) {
                // For example, position 45000 of 180000 gives 250 thousandths.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percentage is scaled by 10 onto the 0..1000 range, so 40 percent becomes
            // 400.
            seekBar.setSecondaryProgress(percent * 10);
            progressBar.setSecondaryProgress(percent * 10);
        }

        // Cached for the seek bar listener to map thumb positions back to player positions.
        this.duration = duration;
        if (totalTimeView != null) {
            totalTimeView.setText(TimeFormatter.format(this.duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(TimeFormatter.format(position));
        }
        return position;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(autoHideDelay);
        return false;
    }

    /**
     * 更新全屏按钮图标
     */
    private void updateFullscreenIcon() {
        if(expanded){
            fullscreenButton.setImageResource(R.drawable.videoplayer_icon_unfullscreen);
        } else {
            fullscreenButton.setImageResource(R.drawable.videoplayer_icon_fullscreen);
        }
    }
    
    private void updatePlayIcon() {
        // Playing shows the stop icon and hides the large play button; paused shows the reverse.
        // Any other state, such as preparing, leaves the icons as they are. playVideoButton must
        // exist whenever playPauseButton does.
        if (playPauseButton != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.videoplayer_icon_stop);
                playVideoButton.setVisibility(View.GONE);
            } else if(mediaPlayer.isPaused()) {
                playPauseButton.setImageResource(R.drawable.videoplayer_icon_play);
                playVideoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 所有改变播放状态也需要观察者通知
     */
    public void togglePlayback() {
        // Pausing cancels the pending auto-hide, so the bar stays up while paused; starting queues
        // a new one.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaControlListener.onPlayPauseChanged(true);
                handler.removeMessages(MSG_HIDE);
            } else {
                mediaPlayer.start();
                mediaControlListener.onPlayPauseChanged(false);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), autoHideDelay);
            }
            updatePlayIcon();
        }
    }

    @Override
    public void autoPlay() {
        // Pauses a playing player through the same click path as the button. A player still
        // preparing is collapsed through resetPlayState; otherwise the call only logs.
        if (mediaPlayer == null) {
            Logger.log(TAG, "mPlayer == null");
        } else if (mediaPlayer.isPlaying()) {
            playClickListener.onClick(playPauseButton);
            Logger.log(TAG, "mPlayer.isPlaying()");
        } else {
            if (mediaPlayer.isPreparing()) {
                Logger.log(TAG, "mPlayer.notPlaying() preparing");
                resetPlayState();
            } else {
                Logger.log(TAG, "mPlayer.notPlaying() notpreparing");
            }
        }
    }

    @Override
    public void onClick() {
        // Starts playback through the click path only when the player is not playing. A playing
        // video is left alone.
        if (mediaPlayer == null) {
            Logger.log(TAG, "mPlayer == null");
        } else if (!mediaPlayer.isPlaying()) {
            Logger.log(TAG, "没有播放，调用onclick()");
            playClickListener.onClick(playPauseButton);
        } else {
            //doing nothing
            Logger.log(TAG, "正在播放，无任何操作");
        }
    }

    @Override
    public void resetPlayState() {
         // Marks the close as automatic and runs the close listener. That listener tells
         // mediaControlListener, clears pending messages and clears expanded.
         if (mediaPlayer != null && closeContainer != null){
             closeClickListener.setCloseByAuto(true);
             closeClickListener.onClick(closeContainer);
         }
    }
    
    @Override
    public boolean canStartPlay(boolean isClick) {
        // Leaves expanded mode. Returns true only when a player exists and the controller was
        // expanded, and the listener hears the change before the state flips. If the bar is
        // hidden, it is snapped to its hidden offset at once and a fresh auto-hide is queued.
        if (mediaPlayer != null && expanded) {
            if (mediaControlListener != null) {
                mediaControlListener.onPageTypeChanged(false, isClick);
            }
            setPageType(PageType.SHRINK);
            expanded = false;
            if (!controllerShowing) {
                animateController(true, 0);
                handler.removeMessages(MSG_HIDE);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), autoHideDelay);
            }
            updateFullscreenIcon();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean canPausePlay(boolean isClick) {
        if (mediaPlayer != null && !expanded) {
            if (mediaControlListener != null) {
                mediaControlListener.onPageTypeChanged(true, isClick);
            }
            setPageType(PageType.EXPAND);
            // expanded is set before animating so that the close container slides in together with
            // the bottom bar.
            expanded = true;
            if (!controllerShowing) {
                // A hidden bar is shown instantly, with a 0ms animation, when entering fullscreen,
                // and it auto-hides later.
                animateController(false, 0);
                controllerShowing = true;
                handler.removeMessages(MSG_HIDE);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), autoHideDelay);
            }
            updateFullscreenIcon();
            return true;
        }
        return false;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Passes the enabled state to the play/pause button and the seek bar before applying it to
        // the frame.
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }
    
    private void setPageType(PageType pageType) {
        // The close container is visible only in EXPAND mode.
        if (closeContainer != null) {
            closeContainer
                    .setVisibility(pageType.equals(PageType.SHRINK) ? View.GONE
                            : View.VISIBLE);
        }
    }
    
    @Override
    public void setMediaControl(MediaControlListener mediaControl) {
        this.mediaControlListener = mediaControl;
    }
    
    public interface ControlVisibilityListener {
        void onVisibilityChanged(boolean visible, boolean isAuto);
    }
    
    /**
     * onCloseClicked receives whether the close was automatic; onPageTypeChanged receives the new
     * expanded state and whether a user click caused it; onPlayPauseChanged receives whether
     * playback is now paused.
     */
    public interface MediaControlListener {
        public void onCloseClicked(boolean isClick);
        
        public void onPageTypeChanged(boolean expend, boolean isUserAction);

        public void onPlayPauseChanged(boolean isPaused);
    }
    
    /**
     * Player interface the controllers drive. Positions and durations are read in the same unit
     * and scaled to 0..1000 for the bars, and the buffer percentage is multiplied by 10 onto that
     * range.
     */
    public interface MediaPlayerControl {
        
        void start();
        
        void seekTo(long pos);
        
        void pause();
        
        int getDuration();
        
        int getCurrentPosition();
        
        boolean isPlaying();

        int getBufferPercentage();

        boolean isPreparing();
        
        boolean isPaused();
    }
    
    public enum PageType {
        EXPAND, SHRINK
    }
    
    @Override
    public void release() {
        Logger.log("MediaController", "release");
        // Drops pending hide and refresh messages so that polling stops once the controller is
        // detached.
        handler.removeCallbacksAndMessages(null);
    }

    class ClickListenerForClose implements OnClickListener {
        /**
         * Passed to onCloseClicked. resetPlayState sets it to true, and the shown code never sets
         * it back to false.
         */
        boolean closeByAuto;

        public ClickListenerForClose(boolean closeByAuto) {
            this.closeByAuto = closeByAuto;
        }

        public void setCloseByAuto(boolean closeByAuto) {
            this.closeByAuto = closeByAuto;
        }

        @Override
        public void onClick(View v) {
            if (mediaControlListener != null) {
                mediaControlListener.onCloseClicked(closeByAuto);
                // Messages are cleared only when a listener is set, but expanded is cleared in
                // every case.
                handler.removeCallbacksAndMessages(null);
            }
            expanded = false;
        }
    }

    public PlayState getPlayState() {
        return this.playState;
    }

    public void setPausePlay(PlayState playState) {
        // Both the state and the icon change only when the play/pause button exists.
        if (playPauseButton != null) {
            this.playState = playState;
            if (playState == PlayState.PLAY) {
                playPauseButton.setImageResource(R.drawable.videoplayer_icon_stop);
            } else {
                playPauseButton
                        .setImageResource(R.drawable.media_controller_play_button);
            }
        }
    }

    /**
     * Looks the gallery activity class up by name, so this module needs no compile-time link to
     * it. If that class is absent, the stack trace is printed and the result is false.
     */
    private boolean isGalleryActivity(){
        boolean isGallery = false;
        try {
            Class<?> clazz =  Class.forName("com.sina.weibochaohua.gallery.GalleryActivity");
            if (clazz != null && clazz.isInstance(activity)) {
                isGallery = true;
            } else {
                isGallery =  false;
            }
            return isGallery;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isGallery;
    }

 
}
