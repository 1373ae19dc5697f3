/*
 * Fragment with no view of its own that ties the shared VideoPlayManager to one host activity and
 * to that host's list scrolling. FragmentAttacher swaps out any earlier instance and injects an
 * AutoPlayHelper as the ScrollListener. Hosts forward scroll callbacks: every scroll re-checks
 * visibility, and when scrolling goes idle the helper is asked to act. play chooses between
 * resuming, reusing the current playback in a new container and starting fresh. Lifecycle and
 * orientation events pause, background, close, or enter and leave full screen, and Back is
 * consumed while the player is displaying.
 */
package com.sina.weibochaohua.video.autoplay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.base.OnBackPressedListener;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.interfaces.ScrollCallback;
import com.sina.weibochaohua.video.interfaces.ScrollListener;

/**
 * Description:自动播放控制器
 */
public class AutoPlayFragment extends Fragment implements OnBackPressedListener {

    /**
     * Injected by FragmentAttacher; onResume and the two idle handlers create one from the current
     * activity if it is still null.
     */
    private ScrollListener autoPlayController;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hands itself to BaseActivity.bindContext as an OnBackPressedListener; hosts of other
        // types never receive it.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).bindContext(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static class FragmentAttacher {
        private FragmentActivity activity;

        public FragmentAttacher(FragmentActivity activity) {
            this.activity = activity;
        }

        public AutoPlayFragment attachToCurrent() {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            return attachTo(fragmentManager);
        }

        public AutoPlayFragment attachTo(FragmentManager fragmentManager) {
            // The class name is the tag, so this lookup finds an instance added here earlier.
            // executePendingTransactions completes the removal, including the old fragment's
            // onDestroy, which closes playback for the activity, before the new one is added.
            AutoPlayFragment oldFragment = (AutoPlayFragment) fragmentManager.findFragmentByTag(AutoPlayFragment.class.getName());
            if(oldFragment != null){
                fragmentManager.beginTransaction().remove(oldFragment).commit();
                fragmentManager.executePendingTransactions();
            }
            AutoPlayFragment playFragment = new AutoPlayFragment();
            //绑定用于自动播放需要的Activity上下文相关的基础能力
            playFragment.setAutoPlayController(new AutoPlayHelper(activity));
            // commitAllowingStateLoss lets this run even after the activity saved its state. The
            // add is only scheduled, so the returned fragment is not yet attached when the caller
            // gets it.
            fragmentManager.beginTransaction().add(playFragment, AutoPlayFragment.class.getName()).commitAllowingStateLoss();
            return playFragment;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player without checking which activity it plays in.
        VideoPlayManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates a helper if none was injected, then calls onScrollIdle on it on every resume.
        if (autoPlayController == null) {
            autoPlayController = new AutoPlayHelper(getActivity());
        }
        autoPlayController.onScrollIdle();
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoPlayManager.setActivityInBackground(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayManager.closeForActivity(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape opens the player via handleClick(false) unless it is already displaying. Any
        // other orientation exits full screen only when the player is displaying.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏播放
            if (!VideoPlayManager.getInstance().isDisplaying()) {
                VideoPlayManager.getInstance().handleClick(false);
            }
        } else {
            if (VideoPlayManager.getInstance().isDisplaying()) {
                VideoPlayManager.getInstance().exitFullScreen(getActivity(), false);
            }
        }
    }

    /**
     * Every scroll step re-checks visibility and hands the RecyclerView to the list controller
     * again.
     */
    public void onRecyclerScrolled(RecyclerView recyclerView, ScrollCallback videoListController, int dx, int dy, boolean isScroll) {
        VideoPlayManager.getInstance().checkVisibility();
        if(videoListController != null){
            videoListController.onRecyclerViewAttached(recyclerView);
        }
    }

    /**
     * Unlike the RecyclerView path, this path does not call the list controller.
     */
    public void onListScrolled(ScrollCallback videoListController, int dx, int dy, boolean isScroll) {
        VideoPlayManager.getInstance().checkVisibility();
    }

    public void play(PageContext pageContext, MediaDataObject mediaData, ViewGroup container, PlayerCallback videoCardListener,
                     boolean frameLayout, final VideoPlayManager.PlayType playType, ScrollCallback videoListController) {
        // mediaData must be non-null. Example: the same objectId in the same container resumes.
        // The same objectId while in full screen, with a current type that is not GIF or GIF_AUTO,
        // plays into the new container with the new callback. Anything else starts a new play.
        boolean sameVideoId = TextUtils.equals(VideoPlayManager.getInstance().getObjectId(), mediaData.objectId);
        if (sameVideoId && VideoPlayManager.getInstance().getContainer() == container) {
            VideoPlayManager.getInstance().resume();
        } else if (sameVideoId && (VideoPlayManager.getInstance().isFullScreen()) && isNotGifPlayType()) {
            //继续播放，置换 videoListener
            ToastUtils.showIfDebug("continuePlay");
            VideoPlayManager.getInstance().playInContainer(container, pageContext, videoCardListener, playType, videoListController, "");
        } else {
            VideoPlayManager.getInstance().play(mediaData, container, videoCardListener,
                    frameLayout, playType, videoListController, pageContext);
        }
    }

    /**
     * Checks the type of the playback now running in the manager, not the playType passed to play.
     */
    private boolean isNotGifPlayType(){
        VideoPlayManager.PlayType playtype = VideoPlayManager.getInstance().getPlayType();
        return ((playtype != VideoPlayManager.PlayType.GIF_AUTO) && (playtype != VideoPlayManager.PlayType.GIF));
    }

    public void onRecyclerStateChanged(Activity activity, RecyclerView recyclerView , int newState, boolean frameLayout
            , ScrollCallback videoListController) {
        // Only the idle state reaches the helper, while the list controller hears about every
        // state change.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (autoPlayController == null) {
                autoPlayController = new AutoPlayHelper(activity);
            }
            autoPlayController.onRecyclerScroll(recyclerView, frameLayout);
        }
        if(videoListController != null){
            videoListController.onScrollStateChanged(recyclerView,newState);
        }
    }

    public void onListStateChanged(final Activity activity, final AbsListView listView, int newState, boolean frameLayout
            , ScrollCallback videoListController) {
        // Same idle-only rule for AbsListView; the list controller is not told of state changes
        // here.
        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (autoPlayController == null) {
                autoPlayController = new AutoPlayHelper(activity);
            }
            autoPlayController.onListScroll(listView, frameLayout);
        }
    }

    public void setAutoPlayController(ScrollListener autoPlayController) {
        this.autoPlayController = autoPlayController;
    }

    /**
     * 遇到返回键时，如果播放器正在显示，则阻止事件传播
     *
     * @return 事件是否被消费
     */
    @Override
    public boolean onBackPressed() {
        boolean hanlded = false;
        if (VideoPlayManager.getInstance().isDisplaying()) {
            hanlded = true;
            // Back is consumed in both branches: the video list page gets setFullScreen(true), and
            // any other activity closes the player.
            if (getActivity() instanceof VideoListActivity) {
                //在视频列表页交给列表页处理
                ((VideoListActivity) getActivity()).setFullScreen(true);
            }else{
                VideoPlayManager.getInstance().closeByActivity(getActivity());
            }
        }
        return hanlded;
    }
}
