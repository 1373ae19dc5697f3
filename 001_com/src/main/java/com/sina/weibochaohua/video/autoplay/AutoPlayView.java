/*
 * Holds the RecyclerView and toolbar of the video list screen and turns presenter state into
 * toolbar looks: the right button shows a volume-on or volume-off icon and sends taps to the
 * presenter's onReload, and the left button closes the activity. Views are looked up in
 * onDestroyView, so that call must come before execute or onAutoPlayChanged, which use them.
 */
package com.sina.weibochaohua.video.autoplay;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.weibo.lightning.widget.toolbar.ToolBar;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.video.VideoSettings;
import com.sina.weibochaohua.video.R;
import com.sina.weibochaohua.video.VideoConstants;

public class AutoPlayView implements AutoPlayContract.AutoPlayView {

    private RecyclerView recyclerView;
    private ToolBar toolbar;
    private PageContext context;
    /**
     * Set through setPresenter; it must be set before the right button is tapped.
     */
    private AutoPlayContract.PresenterCallback presenter;

    @Override
    public void setPresenter(AutoPlayContract.PresenterCallback presenter) {
        bindPresenter(presenter);
    }

    public AutoPlayView(PageContext context) {
        this.context = context;
    }

    @Override
    public RecyclerView execute() {
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Looks up both views in the activity and styles the toolbar; execute returns null until
        // this runs.
        recyclerView = (RecyclerView) context.getActivity().findViewById(R.id.video_list_recyclerview);
        toolbar = (ToolBar) context.getActivity().findViewById(R.id.tb_title);
        initToolbar();
    }

    private void initToolbar() {
        // The starting icon comes from the stored audio setting, not from the presenter's flag.
        boolean fullScreen = VideoSettings.getInstance().isVideoAudioEnabled();
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setAlpha(VideoConstants.scaleMedium);
        toolbar.setLeftButtonBackgroundResource(R.drawable.navigationbar_back_white);
        onAutoPlayChanged(fullScreen);
        toolbar.setDividerVisible(View.GONE);
        toolbar.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.getActivity().finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onReload();
            }
        });
    }

    @Override
    public void onScrollPlay(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void setLoadingState(boolean dark, boolean delay) {

    }

    @Override
    public void onAutoPlayChanged(boolean fullScreen) {
        // true shows the volume-on icon; the toolbar must already have been found.
        if (fullScreen) {
            toolbar.setRightButtonBackgroundResource(R.drawable.videofeed_volume_on);
        } else {
            toolbar.setRightButtonBackgroundResource(R.drawable.videofeed_volume_off);
        }
    }

    public void bindPresenter(AutoPlayContract.PresenterCallback presenterCallback) {
        presenter = presenterCallback;
    }



}
