/*
 * Runs one app-wide video playback session at a time. play attaches a loading view and a player
 * view built by PlayerFactory to a card's container. This manager then receives the player's
 * prepare, info, error and completion events and the controller's close, pause, visibility and
 * page-type callbacks. All session state lives in fields of the single holder-created instance, so
 * a new play first tears down any previous session. Full-screen switching moves the player view
 * between the card container and the activity's content frame, and attachToContainer moves a live
 * player into another card without restarting it. Ownership is tracked by an activity key, and the
 * lifecycle helpers that take an Activity act only when it matches that key.
 */
package com.sina.weibochaohua.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.SystemUiUtils;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.StatisticInfo;
import com.sina.weibochaohua.video.action.VideoLogManager;
import com.sina.weibochaohua.video.autoplay.VideoPlayTextureView;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.interfaces.ScrollCallback;
import com.sina.weibochaohua.video.interfaces.VideoMarker;
import com.sina.weibochaohua.video.player2.VideoCardDisplayer;
import com.sina.weibochaohua.video.player2.PlayerFactory;
import com.sina.weibochaohua.video.mediaplayer.MediaController;
import com.sina.weibochaohua.video.mediaplayer.VideoPlayerWrapper;
import com.sina.weibochaohua.video.mediaplayer.dynamic.DynamicVideoLib;
import com.sina.weibochaohua.video.task.SsigUrlTask;
import com.sina.weibochaohua.video.util.MediaUrls;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayManager implements MediaController.MediaControlListener,
        MediaController.ControlVisibilityListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    private static final String TAG = "video_play_manager";
    /**
     * This is the activity's android.R.id.content frame, which holds the player view in full
     * screen. It is looked up lazily, cleared on teardown and refreshed by attachToContainer.
     */
    public FrameLayout contentFrame;
    /**
     * This is the card view group that holds the player inline. attachToContainer stores a new one
     * through a cast to FrameLayout.
     */
    private ViewGroup container;
    /**
     * This is the callback of the card that owns the session. play treats a non-null value as a
     * previous session that must be torn down first.
     */
    private PlayerCallback videoCardListener;
    public VideoCardDisplayer abstractVideoDisplayer;
    /**
     * applyFullScreenLayout sets this flag, and restoreLayout or teardown clears it. restoreLayout
     * changes nothing while it is false.
     */
    public boolean isFullScreenState = false; // 全屏播放
    public MediaDataObject mediaDataObject;
    /**
     * The key is the owner's simple class name plus its hashCode, so MainActivity with hash 42
     * gives MainActivity42. Teardown does not reset it, so isSameActivity keeps matching the last
     * owner.
     */
    public String activityKey = "";
    private VideoLoadingInterface loadingView;
    /**
     * play posts this runnable to hide the card cover after 5000 ms, and onCloseClicked removes
     * it.
     */
    private Runnable hideRunnable;
    private Activity activity;
    private PlayType playType;

    private ScrollCallback videoListController;
    /**
     * setPlayType sets this to true only for NORMAL, and only teardown sets it back to false, so a
     * later non-NORMAL play type leaves it true.
     */
    private boolean isNormalPlay;
    /**
     * One MATCH_PARENT params object is shared by every addView call in this class.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private Context context = CommonUtils.getAppContext();
    /**
     * The no-argument constructor binds the handler to the looper of the thread that first builds
     * the instance.
     */
    private Handler handler = new Handler();
    private SsigUrlTask loadTask;
    private Runnable orientationRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    };

    private VideoPlayManager() {
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM creates the single instance
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final VideoPlayManager INSTANCE = new VideoPlayManager();
    }

    public static VideoPlayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 播放类型
    public enum PlayType {
        NORMAL,
        AUTO,
        STORY,
        GIF,
        GIF_AUTO
    }

    /**
     * This is true only while a displayer exists and reports itself expanded, and getContainer
     * returns null in that case.
     */
    public boolean isDisplaying() {
        return abstractVideoDisplayer != null ? abstractVideoDisplayer.isExpanded() : false;
    }

    /**
     * Starts a new session in a fixed order. It ends any previous session, stores the new state
     * and shows the loading view, then creates and attaches the player if the video library is
     * ready.
     */
    public void play(MediaDataObject mediaObj, ViewGroup container, PlayerCallback callback,
                     boolean autoShow, PlayType playType, ScrollCallback listController, PageContext context) {
        // When a displayer exists, close only pauses its controller. onVisibilityChanged(false,
        // false) is what removes the old views, stops the old displayer and drops the old
        // container and callback.
        if (videoCardListener != null) {
            close();
            onVisibilityChanged(false, false);
        }
        // This check comes after the teardown, so a call without an activity still ends the
        // previous session.
        if (context.getActivity() == null) {
            ToastUtils.showIfDebug("currentActivity == null");
            return;
        }
        setupPlayback(mediaObj, container, callback, autoShow, playType, listController, context.getActivity());
        // The loading view must be in the container before prepareUrl runs, because
        // attachDisplayer keeps it and inserts the player view beneath it.
        showLoading(mediaObj, container, callback, playType);
        prepareUrl(mediaObj, callback, playType);
        // 5秒后通知卡片隐藏封面
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (videoCardListener != null) {
                    videoCardListener.hideCover();
                }
            }
        };
        // The cover is hidden after 5 seconds whether or not a frame has rendered. onInfo hides it
        // at the first frame only for VideoMarker activities.
        handler.postDelayed(hideRunnable, 5000);
    }

    private void setupPlayback(MediaDataObject mediaObj, ViewGroup container, PlayerCallback callback,
                               boolean autoShow, PlayType playType, ScrollCallback listController, Activity context) {
        setPlayType(playType);
        videoCardListener = callback;
        this.container = container;
        mediaDataObject = mediaObj;
        VideoLogManager.getInstance().setStatistics(autoShow, mediaObj.statistic, mediaObj.actionStatistic);
        activity = context;
        videoListController = listController;
    }

    private void setPlayType(PlayType playType) {
        this.playType = playType;
        if (this.playType == PlayType.NORMAL){
            isNormalPlay = true;
        }
    }

    public PlayType getPlayType() {
        return playType;
    }

    /**
     * 逻辑：
     * 显示缓冲动画
     */
    private void showLoading(MediaDataObject mediaObj, ViewGroup container, PlayerCallback callback, PlayType playType) {
        // Every call builds a new loading view and replaces the field.
        loadingView = new VideoLoadingInterface(context);
        loadingView.setLoadingListener(new VideoLoadingInterface.LoadingListener() {});
        if (container != null) {
            this.container.addView(loadingView, layoutParams);
        }
        loadingView.showLoading();
        // Only AUTO is forwarded to the loading view; every other type keeps its default.
        if (playType == PlayType.AUTO) {
            loadingView.setPlayType(PlayType.AUTO);
        }
    }

    /**
     * 逻辑：
     * 视频库就绪时取得播放地址并开始播放
     */
    private void prepareUrl(MediaDataObject mediaObj, PlayerCallback callback, PlayType playType) {
        // When the library is not ready, no displayer is created and the loading view stays up.
        // pause or close can then end the session through their no-displayer branches.
        if (DynamicVideoLib.getInstance().isVideoLibReady()) {
            String url = MediaUrls.getPlayableUrl(mediaObj);
            Logger.debug(TAG, "url\u6ca1\u6709\u8fc7\u671f");
            mediaObj.currentUrl = url;
            startPlayer(mediaObj, playType, callback);
        }
    }

    private void startPlayer(MediaDataObject mediaObj, PlayType playType, PlayerCallback callback) {
        // 根据Activity生成KEY
        if (activity != null) {
            // The key is recorded before the displayer exists, so isSameActivity already matches
            // while the player prepares.
            activityKey = activity.getClass().getSimpleName() + activity.hashCode();
            createDisplayer(mediaObj, playType, callback);
            attachDisplayer();
        }
    }

    private void createDisplayer(final MediaDataObject mediaObj, PlayType playType, PlayerCallback callback) {
        // The manager registers itself as the controller, completion, info and error listener, so
        // all these events come back to this single instance.
        abstractVideoDisplayer = PlayerFactory.create(context, mediaObj, playType, callback);
        abstractVideoDisplayer.setControlStateListener(this);
        abstractVideoDisplayer.setCompletionListener(this);
        abstractVideoDisplayer.setControlListener(this);
        abstractVideoDisplayer.setInfoListener(this);
        abstractVideoDisplayer.setErrorListener(this);
        // The loading view is hidden first. Bitrate and screen type are recorded only when the
        // media object carries action statistic params; without them, neither is logged.
        abstractVideoDisplayer.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Logger.debug(TAG, "onPrepared");
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                if (abstractVideoDisplayer == null || mediaObj == null) {
                    return;
                }
                StatisticInfo actionStatisticInfo = mediaObj.actionStatistic;
                if (actionStatisticInfo == null || actionStatisticInfo.params == null) {
                    return;
                }
                VideoPlayerWrapper playerWrapper = abstractVideoDisplayer.getPlayer();
                //这部分参数包括：
                // 设置videolog的码率信息
                // 设置横屏竖屏信息
                long bitrate = playerWrapper.getBitrate();
                VideoLogManager.getInstance().setBitrate(bitrate);
                int videoHeight = playerWrapper.getVideoHeight();
                int videoWidth = playerWrapper.getVideoWidth();
                // Height not below width counts as vertical. Width x height 720x1280 and 720x720
                // are vertical, and 1280x720 is horizontal.
                if (videoHeight >= videoWidth) {
                    actionStatisticInfo.params.putString("screenType", "vertical");
                } else {
                    actionStatisticInfo.params.putString("screenType", "horizontal");
                }
            }
        });
    }


    /**
     * 移除容器中除缓冲动画外的子View，再把播放器放到最底层
     */
    private void attachDisplayer() {
        // Without a container, no views are moved and the player view is never attached.
        if (container != null) {
            int count = container.getChildCount();
            // A single child is the loading view added in showLoading, so only a count above one
            // leaves anything to remove.
            if (count > 1) {
                // The loop walks from the last index down, so removing a child does not shift the
                // indexes still to be visited.
                for (int i = count - 1; i >= 0; --i) {
                    View childAt = container.getChildAt(i);
                    if (childAt != loadingView && childAt != null) {
                        container.removeViewAt(i);
                    }
                }
            }
            // Index 0 puts the player view beneath the loading view, so the spinner draws on top.
            container.addView(abstractVideoDisplayer.getContainer(), 0, layoutParams);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full teardown. It notifies the card, releases the loading view, empties the container, stops
     * the displayer and hides the list controller. It then resets the session fields except
     * activityKey, playType and hideRunnable; with remainContainer true, the container and card
     * callback are also kept.
     */
    @Override
    public void onVisibilityChanged(boolean remainContainer, boolean showCover) {
        if (videoCardListener != null) {
            // The card is told first, while its container still holds the player views, and
            // showCover is passed through unchanged.
            videoCardListener.onDetached(showCover);
        }
        if (loadingView != null) {
            loadingView.release();
            loadingView = null;
        }
        // Emptying the container also removes the player view, so the displayer is stopped after
        // it has left the hierarchy.
        if (container != null) {
            container.removeAllViews();
        }
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.onStop();
            abstractVideoDisplayer = null;
        }
        if (videoListController != null) {
            videoListController.onVisibilityChanged(View.GONE);
            videoListController = null;
        }
        loadingView = null;
        // With remainContainer true, the container and card callback stay until a later
        // clearContainer call.
        if (!remainContainer) {
            clearContainer();
        }
        contentFrame = null;
        isFullScreenState = false;
        mediaDataObject = null;
        if (activity != null) {
            activity = null;
        }
        isNormalPlay = false;
        loadTask = null;
    }

    /**
     * Drops the container and the card callback and calls onCleared once. A second call finds the
     * callback null and only nulls the container again.
     */
    public void clearContainer() {
        container = null;
        if (videoCardListener != null) {
            videoCardListener.onCleared();
            videoCardListener = null;
        }
    }

    /**
     * A completion that arrives after teardown finds no displayer and is ignored.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.debug(TAG, "onCompletion in videoplaymanager");
        if (abstractVideoDisplayer == null) return;
        if (abstractVideoDisplayer.isExpanded()) {
            pauseClick(false);
        }
        if (videoCardListener != null) {
            videoCardListener.onPlayComplete();
        }
        // Completion is flagged and logged before stopPlayback. logPlaybackEnd returns early once
        // mediaDataObject or the displayer is null, so it must run first.
        VideoLogManager.getInstance().setPlayComplete(true);
        //视频正常播放到最后的完成上报
        logPlaybackEnd(false);

        // clazz.isInstance(null) is false, so when isGalleryActivity is true the activity is known
        // to be non-null before isFinishing is called.
        if (isGalleryActivity() && !activity.isFinishing()) {
            activity.finish();
        }
        abstractVideoDisplayer.stopPlayback(true, true);
    }

    private void logPlaybackEnd(boolean isError) {
        // The method does nothing without a live session, so callers must run it before any step
        // that clears mediaDataObject or the displayer.
        if (mediaDataObject == null || abstractVideoDisplayer == null) {
            return;
        }
        VideoLogManager.getInstance().accumulatePlayDuration();
        VideoLogManager.getInstance().reportPlayLog(isError, activity);
    }
    ///////////////////////////////////////////////////////////////////////////
    // 切换全屏与内敛
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPageTypeChanged(boolean isExpandToFullScreen, boolean byClickEvent) {
        // Moves the player between the card and the content frame. It returns early unless an
        // activity, content frame, container and displayer all exist.
        Logger.debug(TAG, "onPageTurn");
        if (activity == null) {
            return;
        }
        if (contentFrame == null) {
            // The frame is looked up once and cached until teardown clears it or attachToContainer
            // replaces it.
            contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        }
        if (contentFrame == null || container == null || abstractVideoDisplayer == null) {
            return;
        }
        abstractVideoDisplayer.showCardOverlay();
        if (isExpandToFullScreen) {
            // System UI is switched before the player view moves, and setSystemUiFullScreen hides
            // child 0 of the content frame. The player and loading views are appended after the
            // existing children, so neither is the child that gets hidden.
            setSystemUiFullScreen(true);
            enterFullScreen();
            applyFullScreenLayout(byClickEvent);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setSwipeBackEnabled(false);
            }
        } else {
            if(abstractVideoDisplayer == null){
                return;
            }
            // The card hears about the exit before the views move back into it.
            if (videoCardListener != null) {
                videoCardListener.onExitFullScreen();
            }
            setSystemUiFullScreen(false);
            restoreInline();
            if (videoListController != null) {
                videoListController.onFullScreenChanged(false);
            }
            if (activity instanceof BaseActivity) {
                boolean enable = ((BaseActivity) activity).isSwipeBackEnabled();
                ((BaseActivity) activity).setSwipeBackEnabled(enable);
            }
            restoreLayout(byClickEvent);
        }
    }

    private void enterFullScreen() {
        // Emptying the card container detaches the player view and the loading view from it, so
        // both can be added to the content frame without an existing-parent error.
        container.removeAllViews();
        // Reload, touch and the NORMAL play type are applied on every move into full screen,
        // whatever type the session started with.
        abstractVideoDisplayer.setNeedReload(true);
        abstractVideoDisplayer.setTouchEnabled(true);
        abstractVideoDisplayer.onPlayTypeUpdated(PlayType.NORMAL);
        contentFrame.addView(abstractVideoDisplayer.getContainer(), layoutParams);
        contentFrame.setBackgroundColor(Color.BLACK);
        if (loadingView != null) {
            // A view can have only one parent, so the loading view leaves whatever holds it before
            // being added to the content frame above the player view.
            if (loadingView.getParent() != null && loadingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            contentFrame.addView(loadingView, layoutParams);
        }
    }

    /**
     * Undoes enterFullScreen. Both views leave the content frame and touch is disabled. The views
     * then return to the card container, player view first and loading view last so the spinner
     * draws on top.
     */
    private void restoreInline() {
        contentFrame.removeView(abstractVideoDisplayer.getContainer());
        contentFrame.removeView(loadingView);
        contentFrame.setBackgroundColor(Color.TRANSPARENT);
        abstractVideoDisplayer.setNeedReload(true);
        // 取消触摸事件
        abstractVideoDisplayer.setTouchEnabled(false);
        // The player view is removed from any parent that still holds it, because addView below
        // throws for a view that already has a parent.
        if (abstractVideoDisplayer.getContainer().getParent() != null &&
                abstractVideoDisplayer.getContainer().getParent() instanceof ViewGroup) {
            ((ViewGroup) abstractVideoDisplayer.getContainer().getParent())
                    .removeView(abstractVideoDisplayer.getContainer());
        }
        if (loadingView != null &&
                loadingView.getRootView().getParent() != null &&
                loadingView.getRootView().getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getRootView().getParent()).removeView(loadingView.getRootView());
        }
        // container is non-null here because onPageTypeChanged returns early without it.
        container.addView(abstractVideoDisplayer.getContainer(), layoutParams);
        if (loadingView != null) {
            container.addView(loadingView, layoutParams);
        }
    }

    private void applyFullScreenLayout(boolean byClickEvent) {
        // The video's own width and height are read from the player and passed to the texture view
        // for the full-screen layout.
        int videoWidth = abstractVideoDisplayer.getPlayer().getVideoWidth();
        int videoHeigth = abstractVideoDisplayer.getPlayer().getVideoHeight();
        // The instanceof test also fails for null. A missing texture view therefore skips the
        // resize, while isFullScreenState is still set to true.
        if (abstractVideoDisplayer.getContainer() != null &&
                abstractVideoDisplayer.getTextureView() instanceof VideoPlayTextureView) {
            VideoPlayTextureView textureView = abstractVideoDisplayer.getTextureView();
            activity.getWindowManager().getDefaultDisplay().getRotation();
            // 设置全屏的比例
            textureView.setVideoSize(videoWidth, videoHeigth);
            // 设置屏幕是横屏
            textureView.setScreenOrientation(2);
            textureView.refreshLayout();
        }
        isFullScreenState = true;
    }

    private void restoreLayout(boolean byClickEvent) {
        // Only a layout that applyFullScreenLayout set is undone; otherwise the texture view is
        // left as it is.
        if (isFullScreenState) {
            if (abstractVideoDisplayer.getContainer() != null &&
                    abstractVideoDisplayer.getTextureView() instanceof VideoPlayTextureView) {
                VideoPlayTextureView textureView = abstractVideoDisplayer.getTextureView();
                int videoWidth = abstractVideoDisplayer.getPlayer().getVideoWidth();
                int videoHeigth = abstractVideoDisplayer.getPlayer().getVideoHeight();
                activity.getWindowManager().getDefaultDisplay().getRotation();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView
                        .getLayoutParams();
                if (params != null) {
                    // The texture view is centred in its parent before its orientation and video
                    // size are applied again.
                    params.gravity = Gravity.CENTER;
                    textureView.setLayoutParams(params);
                }

                textureView.setScreenOrientation(1);

                textureView.setVideoSize(videoWidth, videoHeigth);
                // 刷新view的layout
                textureView.refreshLayout();
            }
            isFullScreenState = false;
        }
    }

    /**
     * 全屏时隐藏页面内容，退出全屏时恢复页面内容
     *
     * @param enterFullScreen
     */
    private void setSystemUiFullScreen(boolean enterFullScreen) {
        if (activity == null) {
            return;
        }
        // Entering full screen passes flag 0. On exit, VideoMarker activities pass 0 and every
        // other activity passes SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        int systemVisibility = 0;
        if (enterFullScreen) {
            ViewGroup root = (ViewGroup) (activity.findViewById(android.R.id.content));
            View firstChild = root.getChildAt(0);
            if (firstChild != null) {
                firstChild.setVisibility(View.GONE);
            }
        } else {
            ViewGroup root = (ViewGroup) (activity.findViewById(android.R.id.content));
            View firstChild = root.getChildAt(0);
            if (firstChild != null) {
                firstChild.setVisibility(View.VISIBLE);
            }
            if (activity instanceof VideoMarker) {
                systemVisibility = 0;
            } else {
                systemVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        SystemUiUtils.setFullScreen(activity, enterFullScreen, systemVisibility);
    }

    /**
     * Cancels the pending cover hide first. If a displayer exists, it logs the play as ended
     * normally and stops it, passing closeByAuto through. Keep-screen-on is cleared in every case.
     */
    @Override
    public void onCloseClicked(boolean closeByAuto) {
        Logger.debug(TAG, "onClose");
        handler.removeCallbacks(hideRunnable);
        if (abstractVideoDisplayer != null) {
            if (abstractVideoDisplayer.isExpanded()) {
                pauseClick(false);
            }
            logPlaybackEnd(false);
            abstractVideoDisplayer.stopPlaybackByAuto(closeByAuto);
        }
        SystemUiUtils.setKeepScreenOn(activity, false);
    }

    /**
     * Each pause or resume toggle calls accumulatePlayDuration, and the pause flag itself is not
     * used.
     */
    @Override
    public void onPlayPauseChanged(boolean pause) {
        Logger.debug(TAG, "onPause");
        VideoLogManager.getInstance().accumulatePlayDuration();
    }

    /**
     * Always returns false. Events are ignored once teardown has nulled the loading view.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int arg0, int arg1) {
        Logger.debug(TAG, "arg0:" + arg0);
        if (loadingView == null) {
            return false;
        }
        switch (arg0) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Logger.debug(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                // The play start time is taken at the first rendered frame, and keep-screen-on is
                // turned on only from this point.
                VideoLogManager.getInstance().setFirstFrameShown(true);
                VideoLogManager.getInstance().setStartPlayTime(SystemClock.elapsedRealtime());
                loadingView.hideLoading();
                // Only VideoMarker activities hide the cover here; other pages wait for the 5
                // second hideRunnable posted by play.
                if (activity instanceof VideoMarker && videoCardListener != null) {
                    videoCardListener.hideCover();
                }
                SystemUiUtils.setKeepScreenOn(activity, true);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering shows the spinner again and calls accumulatePlayDuration, as a pause
                // toggle does.
                loadingView.showLoading();
                VideoLogManager.getInstance().accumulatePlayDuration();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                loadingView.hideLoading();
                break;
            // Code 704 only resets the play start time and leaves the loading view as it is.
            case 704:
                VideoLogManager.getInstance().setStartPlayTime(SystemClock.elapsedRealtime());
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Pauses, shows the error state, logs the play as failed and removes the player view from the
     * card while keeping the displayer object. Returning true reports the error as handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int code0, int code1, String arg) {
        pauseClick(false);
        if (loadingView != null) {
            loadingView.showError();
        }
        Logger.debug(TAG, String.format("onError in videoplaymanager code0:%d, code1:%d, msg:%s",
                code0, code1, arg));
        SystemUiUtils.setKeepScreenOn(activity, false);
        logPlaybackEnd(true);
        if (container != null && abstractVideoDisplayer != null) {
            container.removeView(abstractVideoDisplayer.getContainer());
        }
        return true;
    }

    /**
     * With a displayer, this only shows the controller. Without one but with media still pending,
     * it cancels any load task and tears down with showCover true and the container cleared.
     */
    public void pause() {
        Logger.debug(TAG, "pause in videoplaymanager");
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.showController();
        } else {
            if (mediaDataObject == null) {
                return;
            }
            if (loadTask != null) {
                loadTask.cancel(false);
            }
            onVisibilityChanged(false, true);
            Logger.debug(TAG, "pause() \u4e2d\u505c\u6b62 \u903b\u8f91");
        }
    }

    public void resumeByActivity(Activity activity) {
        if (isSameActivity(activity)) {
            resume();
        }
    }

    public void resume() {
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.hideController();
        }
    }

    /**
     * With a displayer, only pauseController is called and the session stays. Without one, it
     * clears the container when there is no media, or cancels loading and tears down as pause
     * does.
     */
    public void close() {
        Logger.debug(TAG, "VideoPlayManger close()");
        Logger.debug(TAG, "abstractVideoDisplayer != null" + (abstractVideoDisplayer != null));
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.pauseController();
        } else {
            if (mediaDataObject == null) {
                clearContainer();
                return;
            }
            if (loadTask != null) {
                loadTask.cancel(false);
            }
            logPlaybackEnd(false);
            onVisibilityChanged(false, true);
            Logger.debug(TAG, "close() \u4e2d\u505c\u6b62 \u903b\u8f91");
        }
    }

    public void closeByActivity(Activity activity) {
        if (isSameActivity(activity)) {
            Logger.debug(TAG, "closeByActivity() video key \u76f8\u540c");
            close();
        } else {
            Logger.debug(TAG, "closeByActivity() video key \u4e0d\u76f8\u540c");
        }
    }

    /**
     * pauseClick forwards a controller click and handleClick forwards a controller touch; both
     * return false when no displayer exists.
     */
    public boolean pauseClick(boolean isClick) {
        boolean result = false;
        return abstractVideoDisplayer != null ? abstractVideoDisplayer.onControllerClick(isClick) : result;
    }

    public boolean handleClick(boolean isClick) {
        boolean result = false;
        return abstractVideoDisplayer != null ? abstractVideoDisplayer.onControllerTouch(isClick) : result;
    }

    /**
     * Calls pauseClick only when the activity owns the session and the player is in playback
     * state, or otherwise in error state. Every other case returns false.
     */
    public boolean exitFullScreen(Activity activity, boolean isClick) {
        boolean result = false;
        if (getInstance().isFullScreen()) {
            if (VideoPlayManager.isSameActivity(activity)) {
                result = pauseClick(isClick);
                Logger.debug(TAG, "exitFullScreen() video key \u76f8\u540c");
            } else {
                Logger.debug(TAG, "exitFullScreen() video key \u4e0d\u76f8\u540c");
            }
        } else {
            if (getInstance().isLandscape()) {
                if (VideoPlayManager.isSameActivity(activity)) {
                    result = pauseClick(isClick);
                    Logger.debug(TAG, "exitFullScreen() video key \u76f8\u540c");
                } else {
                    Logger.debug(TAG, "exitFullScreen() video key \u4e0d\u76f8\u540c");
                }
            }
        }
        return result;
    }

    public void setInBackground() {
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.markNeedBackgroundResume();
        }
    }

    /**
     * Returns the player's isInPlaybackState, and false when there is no displayer or player.
     */
    public boolean isFullScreen() {
        if (abstractVideoDisplayer != null) {
            VideoPlayerWrapper playerWrapper = abstractVideoDisplayer.getPlayer();
            if (playerWrapper != null) {
                return playerWrapper.isInPlaybackState();
            }
        }
        return false;
    }

    /**
     * Returns the player's isInErrorState, and false when there is no displayer or player.
     */
    public boolean isLandscape() {
        if (abstractVideoDisplayer != null) {
            VideoPlayerWrapper playerWrapper = abstractVideoDisplayer.getPlayer();
            if (playerWrapper != null) {
                return playerWrapper.isInErrorState();
            }
        }
        return false;
    }

    public static void closeForActivity(Activity activity) {
        if (isSameActivity(activity)) {
            getInstance().close();
            Logger.debug("lifecycle_activity", "close() video key \u76f8\u540c");
        } else {
            Logger.debug("lifecycle_activity", "close() video key \u4e0d\u76f8\u540c");
        }
    }

    /**
     * Marks the displayer for a background resume only while the player is in playback state and
     * the activity owns the session.
     */
    public static void setActivityInBackground(Activity activity) {
        if (getInstance().isFullScreen()) {
            if (isSameActivity(activity)) {
                getInstance().setInBackground();
                Logger.debug("lifecycle_activity", "setInBackground() video key \u76f8\u540c");
            } else {
                Logger.debug("lifecycle_activity", "setInBackground() video key \u4e0d\u76f8\u540c");
            }
        }
    }

    /**
     * Closes only when the given container is the same object as the current one and the object
     * ids match; an empty id never matches.
     */
    public void closeIfSameContainer(ViewGroup container, MediaDataObject mediaObj) {
        if (container == null || mediaObj == null || TextUtils.isEmpty(mediaObj.objectId) ||
                mediaDataObject == null || container != this.container) {
            return;
        }
        if (TextUtils.equals(mediaObj.objectId, mediaDataObject.objectId)) {
            close();
        }
    }

    /**
     * Builds the key the same way startPlayer and attachToContainer do, and a null activity never
     * matches.
     */
    public static boolean isSameActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String currentKey = activity.getClass().getSimpleName() + activity.hashCode();
        return TextUtils.equals(currentKey, getInstance().activityKey);
    }

    public String getObjectId() {
        return mediaDataObject != null ? mediaDataObject.objectId : "";
    }

    /**
     * Reuses the live session for a card. The same container only hides the controller, while a
     * different container gets the running player moved into it.
     */
    public void playInContainer(ViewGroup smallContainer,
                                PageContext context, PlayerCallback callback, PlayType playType,
                                ScrollCallback listController, String uiCode) {
        if (smallContainer == null || context.getActivity() == null || callback == null) {
            Logger.error(TAG, "smallContainer == null:" + (smallContainer == null) + "|activity == null:"
                    + (context.getActivity() == null) + "|videoCardListener:" + (callback == null));
            return;
        }
        // The containers are compared by reference.
        if (smallContainer == container) {
            resume();
        } else {
            attachToContainer(smallContainer, context.getActivity(), callback, playType,
                    listController);
            VideoLogManager.getInstance().loadStatisticExtras(context);
        }
    }

    /**
     * Moves an existing player into a new card without restarting it; with no displayer, only the
     * play type is stored.
     */
    private void attachToContainer(ViewGroup container, Activity activity, PlayerCallback callback,
                                   PlayType playType, ScrollCallback listController) {
        // A play type change is only pushed to the displayer and loading view while a session is
        // live.
        if (this.playType != playType && abstractVideoDisplayer != null) {
            abstractVideoDisplayer.onPlayTypeUpdated(playType);
            abstractVideoDisplayer.setCardListener(callback);
            // loadingView is expected here because play creates it together with the displayer and
            // teardown clears both together.
            loadingView.setPlayType(playType);
            loadingView.setLoadingListener(new VideoLoadingInterface.LoadingListener() {});
        }
        setPlayType(playType);
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.setNeedReload(true);
            abstractVideoDisplayer.setContinuePlay(true);
            if (playType == PlayType.NORMAL) {
            }
            ViewGroup oldLoadingLayout = (ViewGroup) loadingView.getParent();
            if (oldLoadingLayout != null) {
                oldLoadingLayout.removeView(loadingView);
            }
            abstractVideoDisplayer.resetView();
            View displayer = abstractVideoDisplayer.getContainer();
            // Any current parent is detached before the displayer is added, or addView would throw.
            ViewGroup oldContainer = (ViewGroup) displayer.getParent();
            if (oldContainer != null) {
                oldContainer.removeView(displayer);
            }
            // The player view goes in first and the loading view second, so the spinner draws on
            // top.
            container.addView(displayer);
            container.addView(loadingView);
            // The cast requires the new container to be a FrameLayout, or it throws
            // ClassCastException.
            this.container = (FrameLayout) container;
            this.activity = activity;
            SystemUiUtils.setKeepScreenOn(activity, true);
            activityKey = activity.getClass().getSimpleName() + activity.hashCode();
            // The previous card gets onDetached(true) before the new callback replaces it.
            if (this.videoCardListener != null) {
                this.videoCardListener.onDetached(true);
            }
            this.videoCardListener = callback;
            // callback is non-null because playInContainer returns early on null.
            this.videoCardListener.hideCover();
            this.videoListController = listController;
            // The frame is looked up again because the new card may belong to a different
            // activity.
            contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        }
    }

    /**
     * Returning null while the displayer is expanded makes checkVisibility do nothing in that
     * state.
     */
    public ViewGroup getContainer() {
        if (isDisplaying()) {
            return null;
        } else {
            return container;
        }
    }

    public void checkVisibility() {
        ViewGroup container = getContainer();
        if (container != null) {
            Rect localRect = new Rect();
            container.getLocalVisibleRect(localRect);
            int imageViewHeight = container.getMeasuredHeight();
            // Closes when less than four fifths of the measured height is visible, and integer
            // division rounds the threshold down. For example, height 603 gives 603 / 5 * 4 = 480,
            // so 479 visible pixels close and 480 do not.
            if (localRect.bottom - localRect.top < imageViewHeight / 5 * 4) {
                // When a displayer exists, close only pauses the controller, and clearContainer
                // then drops the container and the card callback.
                close();
                clearContainer();
            }
        }
    }

    public void setMute(boolean mute) {
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.setAudioMode(mute);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The gallery class is looked up by name at run time. If it is not found, the stack trace is
     * printed and false is returned, and a null activity also gives false.
     */
    private boolean isGalleryActivity() {
        try {
            Class clazz = Class.forName("com.sina.weibochaohua.gallery.GalleryActivity");
            if (clazz != null && clazz.isInstance(activity)) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
