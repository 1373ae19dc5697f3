/*
 * Builds a card's video view: a FrameLayout holding the texture view, an overlay for the cover and
 * the controller view from createController, all driven by the shared player from VideoManager.
 * Playback begins when the texture's surface becomes available. Depending on the needReload and
 * needBackgroundResume flags, it either rebinds the already loaded player to the new surface or
 * sets a fresh data source with the cached start position and opens the video. Controller events
 * come back through an internal MediaControlListener that updates the expanded state and the
 * cover, and taps go to the controller and the PlayerCallback. Subclasses supply the controller,
 * the player mode and hooks such as shouldAutoStart and onPlaybackStarted.
 */
package com.sina.weibochaohua.video.player2;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.PlayPositionCache;
import com.sina.weibochaohua.video.VideoManager;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.autoplay.VideoPlayTextureView;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.mediaplayer.MediaController;
import com.sina.weibochaohua.video.util.DoubleTapDetector;
import com.sina.weibochaohua.video.util.MediaUrls;
import com.sina.weibochaohua.video.util.VideoCoverHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频卡片播放显示器，
 * TextureView 播放宿主；
 */

public abstract class VideoCardDisplayer extends BaseVideoDisplayer {

    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout overlay;
    protected VideoPlayManager.PlayType playType;
    private BaseVideoDisplayer.GestureListener touchListener;
    private PlayerCallback cardListener;
    /**
     * Set by setContinuePlay and cleared by resumeFromPause once it has restored the controller.
     */
    private boolean continuePlay;
    private boolean needReload; // 是否需要重新绑定播放画面
    //是否需要恢复播放状态
    private boolean needResume;
    private boolean needBackgroundResume; // 画面销毁后是否需要恢复

    public MediaControllable controller;
    /**
     * Mirrors the controller's onPageTypeChanged.
     */
    private boolean expanded = false;
    private VideoCoverHelper clickHelper;
    public MediaDataObject mediaData;
    /**
     * Holds the surface while it is available; cleared when it is destroyed.
     */
    private SurfaceTexture surface;

    /**
     * The order matters: the player must exist before initController hands it to the controller,
     * and initView must create container and layoutParams before initController stacks the overlay
     * and controller on top.
     */
    public VideoCardDisplayer(Context context, MediaDataObject data, VideoPlayManager.PlayType type, PlayerCallback listener) {
        this.context = context;
        this.mediaData = data;
        this.playType = type;
        if (player == null) {
            player = VideoManager.getInstance().getPlayer(this.context);
        }
        this.cardListener = listener;
        initView();
        initUtils();
        initController();
    }

    private void initUtils() {
        clickHelper = new VideoCoverHelper();
    }

    /**
     * The texture view is added first, so the overlay and controller added later sit above it. The
     * touch listener is created here but attached only through setTouchEnabled.
     */
    public void initView() {
        container = new FrameLayout(context);
        // CLICK AND SLIDE EVENT
        touchListener = new GestureListener();
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView = new VideoPlayTextureView(context);
        textureView.setSurfaceTextureListener(this);
        layoutParams.gravity = Gravity.CENTER;
        ((FrameLayout) container).addView(textureView, layoutParams);
    }

