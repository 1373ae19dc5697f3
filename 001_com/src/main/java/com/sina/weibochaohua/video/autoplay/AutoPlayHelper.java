/*
 * Starts auto-play for the first playable video card visible in a RecyclerView or a ListView. Each
 * scroll call posts a task to the list's message queue. The task waits, retrying every 20 ms a
 * bounded number of times, until the list has a visible area. It then checks the auto-play policy
 * and walks the visible children in order, switching the first playable container to AUTO play and
 * stopping there. onScrollIdle either reuses the last RecyclerView kept in a field to replay with
 * force, or resumes playback by Activity if no RecyclerView was seen.
 */
package com.sina.weibochaohua.video.autoplay;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.weibo.wcfc.common.exttask.TaskCounter;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.ScrollListener;
import com.sina.weibochaohua.video.interfaces.PlayTypeListener;
import com.sina.weibochaohua.video.interfaces.VideoViewProvider;

public class AutoPlayHelper implements ScrollListener {

    private Activity activity;
    /**
     * Set by onRecyclerScroll and read by onScrollIdle. It stays null until a RecyclerView scroll
     * has been handled.
     */
    public RecyclerView recyclerView;
    public ListView listView;

    public AutoPlayHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecyclerScroll(RecyclerView recyclerView, boolean force) {//recyclerView可见的view都要遍历,过滤自动播放类型的卡片,然后播放第一个
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
            // Posting defers the check until after the current layout pass, so the visible
            // positions and children reflect the scroll that triggered it.
            this.recyclerView.post(new TaskCounter(){

                @Override
                public void run() {
                    //当前的recyclerView的活动区域如果不可见，等待20ms后再执行
                    if(!AutoPlayHelper.this.recyclerView.getLocalVisibleRect(new Rect())){
                        // getLocalVisibleRect returns false when no part of the list is on screen.
                        // Retries stop once getCount() reaches 10 or when the list has no
                        // children, and each retry calls increment() before posting again 20 ms
                        // later.
                        if(AutoPlayHelper.this.recyclerView.getChildCount() > 0 && getCount() < 10){//防止死循环
                            increment();
                            AutoPlayHelper.this.recyclerView.postDelayed(this, 20);
                        }
                        return;
                    }
                    boolean autoplay = AutoPlayUtils.isAutoPlayEnabled();
                    // force lets a caller start playback even when isAutoPlayEnabled returns
                    // false, for example when the setting is Wi-Fi only and the device is on
                    // mobile data.
                    if (!autoplay && !force) {
                        return;
                    }
                    // The layout manager is read from the method argument, while the visibility
                    // check above reads the field, which a later onRecyclerScroll call may have
                    // replaced.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Only VirtualLayoutManager is handled. With any other layout manager, nothing
                    // plays.
                    if (!(layoutManager instanceof VirtualLayoutManager)) {
                        return;
                    }
                    VirtualLayoutManager vLayoutManager = (VirtualLayoutManager)layoutManager;
                    int firstVisibleItemPosition = vLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = vLayoutManager.findLastVisibleItemPosition();
                    for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                        // Children are indexed from 0 at the first visible position, so position 5
                        // with first visible position 3 is child 2.
                        View itemView = vLayoutManager.getChildAt(index - firstVisibleItemPosition);
                        if (itemView != null) {
                            RecyclerView.ViewHolder viewHolder = vLayoutManager.getChildViewHolder(itemView);
                            if (viewHolder != null) {
                                View realView = viewHolder.itemView;
                                if (realView instanceof VideoViewProvider) {
                                    // The provider's video view must also implement
                                    // PlayTypeListener, or this cast fails.
                                    PlayTypeListener videoPlayContainer = (PlayTypeListener)((VideoViewProvider) realView).getVideoView();
                                    if (videoPlayContainer != null) {
                                        boolean playable = videoPlayContainer.isPlayable();
                                        if (playable) {
                                            videoPlayContainer.onPlayTypeChanged(true, false, VideoPlayManager.PlayType.AUTO);
                                            // Breaking after the first playable card means at most
                                            // one container is switched to AUTO per pass.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onListScroll(AbsListView recyclerView, boolean force) {//recyclerView可见的view都要遍历,过滤自动播放类型的卡片,然后播放第一个
        // Only a ListView is handled; other AbsListView types are ignored. The helper keeps the
        // last ListView in a field for the posted task to read.
        if (recyclerView != null && recyclerView instanceof ListView) {
            listView = (ListView)recyclerView;
            listView.post(new TaskCounter(){

                @Override
                public void run() {
                    //当前的recyclerView的活动区域如果不可见，等待20ms后再执行
                    if(!listView.getLocalVisibleRect(new Rect())){
                        if(listView.getChildCount() > 0 && getCount() < 10){
                            increment();
                            listView.postDelayed(this, 20);
                        }
                        return;
                    }
                    boolean autoplay = AutoPlayUtils.isAutoPlayEnabled();
                    if (!autoplay && !force) {
                        return;
                    }


                    int firstVisibleItemPosition = listView.getFirstVisiblePosition();
                    int lastVisibleItemPosition = listView.getLastVisiblePosition();
                    for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                        // The offset is the same as in the RecyclerView path. Here, though, the
                        // row view itself must be the VideoViewProvider, with no ViewHolder in
                        // between.
                        View itemView = listView.getChildAt(index - firstVisibleItemPosition);
                        if (itemView != null) {
                            if (itemView instanceof VideoViewProvider) {
                                PlayTypeListener videoPlayContainer = (PlayTypeListener)((VideoViewProvider) itemView).getVideoView();
                                if (videoPlayContainer != null) {
                                    boolean playable = videoPlayContainer.isPlayable();
                                    if (playable) {
                                        videoPlayContainer.onPlayTypeChanged(true, false, VideoPlayManager.PlayType.AUTO);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onScrollIdle() {
        // No RecyclerView has scrolled through this helper, so playback is resumed for the whole
        // Activity instead of a card being chosen.
        if (recyclerView == null) {//需要恢复播放
            VideoPlayManager.getInstance().resumeByActivity(activity);
            return;
        }

        // A forced replay happens only when the list has children and auto-play is currently
        // enabled. Otherwise going idle does nothing.
        if (recyclerView.getChildCount() > 0) {//需要重新播放
             if (AutoPlayUtils.isAutoPlayEnabled()) {
                this.onRecyclerScroll(recyclerView, true);
            }
        }

    }

	/**
	 * 判断当前View是否在内容区域的80%以上
	 */
	public static boolean isMostlyVisible(ViewGroup imageView) {
		// getLocalVisibleRect fills rect with the visible part in the view's own coordinates and
		// returns false when none of it is on screen.
		Rect rect = new Rect();
		if (imageView != null && imageView.getLocalVisibleRect(rect)) {
			// The 4/5 threshold is computed in integers. A 101 px view needs 80 px visible (101/5
			// = 20, times 4). A view shorter than 5 px passes with any nonzero visible strip.
			int height = imageView.getMeasuredHeight();

			//可见区域高度不为0，且不少于自身高度的4/5
			if (rect.bottom - rect.top != 0 && height != 0
				&& rect.bottom >= 0 && (rect.bottom - rect.top) >= (height / 5 * 4)) {
				return true;
			}
		}
		return false;
	}
}
