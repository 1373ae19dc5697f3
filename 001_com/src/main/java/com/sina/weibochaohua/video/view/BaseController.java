/*
 * Base for controllers that lay their own overlay view on top of a VideoPlayerView. A
 * ControllerManager binds each controller to its host through attachToHost. Until then,
 * getContext, getPlayer and getSource return null, and after it they read through that host. show
 * builds the view once through the factory's createView and asks the manager to insert it. hide
 * and fadeOut take the view off again, and the fade removes it only after its animation ends, by
 * posting hideRunnable. show, hide and fadeOut each call cancelAnimations first, so a running fade
 * is stopped before the view's state is changed.
 */
package com.sina.weibochaohua.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibochaohua.sdk.video.VideoSource;
import com.sina.weibochaohua.video.player.SharedPlayer;

/**
 * <p>
 * 播放器界面上的控制器基类，由{@link ControllerManager}管理
 * </p>
 */
public abstract class BaseController implements ControllerViewFactory {

    /**
     * 标识{@link ControllerManager}所持有的哪个{@link BaseController}
     *
     * @see #setTag(String)
     * @see ControllerManager#indexOfTag(String)
     */
    private String tag;

    /**
     * 控制器在第一次被创建后会进行缓存，用于{@link #show()}、{@link #hide()}、{@link #fadeOut()}显示和隐藏
     */
    protected View view;

    /**
     * Null until attachToHost; every accessor below checks it before use.
     */
    protected VideoPlayerView container;

    protected boolean attached;

    /**
     * Set by ControllerManager when the controller is added; the manager stacks views by add
     * order, not by this value.
     */
    private int priority;

    /**
     * 使用动画隐藏控制器View，随后会对{@link #hideRunnable}进行发送
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            attached = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            attached = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            attached = false;
            if (container != null) {
                container.post(hideRunnable);
            }
        }
    };

    /**
     * Posted on the container when a fade ends, so the removal runs on a later main-thread pass
     * instead of inside the animator's own callback.
     */
    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut();
        }
    };

    /**
     * 绑定播放视图容器
     *
     * @param container {@link VideoPlayerView 播放视图容器}
     */
    public void attachToHost(VideoPlayerView container) {
        this.container = container;
    }

    public final Context getContext() {
        return container != null ? container.getContext() : null;
    }

    /**
     * 返回当前已添加至{@link ControllerManager} 管理器中的{@link VideoPlayerView}播放视图的播
     * 放器，{@code null}表示播放视图还没有创建出播放器{@link SharedPlayer}
     */
    protected final SharedPlayer getPlayer() {
        return container != null ? container.getSharedPlayer() : null;
    }

    protected final VideoSource getSource() {
        return container != null ? container.getSource() : null;
    }

    public final View getView() {
        return view;
    }

    /***
     * @see VideoPlayerView#setSource(VideoSource)
     * @see #getSource()
     */
    public void onSourceChanged(VideoSource source) {
    }

    /**
     * 添加到已有播放器的{@link VideoPlayerView}时回调
     *
     * @param mp 播放器
     */
    public void onPlayerAttached(SharedPlayer mp) {
    }

    /**
     * show时将会重置view的透明度
     */
    public void show() {
        cancelAnimations();
        if (!isAttached() && container != null) {
            // The view is created once and cached, and later shows reuse it. If createView returns
            // null, nothing is shown and the next show tries again.
            if (view == null) {
                View newView = createView(getContext());
                if (newView == null) {
                    return;
                }

                newView.setLayoutParams(createLayoutParams());
                view = newView;
            }
            // hide leaves alpha at 0 and a finished fade ends at 0, so a reused view must be made
            // opaque again before it is re-added.
            view.setAlpha(1.0f);
            // The manager places the view just after the nearest earlier-added controller that is
            // showing, so overlay order follows add order.
            container.getControllerManager().attachView(BaseController.this, view);
        } else if (isAttached()) {
            // Shown again while a fade was running: the cancelled fade left it part transparent.
            view.setAlpha(1.0f);
        }
    }

    public boolean isAttached() {
        // True only when the host is the view's direct parent. A view still held by another parent
        // counts as detached, and show will move it into the host.
        return view != null && container != null && view.getParent() == container;
    }

    protected boolean isDefinitionSwitching() {
        return container != null && container.isDefinitionSwitching();
    }

    /**
     * 将当前的{@link #view}透明度置为0，并从{@link VideoPlayerView}中移除
     */
    public void hide() {
        cancelAnimations();
        if (isAttached() && container != null && view != null) {
            view.setAlpha(0.0f);
            ViewGroup container = this.container;
            container.removeView(view);
        }
    }

    public void fadeOut() {
        cancelAnimations();
        if (isAttached() && view != null) {
            // Once the fade ends, the listener posts hideRunnable to remove the view.
            view.animate().alpha(0).setListener(animatorListener).start();
        }
    }

    protected void cancelAnimations() {
        if (view != null) {
            // Cancelling a running fade ends it, and its listener posts hideRunnable; the
            // callbacks are removed after that, so the pending hide is dropped too.
            view.animate().cancel();
            view.removeCallbacks(hideRunnable);
            view.removeCallbacks(fadeOutRunnable);
        }
    }

    public final void onAttached() {

    }

    /**
     * False when no player is bound yet, so callers need no null check of their own.
     */
    public final boolean isPlayerPrepared() {
        SharedPlayer player = getPlayer();
        return player != null && player.isPrepared();
    }

    public final boolean isPlayerPlaying() {
        SharedPlayer player = getPlayer();
        return player != null && player.isPlaying();
    }

    public final void onDetached() {

    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 播放器状态更新回调
     */
    public void onPlayerStarted(SharedPlayer mp) {
    }

    /**
     * 播放器状态更新回调
     */
    public void onPlayerPaused(SharedPlayer mp) {
    }

    /**
     * VideoPlayerView's playback listener calls this, onPlayerStarted and onPlayerPaused with a
     * null player, so overrides must not assume mp is non-null.
     */
    public void onPlayerEvent(SharedPlayer mp, int what, int extra) {
    }

}