    public void setCardListener(PlayerCallback listener) {
        this.cardListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        Logger.debug("video_listitem_displayer","onSurfaceTextureAvailable");
        this.surface = surface;
        startPlayback(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.debug("video_listitem_displayer","onSurfaceTextureDestroyed");
        markNeedBackgroundResume();
        this.surface = null;
        return super.onSurfaceTextureDestroyed(surface);
    }

    /**
     * Default false: the video is opened without starting on its own.
     */
    protected boolean shouldAutoStart() {
        return false;
    }

    /**
     * Tries the pause resume, then the background resume. Only when neither flag is set does it
     * make this displayer VideoManager's listener, set the data source keyed by buildMediaIdKey,
     * seek to the position cached for objectId and open the video on the surface. cardListener is
     * notified only when openVideo reports that playback started, and it must be non-null then.
     */
    private void startPlayback(SurfaceTexture surface) {
        // 如果是可恢复状态则恢复
        if (!resumeFromPause(surface) && !resumeFromBackground(surface)) {
            VideoManager.getInstance().setListener(this);
            VideoManager.getInstance().setMediaData(mediaData);
            String key = MediaUrls.buildMediaIdKey(mediaData, mediaData.currentUrl);
            player.setDataSource(mediaData, key, false);
            int position = PlayPositionCache.getInstance().getPosition(mediaData.objectId);
            player.setStartPosition(position);
            boolean isPlay = player.openVideo(surface, getPlayerMode(), false, shouldAutoStart());
            if (isPlay) {
                cardListener.onPlayStarted();
            }
            onPlaybackStarted();
        }
    }

    /**
     * Acts only when needReload is set, and then returns true even if mediaData has no current
     * URL, so no reload follows. With data, it binds the new surface keyed by objectId and clears
     * needReload. If the player is still playing and continuePlay is set, it also refreshes the
     * controller and notifies cardListener.
     */
    private boolean resumeFromPause(SurfaceTexture surface) {
        boolean needReturn = false;
        if (needReload) {
            if(mediaData != null && mediaData.currentUrl != null) {
                String key =  mediaData.objectId;
                player.setSurface(surface, getPlayerMode(), key);
                needReload = false;
                if (player.isPlaying() && continuePlay) {
                    controller.onClick();
                    if (cardListener != null) {
                        cardListener.onPlayStarted();
                    }
                    if (needResume) {
                        controller.onBeforePrepare();
                        needResume = false;
                    }
                    this.continuePlay = false;
                }
                onPlayTypeChanged(this.playType);
            }
            onPlaybackStarted();
            needReturn = true;
        }
        return needReturn;
    }

    /**
     * Rebinds the player to the new surface after the previous one was destroyed. VideoPlayManager
     * is asked to resume only while the keyguard is not in restricted input mode, so nothing
     * resumes on a locked screen. Returns true whenever the flag was set.
     */
    private boolean resumeFromBackground(SurfaceTexture surface) {
        if (needBackgroundResume) {
            Logger.debug("video_listitem_displayer", "isBackground           ");
            if(mediaData != null && mediaData.currentUrl != null) {
                String key =  mediaData.objectId;
                player.setSurface(surface, getPlayerMode(), key);
                needBackgroundResume = false;
                KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
                if(mKeyguardManager != null){
                    boolean flag =  mKeyguardManager.inKeyguardRestrictedInputMode();//获取设备是否锁屏
                    if(!flag) {
                        VideoPlayManager.getInstance().resume();
                    }
                }
            }
            onPlaybackStarted();
            return true;
        }
        return false;
    }

    protected void onPlaybackStarted() {
    }

    /**
     * Adds the overlay and then the controller over the texture view with the same centred
     * match-parent params, and links controller and player in both directions; createController
     * must return a View.
     */
    private void initController() {
        overlay = new FrameLayout(context);
        ((FrameLayout) container).addView(overlay, layoutParams);
        controller = createController();
        player.setController(controller);
        controller.setMediaPlayer(player);
        controller.setMediaControl(new MediaController.MediaControlListener() {
            @Override
            public void onPageTypeChanged(boolean isExpand, boolean isClick) {
                if (controlListener != null) {
                    controlListener.onPageTypeChanged(isExpand, isClick);
                }
                expanded = isExpand;
            }

            @Override
            public void onCloseClicked(boolean closeByAuto) {
                if (controlListener != null) {
                    controlListener.onCloseClicked(closeByAuto);
                }
                clickHelper.release();
            }

            @Override
            public void onPlayPauseChanged(boolean isPause) {
                if (controlListener != null) {
                    controlListener.onPlayPauseChanged(isPause);
                }
                // Resuming playback removes the cover that showCardOverlay put up.
                if (!isPause) {
                    clickHelper.hideCover(textureView, overlay);
                }
            }
        });
        ((FrameLayout) container).addView((View) controller, layoutParams);
    }

    /**
     * The cover is shown only while the player is playing.
     */
    public void showCardOverlay() {
        if (player.isPlaying()) {
            clickHelper.showCover(textureView, overlay, player, expanded);
        }
    }

    public void showController() {
        if(controller != null){
            Logger.debug("video_listitem_displayer", "mediaController != null");
            controller.autoPlay();
        }
        else {
            Logger.debug("video_listitem_displayer", "mediaController == null");
        }
    }

    public void hideController() {
        if(controller != null){
            controller.onClick();
        }
        if (cardListener != null) {
            cardListener.onPlayStarted();
        }
    }

    public void pauseController() {
        if(controller != null){
            controller.resetPlayState();
        }
    }

    public boolean onControllerClick(boolean isCard) {
        return controller != null && controller.canStartPlay(isCard);
    }

    public boolean onControllerTouch(boolean force) {
        return controller != null && controller.canPausePlay(force);
    }

    protected void onPlayTypeChanged(VideoPlayManager.PlayType current) {

    }

    /**
     * Reached from a tap the gesture listener recognised; the controller decides what the tap
     * does.
     */
    @Override
    protected void onSingleTap() {
        if (controller != null){
            controller.onComplete();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        // Tap handlers are attached after prepare, with a new DoubleTapDetector each time the
        // video prepares.
        if (shouldStartOnPrepared()) {
            bindClickListeners();
        }
    }

    protected boolean shouldStartOnPrepared() {
        return true;
    }

    /**
     * Clears VideoManager's listener and releases the player shared by every displayer, then
     * releases this controller.
     */
    @Override
    public void onStop() {
        super.onStop();
        VideoManager.getInstance().reset();
        if (controller != null){
            controller.release();
        }
    }

    public void setNeedReload(boolean state) {
        this.needReload = state;
    }

    /**
     * Swipe and tap gestures reach GestureListener only while enabled.
     */
    public void setTouchEnabled(boolean enabled) {
        if (enabled) {
            container.setOnTouchListener(touchListener);
        } else {
            container.setOnTouchListener(null);
        }
    }

    public void markNeedBackgroundResume() {
        needBackgroundResume = true;
    }

    public void stopPlaybackByAuto(boolean isAuto) {
        stopPlayback(isAuto, false);
    }

    @Override
    public void stopPlayback(boolean closeByAuto, boolean remainContainer) {
        super.stopPlayback(closeByAuto, remainContainer);
    }

    public void resetView() {
        textureView.setAlpha(1f);
        overlay.removeAllViews();
        clickHelper.release();
    }

    public void setContinuePlay(boolean continuePlay) {
        this.continuePlay = continuePlay;
    }

    public void onPlayTypeUpdated(VideoPlayManager.PlayType playType) {

    }

    protected abstract MediaControllable createController();

    protected abstract int getPlayerMode();

    public void resumeController() {
        if (controller != null) {
            controller.onBeforePrepare();
        }
    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer mp, int bCount, int duration) {
        super.onCacheInfoUpdate(mp, bCount, duration);
        Logger.debug("cachetest", "onCacheInfoUpdate:" + mediaData.currentUrl + "| cacheType:" + bCount + "| cacheSize:" + duration);

    }

    public void setAudioMode(boolean away) {

    }

    /**
     * A single tap calls controller.onComplete and notifies cardListener. A double tap passes the
     * controller to cardListener, which must be non-null then. The same detector is attached to
     * both the texture view and the container.
     */
    public void bindClickListeners() {
        DoubleTapDetector clickUtils = new DoubleTapDetector(new DoubleTapDetector.TapListener() {
            @Override
            public void onSingleTap() {
                controller.onComplete();
                if (cardListener != null) {
                    cardListener.onVideoClick();
                }
            }

            @Override
            public void onDoubleTap() {
                cardListener.onDoubleClick(controller);
            }
        });
        if (textureView != null) {
            clickUtils.attachTo(textureView);
        }
        if (container != null) {
            clickUtils.attachTo(container);
        }
    }
}
