/*
 * FrameLayout that holds the player view from createPlayerView at child 0, with controller views
 * from its ControllerManager stacked above it. When a width-to-height ratio is set, measurement
 * fixes one side from the other, and a RoundCornerHelper clips drawing when rounding is enabled.
 * setSource hands the source to the player view, registers playbackListener on it and then tells
 * every controller. That listener passes play, show and pause callbacks on to the cover and hint
 * controllers, or opens the video list.
 */
package com.sina.weibochaohua.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.video.VideoListLauncher;
import com.sina.weibochaohua.sdk.video.VideoSource;
import com.sina.weibochaohua.video.autoplay.AutoPlayTextureView;
import com.sina.weibochaohua.video.player.SharedPlayer;
import com.sina.weibochaohua.video.util2.ListUtils;
import com.sina.weibochaohua.video.view.controller.CoverController;
import com.sina.weibochaohua.video.view.controller.HintController;

import java.util.List;

/**
 * <p>
 * 该类继承自{@code FrameLayout}，是视频展示的封装组件，提供了{@link ControllerManager 媒体控制组件管理模块}，使用时，需向
 * 管理模块中添加自定义的控制组件({@link BaseController})；
 * <p>
 * 使用时，需要实现抽象方法：{@link #createPlayerView()}用于创建播放器View
 *
 * @see ControllerManager
 */
public abstract class VideoPlayerView extends FrameLayout {

    private PlayerShapeMode currentShapeMode = PlayerShapeMode.DEFAULT;

    /**
     * Width divided by height. The value -1, used when the attribute is absent, turns ratio
     * measuring off.
     */
    private float ratio;

    private StatisticInfo4Serv statisticInfo;

    private int videoScalingMode;

    private AutoPlayTextureView playerView;

    private VideoSource source;

    private boolean definitionSwitching;

    private SharedPlayer sharedPlayer;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    /**
     * @param attrs {@link R.styleable#VideoPlayerView}
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // roundCornerHelper and controllerManager are set by field initializers, which run before
        // this constructor body, so both are ready here even though they are declared further
        // down.
        roundCornerHelper.init(context, attrs);

        setBackgroundColor(Color.BLACK);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayerView);
        ratio = typedArray.getFloat(R.styleable.VideoPlayerView_ratio, -1.0F);
        videoScalingMode = typedArray.getInt(R.styleable.VideoPlayerView_videoScalingMode, 3);
        typedArray.recycle();

        // createPlayerView runs inside this constructor, before any subclass field initializers,
        // so an implementation cannot rely on its own fields.
        playerView = createPlayerView();
        // Passing true to addViewInLayout skips the layout request that addView would make during
        // construction. Index 0 keeps the video under every controller view.
        addViewInLayout(playerView, 0, createLayoutParams(), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float ratio = this.ratio;
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width wins when both sides are exact. With a ratio of 1.78 and an exact width of 720,
        // the height becomes round(404.49) = 404.
        if (widthMeasureMode == MeasureSpec.EXACTLY && widthMeasureSize > 0) {
            // calculate height
            int targetHeightMeasureSize = Math.round((float) widthMeasureSize / ratio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(targetHeightMeasureSize, MeasureSpec.EXACTLY));
        } else if (heightMeasureMode == MeasureSpec.EXACTLY && heightMeasureSize > 0) {
            // With a ratio of 1.78 and an exact height of 405, the width becomes round(720.9) =
            // 721.
            int targetWidthMeasureSize = Math.round((float) heightMeasureSize * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidthMeasureSize, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            // Neither side is exact and positive, so there is nothing to derive from and normal
            // measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (roundCornerHelper.isRoundingEnabled()) {
            roundCornerHelper.updateClipBounds(this, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (roundCornerHelper.isRoundingEnabled()) {
            // Children draw into an offscreen layer, so drawRoundedContent works on that layer
            // before restore puts it back onto the canvas.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            dispatchDrawSafely(canvas);
            roundCornerHelper.drawRoundedContent(canvas);
            canvas.restore();
        } else {
            dispatchDrawSafely(canvas);
        }
    }

    private void dispatchDrawSafely(Canvas canvas) {
        try {
            // Any exception while drawing children is caught, so the frame can lose its children
            // instead of crashing. A log line is written only when a null child slot turns up, and
            // the scan stops at the first one.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view == null) {
                    Log.e("VideoPlayerView", "dispatchDrawError: count = " + count + ", child at " + i + " is NULL", e);
                    break;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping around the whole draw also rounds the black background, which dispatchDraw
        // alone would not reach.
        if (roundCornerHelper.isRoundingEnabled()) {
            canvas.save();
            roundCornerHelper.clipCanvas(canvas);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * 创建播放器View的{@code LayoutParams}
     */
    private LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public AutoPlayTextureView getPlayerView() {
        return playerView;
    }

    /**
     * 创建播放器View
     */
    protected abstract AutoPlayTextureView createPlayerView();

