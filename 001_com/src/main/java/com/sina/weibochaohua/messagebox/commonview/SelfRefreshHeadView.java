/*
 * The default pull-to-refresh header: it inflates a layout with an arrow image, a title and a
 * loading view, and reacts to the RefreshHeader calls CleanRecyclerView makes. Progress of 40 or
 * more shows the release text and turns the arrow up; lower progress shows the pull text and turns
 * it back down. showLoading swaps the arrow for an animated drawable, stopLoading halts it, and
 * resetToPull restores the down arrow. It also sets the sizes the list uses: a refresh height of
 * 60 dp, a maximum pull of 100 dp and a 250 ms hold.
 */
package com.sina.weibochaohua.messagebox.commonview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.view.loading.WBLoadingView;
import com.sina.weibochaohua.message.R;

/**
 * 定制下拉刷新
 */
public class SelfRefreshHeadView extends FrameLayout implements RefreshHeader {
    /**
     * 语义化箭头旋转方向
     */
    private static final int ANIM_STATE_UP = 0;

    /**
     *语义化箭头旋转方向
     */
    private static final int ANIM_STATE_DOWN = -1;

    /**
     * 箭头动画的方向
     */
    private int arrowState = ANIM_STATE_DOWN;
    /**
     * Kept so stopLoading can halt the drawable that showLoading started.
     */
    private AnimationDrawable loadingAnimation;//加载动画类型,全局的
    private Animation rotateAnimation;//旋转动画类型,全局的

    private ImageView loadingImage;//箭头图标,标识上拉下拉
    private TextView titleText;//刷新文案
    private WBLoadingView progressBar;//加载中的loading view

    public SelfRefreshHeadView(Context context) {
        this(context, null);
    }

    public SelfRefreshHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //导入逻辑布局
        inflate(getContext(), R.layout.self_refresh_layout, this);
        loadingImage = (ImageView) findViewById(R.id.refresh_loading_view);
        titleText = (TextView) findViewById(R.id.refresh_title);
        progressBar= (WBLoadingView)findViewById(R.id.progress_bar_message_header);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPullProgress(int progress) {
        // During a drag, CleanRecyclerView reports sine-based progress against the 100 dp maximum,
        // so 40 is reached when the header is 40 dp tall. arrowState makes each rotation play once
        // per crossing rather than on every move.
        if (progress >= 40) {//拉动超过40%时提示释放刷新
            titleText.setText("释放更新");
            if (arrowState == ANIM_STATE_DOWN) {
                arrowState = ANIM_STATE_UP;
                playArrowAnimation(R.anim.refresh_load_anim_change_up);
            }
        } else {
            titleText.setText("下拉刷新");
            if (arrowState == ANIM_STATE_UP) {
                arrowState = ANIM_STATE_DOWN;
                playArrowAnimation(R.anim.refresh_load_anim_change_down);
            }
        }
    }

    /**
     * 播放箭头旋转动画
     */
    private void playArrowAnimation(int animId) {
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), animId);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // fillAfter keeps the arrow at its end rotation after the animation finishes.
        rotateAnimation.setFillAfter(true);
        loadingImage.startAnimation(rotateAnimation);
    }

    /**
     * 箭头取消动画
     */
    private void cancelArrowAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    @Override
    public void showLoading() {
        titleText.setText("加载中");
        //换成加载动画
        loadingImage.setImageResource(R.drawable.tableview_loading);
        // The tableview_loading resource must be an AnimationDrawable for this cast to succeed.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        //开始加载的动画
        loadingAnimation.start();
    }

    @Override
    public void stopLoading() {
        // Only the arrow state is reset here; the loading image stays until resetToPull puts the
        // arrow back.
        arrowState = ANIM_STATE_DOWN;
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void resetToPull() {
        // Cancels any arrow rotation before the down arrow is shown.
        cancelArrowAnimation();
        //设置为向下面的箭头
        arrowState = ANIM_STATE_DOWN;//向下的箭头
        titleText.setText("下拉刷新");
        loadingImage.setImageResource(R.drawable.tableview_pull_refresh_arrow_down);//向下的箭头
    }

    @Override
    public int getContentHeight() {
        // Also the release distance onPullReleased compares against, and the base for progress in
        // animateRefreshing.
        return DensityUtils.dp2px(60.0F);
    }

    @Override
    public int getMaxHeight() {
        return DensityUtils.dp2px(100.0F);
    }

    @Override
    public long getHoldTime() {
        // Milliseconds holdThenCollapse waits after stopping the loading animation before
        // collapsing the header.
        return 250L;
    }
}
