/*
 * Process-wide singleton that routes ad monitoring events. Click, expose and video play URLs go
 * through recordMessage to a MessageRecorder, which stores expanded URLs. A single-thread
 * scheduler started by init asks the TrackingManager every 10 seconds to resend normal and failed
 * tracking while the app is not in the background. onTrackAll splits monitor URLs into
 * real-exposure, display and video lists and hands them to TrackingSender for visibility tracking.
 * Two grey-feature flags, read once and cached, decide which of these run. init must be called
 * before recording or sending has any effect, since both collaborators stay null until then.
 */
package com.weibo.mobileads.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.weibo.mobileads.ConfigSettings;
import com.weibo.mobileads.ExposureTracker;
import com.weibo.mobileads.ExposureTracker2;
import com.weibo.mobileads.LocationHelper;
import com.weibo.mobileads.MessageRecorder;
import com.weibo.mobileads.TrackingManager;
import com.weibo.mobileads.TrackingSender;
import com.weibo.mobileads.exposure.ViewMetrics;
import com.weibo.mobileads.model.MonitorInfo;
import com.weibo.mobileads.util.AdLog;
import com.weibo.mobileads.util.AdUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WeiboAdTracking implements Serializable {

	/**
	 * volatile so the double-checked locking in getInstance publishes a complete instance.
	 */
	private static volatile WeiboAdTracking instance = null;
	/**
	 * Bit 1 records that the visibility flag has been read, bit 2 the real exposure flag.
	 */
	private int isFirstLoad = 0;
	private boolean is_wb_biz_ad_visibility_enable = false;
	private boolean is_wb_biz_real_expolog_enable = false;

	/**
	 * When true, the periodic task skips both send calls.
	 */
	boolean isBackground;
	ScheduledExecutorService ioMonitorWrokThread;
	private TrackingManager sendEventMessage;
	private MessageRecorder recordEventMessage;
	private ActionLogListener actionLogListener;

	private WeiboAdTracking() {
	}

	public static WeiboAdTracking getInstance() {
		if (null == instance) {
			synchronized (WeiboAdTracking.class) {
				if (null == instance) {
					instance = new WeiboAdTracking();
				}
			}
		}
		return instance;
	}

	public void setActionLogListener(ActionLogListener listener) {
		this.actionLogListener = listener;
	}

	/**
	 * Dropped when no listener has been set.
	 */
	public void recordActionLog(String tag_id, String eventID, Bundle ext) {
		if (actionLogListener != null) {
			actionLogListener.onActionLog(tag_id, eventID, ext);
		}
	}

	public void onClick(String url, Map<String, String> params) {
		recordMessage(url, params);
	}

	public void onClickAll(List<MonitorInfo> monitors) {
		onClickAll(monitors, new HashMap<String, String>());
	}

	/**
	 * The caller's map is changed: track_type "2" is put into it, and that one map is passed to
	 * every monitor's click.
	 */
	public void onClickAll(List<MonitorInfo> monitors, Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("track_type", "2");

		if (monitors != null && monitors.size() > 0) {
			for (int i = 0; i < monitors.size(); i++) {
				MonitorInfo monitor = monitors.get(i);
				if (monitor != null) {
					onClick(monitor.getMonitorClickUrl(), params);
				}
			}
		}
		// 实时点击在这里直接提交
		sendRealTimeMessage(params);
	}

	public void onExpose(String url, Map<String, String> params) {
		recordMessage(url, params);
	}

	public void onExposeAll(List<MonitorInfo> monitors) {
		onExposeAll(monitors, new HashMap<String, String>());
	}

	public void onExposeAll(List<MonitorInfo> monitors, Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// Unlike clicks, exposures are never sent at once; they wait for the periodic task.
		params.put("track_type", "1");

		if (monitors != null && monitors.size() > 0) {
			for (int i = 0; i < monitors.size(); i++) {
				MonitorInfo monitor = monitors.get(i);
				if (monitor != null) {
					onExpose(monitors.get(i).getMonitorUrl(), params);
				}
			}
		}
	}

	public void onVideoPlayAll(List<MonitorInfo> monitors, int index) {
		onVideoPlayAll(monitors, index, new HashMap<String, String>());
	}

	/**
	 * For each video monitor map, only URLs whose key equals index are recorded; index 3 with {0:
	 * a, 3: b} records b. A null monitors list leaves params untouched.
	 */
	public void onVideoPlayAll(List<MonitorInfo> monitors, int index, Map<String, String> params) {
		if (monitors != null) {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			params.put("track_type", "3");

			for (MonitorInfo monitor : monitors) {
				if (monitor != null) {
					List<Map<Integer, String>> list = monitor.getVideoMonitorsList();
					if (list != null) {
						for (Map<Integer, String> map : list) {
							if (map != null) {
								Set<Integer> keys = map.keySet();
								if (keys != null && keys.size() > 0) {
									for (Integer key : keys) {
										if (key.intValue() == index) {
											onVideoPlay(map.get(key), params);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public void onVideoPlay(String url, Map<String, String> params) {
		recordMessage(url, params);
	}

	public void loadDisplayConfiFromNet(Context context) {
		if (isTrackDisplayEnable()) {
			ConfigSettings.fetchFromNet(context);
		}
	}

	public void onTrackAll(Context context, List<MonitorInfo> list, final View parentView, Map<String, String> extraMaps) {
		if (list != null && list.size() > 0) {
			// wb_real_expolog_url
			List<String> wbRealExpoUrls = new ArrayList<String>();
			// 可见判断的url
			List<String> displayUrls = new ArrayList<String>();
			// 视频播放的
			List<String> videoUrls = new ArrayList<String>();

			// A real-exposure URL is collected whenever present. A display URL is preferred, and a
			// video URL is collected only for monitors without one.
			for (MonitorInfo mInfo : list) {
				if (mInfo != null) {
					if (!TextUtils.isEmpty(mInfo.getWbRealExpo())) {
						wbRealExpoUrls.add(mInfo.getWbRealExpo());
					}
					if (!TextUtils.isEmpty(mInfo.getMonitorDisplayUrl())) {
						displayUrls.add(mInfo.getMonitorDisplayUrl());
					} else {
						if (!TextUtils.isEmpty(mInfo.getMonitorVideoUrl())) {
							videoUrls.add(mInfo.getMonitorVideoUrl());
						}
					}
				}
			}
			// With the flag on but no real-exposure URLs, the view is removed from
			// ExposureTracker2 instead.
			if (isWbVisibilityEnable()) {
				if (wbRealExpoUrls.size() > 0) {
					TrackingSender.sendRealExposure(context, wbRealExpoUrls, parentView, extraMaps);
				} else {
					ExposureTracker2.untrackView(parentView);
				}
			}
			// Display URLs win over video URLs, and video tracking starts at 0. With neither, the
			// view is only marked visible.
			if (isTrackDisplayEnable()) {
				if (displayUrls.size() > 0) {
					TrackingSender.sendDisplay(context, displayUrls, parentView, extraMaps);
				} else if (videoUrls.size() > 0) {
					TrackingSender.sendVideo(context, videoUrls, parentView, 0, extraMaps);
				} else {
					ExposureTracker.markViewVisible(parentView);
				}
			}
		} else {
			// A null or empty list cancels any tracking already running for the view.
			removeTrackView(parentView);
		}
	}

	/**
	 * Same flow as the View overload, for a ViewMetrics probe instead of a View.
	 */
	public void onTrackAll(Context context, List<MonitorInfo> list, final ViewMetrics parentView, Map<String, String> extraMaps) {
		if (list != null && list.size() > 0) {
			// wb_real_expolog_url
			List<String> wbRealExpoUrls = new ArrayList<String>();
			// 可见判断的url
			List<String> displayUrls = new ArrayList<String>();
			// 视频播放的
			List<String> videoUrls = new ArrayList<String>();

			for (MonitorInfo mInfo : list) {
				if (mInfo != null) {
					if (!TextUtils.isEmpty(mInfo.getWbRealExpo())) {
						wbRealExpoUrls.add(mInfo.getWbRealExpo());
					}
					if (!TextUtils.isEmpty(mInfo.getMonitorDisplayUrl())) {
						displayUrls.add(mInfo.getMonitorDisplayUrl());
					} else {
						if (!TextUtils.isEmpty(mInfo.getMonitorVideoUrl())) {
							videoUrls.add(mInfo.getMonitorVideoUrl());
						}
					}
				}
			}
			if (isWbVisibilityEnable()) {
				if (wbRealExpoUrls.size() > 0) {
					TrackingSender.sendRealExposure(context, wbRealExpoUrls, parentView, extraMaps);
				} else {
					ExposureTracker2.untrackProbe(parentView);
				}
			}
			if (isTrackDisplayEnable()) {
				if (displayUrls.size() > 0) {
					TrackingSender.sendDisplay(context, displayUrls, parentView, extraMaps);
				} else if (videoUrls.size() > 0) {
					TrackingSender.sendVideo(context, videoUrls, parentView, 0, extraMaps);
				} else {
					ExposureTracker.markAdVisible(parentView);
				}
			}
		} else {
			removeTrackView(parentView);
		}
	}

	public void removeTrackView(View view) {
		if (view != null) {
			TrackingSender.cancel(view);
		}
	}

	public void removeTrackView(ViewMetrics probe) {
		if (probe != null) {
			TrackingSender.cancel(probe);
		}
	}

	public void recordAllRunningActLog() {
		if (isTrackDisplayEnable()) {
			ExposureTracker.reportPerformance();
		}

	}

	public void retryTrackCachedRequests(Context context) {
		if (isTrackDisplayEnable() && context != null) {
			TrackingSender.retryCached(context);
		}
	}

	private void recordMessage(String url, Map<String, String> params) {
		// Only http and https URLs are recorded; anything else, null included, is dropped without
		// notice.
		if (URLUtil.isNetworkUrl(url)) {
			try {
				if (recordEventMessage != null) {
					recordEventMessage.recordEvent(url, params);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isBackground() {
		return isBackground;
	}

	public void setIsBackground(boolean isBackground) {
		this.isBackground = isBackground;
	}

	public void clearAll() {
		try {
			if (sendEventMessage != null) {
				sendEventMessage.clearAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearErrorList() {
		try {
			if (sendEventMessage != null) {
				sendEventMessage.clearFailedTracking();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDebug(boolean enable) {
		AdLog.setDebugEnabled(enable);
	}

	public void init(Context context) {
		// Called outside the try, so a null context throws to the caller.
		Context appContext = context.getApplicationContext();
		try {
			// A second init while the scheduler runs returns here, which also skips the config
			// fetch at the end. After stopLoopTimer, init builds new collaborators and a new
			// scheduler.
			if (ioMonitorWrokThread != null && !ioMonitorWrokThread.isShutdown()) {
				return;
			}
			sendEventMessage = TrackingManager.init(appContext);
			recordEventMessage = new MessageRecorder(appContext);
			ioMonitorWrokThread = Executors.newSingleThreadScheduledExecutor();
			// The first run comes 10 s after init, and each later run 10 s after the previous one
			// ends. Catching Throwable keeps one failure from cancelling all later runs of the
			// periodic task.
			ioMonitorWrokThread.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					if (!isBackground) {
						try {
							sendNormalMessage();
							sendFailedMessage();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}, 10L, 10L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadDisplayConfiFromNet(context);
	}

	private void sendRealTimeMessage(Map<String, String> params) {
		// Only direct_send "1" sends at once; other events wait for the periodic task.
		if (params != null && "1".equals(params.get("direct_send"))) {
			sendNormalMessage();
		}
	}

	public void sendNormalMessage() {
		try {
			if (sendEventMessage != null) {
				sendEventMessage.retryNormalTracking();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void sendFailedMessage() {
		try {
			if (sendEventMessage != null) {
				sendEventMessage.retryFailedTracking();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void stopLoopTimer() {
		try {
			if (ioMonitorWrokThread != null && !ioMonitorWrokThread.isShutdown()) {
				// shutdown lets a run in progress finish but schedules no more.
				ioMonitorWrokThread.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopCurrentSendThread() {
		try {
			if (sendEventMessage != null) {
				sendEventMessage.clearHook();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopListenerLocation(Context context) {
		try {
			LocationHelper.getInstance(context).stopListening();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 可见性是否开启。
	 */
	public boolean isTrackDisplayEnable() {
		// Only the first call reads the grey feature; later calls return the cached value for the
		// life of the instance. For example, isFirstLoad 0 becomes 1 here, then 3 after
		// isWbVisibilityEnable.
		if ((isFirstLoad & 1) == 0x00) {
			isFirstLoad |= 1;
			is_wb_biz_ad_visibility_enable = AdUtil.isGreyFeatureEnabled("wb_biz_ad_visibility_enable");
		}
		return is_wb_biz_ad_visibility_enable;
	}

	public boolean isWbVisibilityEnable() {
		if ((isFirstLoad & 2) == 0x00) {
			isFirstLoad |= 2;
			is_wb_biz_real_expolog_enable = AdUtil.isGreyFeatureEnabled("wb_biz_real_expolog_enable");
		}
		return is_wb_biz_real_expolog_enable;
	}
}