    /**
     * 设置视频显示的比例。这会影响到如何进行测量
     *
     * @see #getRatio()
     * @see #setVideoScalingMode(int)
     */
    public void setRatio(float ratio) {
        // Zero or negative values are ignored, so a fixed ratio cannot be cleared back to -1 here.
        // An unchanged value skips the relayout.
        if (ratio > 0 && this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    /**
     * 获取当前视频的显示比例，按照：
     * <ul>
     * <li>优先选择{@link #setRatio(float)} 设置的值</li>
     * <li>尝试计算视频播放器的尺寸</li>
     * <li>尝试计算布局的尺寸</li>
     * </ul>
     */
    public float getRatio() {
        float ratio;
        if (this.ratio > 0) {
            ratio = this.ratio;
        } else {
            // 如果有尺寸，则使用当前尺寸
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > 0 && height > 0) {
                // For example, a measured size of 1080 by 608 pixels gives about 1.776.
                ratio = (float) width / (float) height;
            } else {
                // 否则使用设置的布局尺寸
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null && layoutParams.width > 0
                        && layoutParams.height > 0) {
                    ratio = (float) layoutParams.width / (float) layoutParams.height;
                } else {
                    ratio = -1;
                }
            }
        }
        return ratio;
    }

    /**
     * 设置视频的显示模式
     */
    public void setVideoScalingMode(int videoScalingMode) {
        // Only stored; unlike setRatio, it requests no layout.
        this.videoScalingMode = videoScalingMode;
    }

    /**
     * 获取当前的视频显示模式
     */
    public int getVideoScalingMode() {
        return videoScalingMode;
    }

    private RoundCornerHelper roundCornerHelper = new RoundCornerHelper();

    /**
     * 设置视频的圆角半径
     */
    public void setRadius(int radius) {
        this.roundCornerHelper.setRadius(radius);
        // The clip path is otherwise built only on a size change, so a view already laid out
        // gets it rebuilt here for the new radius.
        this.roundCornerHelper.updateClipBounds(this, getWidth(), getHeight());
        invalidate();
    }

    /**
     * 设置视频源，这将会触发{@link ControllerManager 控制器系统}的更新。
     */
    public void setSource(VideoSource source) {
        // The source is stored first, so controllers that call getSource inside onSourceChanged
        // see the new one.
        this.source = source;
        if (this.playerView != null) {
            this.playerView.setVideoSource(source);
            this.playerView.addAutoListener(playbackListener);
        }

        if (statisticInfo != null && source != null) {
            source.putBusinessInfo("video_statistic", statisticInfo);
        }

        // 设置VideoSource时，controllers所持有的video source也需要更新
        List<BaseController> controllers = getControllerManager().getControllers();
        if (!ListUtils.isEmpty(controllers)) {
            for (BaseController controller : controllers) {
                // Also called for a null source, so overrides must accept null.
                controller.onSourceChanged(source);
            }
        }
    }

    /**
     * 获取当前的视频源
     */
    public VideoSource getSource() {
        return source;
    }

    public final SharedPlayer getSharedPlayer() {
        return sharedPlayer;
    }

    /**
     * 控制器管理模块，实现Controller的创建，更新、销毁
     */
    private ControllerManager controllerManager = new ControllerManager(this);

    /**
     * @see ControllerManager
     */
    public final ControllerManager getControllerManager() {
        return controllerManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each non-null controller gets onDetached, while their views and the list are left as
        // they are.
        if (controllerManager != null) {
            List<BaseController> controllers = controllerManager.getControllers();
            if (controllers != null) {
                for (BaseController c : controllers) {
                    if (c != null) {
                        c.onDetached();
                    }
                }
            }
        }
    }

    public void setOnVideoClickListener(OnClickListener onClickListener) {
        // The listener goes on the player view child, not on this layout.
        playerView.setOnClickListener(onClickListener);
    }

    /**
     * Package-private; BaseController.isDefinitionSwitching reads it through the host.
     */
    void setDefinitionSwitching(boolean definitionSwitching) {
        this.definitionSwitching = definitionSwitching;
    }

    public boolean isDefinitionSwitching() {
        return definitionSwitching;
    }

    public PlayerShapeMode getShapeMode() {
        return currentShapeMode;
    }

    public void setShapeMode(PlayerShapeMode currentShapeMode) {
        // Only stored; nothing here redraws or relays out when it changes.
        this.currentShapeMode = currentShapeMode;
    }

    AutoPlayTextureView.AutoListener playbackListener = new AutoPlayTextureView.AutoListener() {
        @Override
        public void onPlay() {

            // The listener passes a null player and zero codes, so these controllers must react to
            // the call itself rather than to its arguments.
            CoverController coverController = getControllerManager().findController(CoverController.class);
            if (coverController != null) {
                coverController.onPlayerEvent(null, 0, 0);
            }
            HintController hintDisplayer = getControllerManager().findController(HintController.class);
            if (hintDisplayer != null) {
                hintDisplayer.onPlayerStarted(null);
            }
        }

        @Override
        public void onShow(boolean show) {
            CoverController coverController = getControllerManager().findController(CoverController.class);
            // Only a show value of true acts; onShow(false) changes nothing here.
            if (coverController != null && show) {
                coverController.onPlayerPaused(null);
            }

            HintController hintDisplayer = getControllerManager().findController(HintController.class);
            if (hintDisplayer != null && show) {
                hintDisplayer.onPlayerPaused(null);
            }
        }

        @Override
        public void onPause() {
            VideoSource source = getSource();
            // getContext must return a ContextDelegate, or the cast throws ClassCastException. The
            // current source is passed along, null if none is set.
            VideoListLauncher.openVideoList(((ContextDelegate) getContext()), source, 1);

        }
    };

}
