/*
 * Static helpers that route playback and scroll events to a single AutoPlayFragment per Activity,
 * found by a tag equal to its class name. They also hold the auto-play policy check and the video
 * cache directory lookup. Playback and state-change calls create that fragment when it is missing,
 * while the scroll dispatch calls only reach a fragment that already exists.
 */
package com.sina.weibochaohua.video.autoplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.video.VideoSettings;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.NetworkUtils;
import com.sina.weibo.wcfc.util.StorageUtils;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.interfaces.ScrollCallback;
import com.sina.weibochaohua.video.mediaplayer.dynamic.DynamicVideoLib;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class AutoPlayUtils {
	private static final String TAG = AutoPlayUtils.class.getSimpleName();

	/**
	 * Returns the path of the "video" cache directory under the LIMIT storage strategy, creating
	 * it if needed. If an IOException is thrown before the path is known, the result is an empty
	 * string.
	 */
	public static String getVideoCacheDir() {
		String cacheDir = "";
		StorageManager storageManager = AppBootstrap.getInstance().getService(StorageManager.class);
		try {
			File filePath = storageManager.getCacheFile("video", "cache" + File.separator, StorageManager.STRATEGY.LIMIT);
			cacheDir = filePath.toString();
			// ensureDirectory is tried first. If the directory is still missing afterwards, mkdir
			// is tried and its result logged.
			StorageUtils.ensureDirectory(cacheDir);
			if (filePath.exists()) {
				cacheDir = filePath.toString();
			} else {
				boolean result = filePath.mkdir();
				Logger.debug("video", "filePath:" + filePath.toString());
				Logger.debug("video", "result:" + result);
				cacheDir = filePath.toString();
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return cacheDir;
	}


	/**
	 * 播放卡片, 去确保唯一性
	 * <p/>
	 * 找到唯一的frgment,
	 */
	public static boolean playVideoCard(MediaDataObject data, ViewGroup container, PlayerCallback cardListener, boolean expand, VideoPlayManager.PlayType type, ScrollCallback videoListController, PageContext weiboContext) {
		// Playback starts only when a page context and a container are given and the dynamic video
		// library reports that it is both ready and installed. In any other case, or when the
		// Activity is not a FragmentActivity, false is returned and nothing plays.
		if (weiboContext != null && container != null && DynamicVideoLib.getInstance().isVideoLibReady() && DynamicVideoLib.getInstance().ensureInstalled()) {
			Activity activity = weiboContext.getActivity();
			if (activity instanceof FragmentActivity) {
				FragmentActivity ac = (FragmentActivity) activity;
				// Every card in this Activity is played through the same fragment, which is found
				// or attached here.
				AutoPlayFragment fragment = getOrCreateFragment(ac);
				fragment.play(weiboContext, data, container, cardListener, expand, type, videoListController);
				return true;
			}
		}
		return false;
	}

	public static void dispatchRecyclerScroll(final Activity activity, final RecyclerView recyclerView, ScrollCallback videoListController, int bottom, int scrollState, boolean force, boolean isPrefetch) {
		if (activity != null && activity instanceof FragmentActivity && recyclerView != null) {
			// Only an existing fragment is used; none is created just to receive scroll offsets.
			AutoPlayFragment fragment = findFragment((FragmentActivity) activity);
			if (fragment != null) {
				fragment.onRecyclerScrolled(recyclerView, videoListController, bottom, scrollState, force);
			}
		}
	}



	public static void dispatchScroll(final Activity activity, ScrollCallback videoListController, int bottom, int scrollState, boolean force, boolean isPrefetch) {
		if (activity != null && activity instanceof FragmentActivity) {
			AutoPlayFragment fragment = findFragment((FragmentActivity) activity);
			if (fragment != null) {
				fragment.onListScrolled(videoListController, bottom, scrollState, force);
			}
		}
	}

	public static AutoPlayFragment getOrCreateFragment(FragmentActivity p) {
		AutoPlayFragment fragment = findFragment(p);
		if (fragment == null) {
			// FragmentAttacher attaches a new fragment only when the lookup finds none.
			fragment = new AutoPlayFragment.FragmentAttacher(p).attachToCurrent();
		}
		return fragment;
	}

	public static AutoPlayFragment findFragment(FragmentActivity p) {
		AutoPlayFragment fragment = null;
		if (p != null) {
			Activity realP;
			// An Activity hosted inside another has a parent, and the lookup then uses the
			// parent's fragment manager. That parent must be a FragmentActivity for the cast
			// below.
			if (p.getParent() != null) {
				realP = p.getParent();
			} else {
				realP = p;
			}
			FragmentManager mgr = ((FragmentActivity) realP).getSupportFragmentManager();
			Fragment f = mgr.findFragmentByTag(AutoPlayFragment.class.getName());
			fragment = (AutoPlayFragment) f;
		}
		return fragment;
	}

	public static void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState, boolean force, ScrollCallback videoListController, Activity activity) {
		if (recyclerView != null && activity != null && activity instanceof FragmentActivity) {
			// Unlike dispatchRecyclerScroll, a state change creates the fragment if it does not
			// exist yet.
			AutoPlayFragment fragment = getOrCreateFragment((FragmentActivity) activity);
			fragment.onRecyclerStateChanged(activity, recyclerView, newState, force, videoListController);
		}
	}
	

	public static void onListScrollStateChanged(AbsListView recyclerView, int newState, boolean force, ScrollCallback videoListController, Activity activity) {
		if (recyclerView != null && activity != null && activity instanceof FragmentActivity) {
			AutoPlayFragment fragment = getOrCreateFragment((FragmentActivity) activity);
			fragment.onListStateChanged(activity, recyclerView, newState, force, videoListController);
		}
	}


    /**
     * 判断当前设置和网络情况是否支持自动播放
     */
    public static boolean isAutoPlayEnabled() {
        // Setting 1 allows auto-play only on Wi-Fi, setting 0 on any available network, and any
        // other value never. For example, setting 1 on mobile data gives false.
        int autoPlayType = VideoSettings.getInstance().getAutoPlay();
        boolean enable = (autoPlayType == 1 && NetworkUtils.isWifiConnected(CommonUtils.getAppContext()))
                || (autoPlayType == 0 && NetworkUtils.isNetworkAvailable(CommonUtils.getAppContext()));
        return enable;
    }
}
