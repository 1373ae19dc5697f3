/*
 * Wraps a feed video player as the single child of a small-page card. The player is created and
 * inserted in initChildViews, then bindData hands it the status and cardInfo fields read from the
 * base class and sizes this view to the player's width. Visibility detection is delegated to the
 * view the player reports as its own detected view.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.video.detect.DetectedViewProvider;
import com.sina.weibochaohua.video.feed.FeedVideoPlayerView;

/**
 * 视频播放组件
 */
public class SmallPageVideoPlayerView extends BaseSmallPageView implements DetectedViewProvider {

    private FeedVideoPlayerView videoPlayer;
    private StatisticInfo4Serv statisticInfo4Serv;

    public SmallPageVideoPlayerView(Context context) {
        super(context);
    }

    public SmallPageVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    protected void initChildViews() {
        videoPlayer = new FeedVideoPlayerView(getContext());
        // Inserted at index 0 with preventRequestLayout set to true, so adding it does not itself
        // request a layout pass; it fills the width and wraps its height.
        addViewInLayout(videoPlayer, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
    }

    @Override
    protected void bindData() {
        videoPlayer.bindBlog(status, cardInfo);
        // Runs after bindBlog, so it copies whatever width the player's layout params hold once
        // binding is done; this view must already have layout params, or getLayoutParams returns
        // null and this line throws.
        this.getLayoutParams().width = videoPlayer.getLayoutParams().width;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public View getDetectedView() {
        return videoPlayer.getDetectedView();
    }

    public void setStatisticInfo4Serv(StatisticInfo4Serv mStatisticInfo4Serv) {
        this.statisticInfo4Serv = mStatisticInfo4Serv;
    }
}
