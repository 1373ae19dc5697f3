/*
 * Hosts an auto-playing video list in model-view-presenter form. It builds the view and presenter,
 * binds them, and forwards resume, pause, destroy and full-screen changes to the presenter.
 */
package com.sina.weibochaohua.video.autoplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.base.OnBackPressedListener;
import com.sina.weibochaohua.video.R;

/**
 * Description: 自动列表播放容器
 */
public class VideoListActivity extends BaseActivity {
    private AutoPlayContract.PresenterCallback presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videl_list_activity);
        AutoPlayView videoListView = new AutoPlayView(this);
        // The view is bound to the presenter before initView, and initView runs before onCreate
        // receives the saved state.
        presenter = new AutoPlayPresenter(new AutoPlayContext(this), videoListView);
        videoListView.bindPresenter(presenter);
        presenter.initView();
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( presenter != null){
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( presenter != null){
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( presenter != null){
            presenter.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void bindContext(OnBackPressedListener instance) {
        super.bindContext(instance);
    }

    /**
     * AutoPlayFragment calls this with true when Back is pressed while the player shows, so the
     * presenter handles the exit instead of the player being closed.
     */
    public void setFullScreen(boolean is) {
        if (presenter != null) {
            presenter.onFullScreenChanged(is);
        }
    }
}
