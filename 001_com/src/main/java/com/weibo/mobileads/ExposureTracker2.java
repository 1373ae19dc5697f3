/*
 * Measures how visible an ad is and reports impression timings to tracking URLs. A tracker watches
 * either a real View, held weakly, or a ViewMetrics probe. startTracking registers it under a new
 * id in static shared tables and starts a Handler loop that measures again every intervalMs. Each
 * tick builds a ViewabilitySnapshot and derives two flags: visible, meaning at least
 * minVisiblePercent of the area is on screen, and exposed, meaning any area is on screen; both
 * also need window focus, the shown state and non-zero alpha. When the ad stops being exposed, is
 * unregistered, loses its view or runs past maxDurationMs, reportExposure sends the timings and
 * resets them.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.weibo.mobileads.controller.WeiboAdTracking;
import com.weibo.mobileads.exposure.ViewMetrics;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ExposureTracker2 {
	/**
	 * Ids still being tracked; each tick checks its own id here and, once the id is gone, reports
	 * once and stops rescheduling.
	 */
	private static Vector<Long> pendingIds = new Vector<Long>();
	/** 待监控的广告view */
	public static HashMap<Long, WeakReference<View>> viewRefs = new HashMap<Long, WeakReference<View>>();
	/** 待监控的广告状态 */
	public static HashMap<Long, ViewMetrics> adProbes = new HashMap<Long, ViewMetrics>();
	/** 待上报的url链表 */
	private List<String> trackUrls;
	
	/**
	 * Weak, so tracking does not keep the ad view alive; once the view is collected, checkExpired
	 * reports and unregisters.
	 */
	private WeakReference<View> viewRef;
	
	private ViewMetrics probe;//广告view的测量描述 
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the tracker, so
	 * trackers must be created on a thread that has one. Message 0 is the only tick used.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (extraParams == null) {
				extraParams = new HashMap<String, String>();
			}
			switch (msg.what) {
			case 0:
				// Removes any tick already queued, so at most one loop runs per tracker.
				handler.removeMessages(0);
				//先判断这个广告状态是否已经被移除了
				if(!pendingIds.contains(currentId)){
					reportExposure();
				}else{
					updateExposure();
					if (isExposed()) {
						// 第一次开始计算曝光
						if (startTime <= 0) {
							startTime = System.currentTimeMillis();
						}
					}
					if (isVisible()) {
						// 第一次可见
						if (visibleTime <= 0) {
							visibleTime = System.currentTimeMillis();
						}
						// 是否过期
						if (checkExpired()) {
							return;
						}
					} else {
						// 消失
						if (!isExposed() && startTime > 0) {
							reportExposure();
						}
						// 是否过期
						if ((startTime > 0 || (probe == null && (viewRef == null || viewRef.get() == null)))
								&& checkExpired()) {
							return;
						}
					}
					// 计算持续时间
					handler.sendEmptyMessageDelayed(0, intervalMs);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Polling period in ms; both constructors set it to 100.
	 */
	private int intervalMs;//监控间隔时间
	/**
	 * Id from generateId; it stays 0 until startTracking registers the tracker.
	 */
	private long currentId = 0;
	
	/**
	 * Threshold percentage, 50 by default, compared with the snapshot's visible percent.
	 */
	private int minVisiblePercent;//可见状态的最低比例
	private ViewabilitySnapshot exposure;
	private boolean visible = false;
	private boolean exposed = false;
	/**
	 * Start of the open exposure interval in ms; 0 means no interval is open, and reportExposure
	 * then sends nothing.
	 */
	private long startTime = 0;//广告开始显示的时间
	/**
	 * First time the ad was seen visible within the interval, or 0 if never; it is sent as mtime.
	 */
	private long visibleTime = 0;//广告可见的开始时间
	/**
	 * 5 * 60 * 1000 = 300000 ms. checkExpired compares now with startTime plus this value, so once
	 * startTime is reset to 0 that test is already true.
	 */
	private long maxDurationMs;
	private Map<String, String> extraParams;
	private Context context;
	
	
	/**
	 * Keeps the application context so the tracker holds no Activity; with a null context the
	 * field stays null and measureExposure skips every measurement.
	 */
	ExposureTracker2(Context context, List<String> urls,
			View v, Map<String, String> extraParams) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}
		this.trackUrls = urls;
		this.viewRef = new WeakReference<View>(v);
		this.extraParams = extraParams;
		this.intervalMs = 100;
		this.minVisiblePercent = 50;
		this.startTime = System.currentTimeMillis();
		this.maxDurationMs = 5 * 60 * 1000;
	}

	/**
	 * Measures through the given ViewMetrics instead of a view; this constructor keeps the context
	 * exactly as passed.
	 */
	ExposureTracker2(Context context, List<String> urls, ViewMetrics probe,
			Map<String, String> extraParams) {
		
		this.context = context;
		this.trackUrls = urls;
		this.probe = probe;
		this.extraParams = extraParams;
		this.intervalMs = 100;
		this.minVisiblePercent = 50;
		this.startTime = System.currentTimeMillis();
		this.maxDurationMs = 5 * 60 * 1000;
	}

	private static long idCounter = 1;

	/**
	 * Synchronized so concurrent trackers get distinct ids starting at 1, which leaves 0 free as
	 * the "already tracked" result of startTracking.
	 */
	private static synchronized long generateId() {
		return idCounter++;
	}

	/**
	 * Returns 0 and registers nothing when the same view, by equals on the referent, or an equal
	 * probe is already tracked. Otherwise it assigns an id, takes a first measurement to seed
	 * visibleTime, registers the tracker and schedules the first tick. Callers keep the returned
	 * id for unregister.
	 */
	long startTracking() {
	    boolean existed = false;
	    if(viewRef != null && viewRef.get() != null){
	        if(viewRefs != null && viewRefs.size() > 0){
	            Iterator<Long> iter = viewRefs.keySet().iterator(); 
	            for(long key; iter.hasNext(); ){
	            	key = iter.next();
	                WeakReference<View> vr = viewRefs.get(key);
	                // Entries whose view has been collected return null from get and never match.
	                if (vr != null && viewRef.get().equals(vr.get())) {
	                    existed = true;
	                    break;
	                }
	            }
	        }
	    }else if(probe != null && (adProbes != null && adProbes.size() > 0)){
	        Iterator<Long> iter = adProbes.keySet().iterator(); 
	        for(long key; iter.hasNext(); ){
	        	key = iter.next();
	        	ViewMetrics pr = adProbes.get(key);
	            if (probe.equals(pr)) {
	                existed = true;
	                break;
	            }
	        }
	    }
	    //避免重复监控同一个广告状态
	    if (existed) {
	        return 0;
	    }
	    
		currentId = generateId();
		updateExposure();
		if (isVisible()) {
			visibleTime = System.currentTimeMillis();
		} else {
			visibleTime = 0;
		}
		// The id is registered before the first tick is queued, so the handler's membership test
		// finds it.
		pendingIds.addElement(currentId);
		if (viewRef != null && viewRef.get() != null) {
			viewRefs.put(currentId, viewRef);
		} else if (probe != null) {
			adProbes.put(currentId, probe);
		}
		handler.sendEmptyMessageDelayed(0, intervalMs);
		return currentId;
	}

	/**
	 * Removes the id from all three tables; that tracker's next tick then finds the id missing,
	 * reports any open interval and stops. An unknown id changes nothing.
	 */
	static void unregister(long id) {
		pendingIds.removeElement(id);
		viewRefs.remove(id);
		adProbes.remove(id);
	}
	
	/**
	 * 移除所监控的广告view
	 * @param 广告view
	 */
	public static void untrackView(View ad) {
		 // Linear scan that stops at the first entry whose view equals ad, so at most one
		 // registration is removed per call.
		 if(ad != null && (viewRefs != null && viewRefs.size() > 0)){
		        Iterator<Long> iter = viewRefs.keySet().iterator(); 
		        for(long key; iter.hasNext(); ){
		        	key = iter.next();
		            WeakReference<View> vr = viewRefs.get(key);
		            if (vr != null && ad.equals(vr.get())) {
		            	unregister(key);
		                break;
		            }
		        }
		    }
	}
	
	/**
	 * 移除所监控的广告状态对象
	 * @param 广告状态对象
	 */
	public static void untrackProbe(ViewMetrics ad) {
		 if(ad != null && (adProbes != null && adProbes.size() > 0)){
		        Iterator<Long> iter = adProbes.keySet().iterator(); 
		        for(long key; iter.hasNext(); ){
		        	key = iter.next();
		        	ViewMetrics pr = adProbes.get(key);
		            if (ad.equals(pr)) {
		            	unregister(key);
		                break;
		            }
		        }
		    }
	}
	
	/**
	 * Replaces the snapshot on every call; with neither a live view nor a probe, visible and
	 * exposed keep their previous values.
	 */
	private void updateExposure() {
		exposure = new ViewabilitySnapshot();
		exposure.setTimestamp(System.currentTimeMillis());
		if (viewRef != null && viewRef.get() != null) {
			measureView();
		} else if (probe != null) {
			measureExposure(probe);
		}
	}

	/** 广告view是否曝光 */
	private boolean isExposed() {
		return exposed;
	}

	/** 是否可见 */
	private boolean isVisible() {
		return visible;
	}

	/**
	 * 测量广告是否可见
	 */
	private void measureView() {
		if (viewRef == null || viewRef.get() == null) {
			return;
		}
		
		// Adapts the live view to ViewMetrics so both tracker kinds share measureExposure; each
		// accessor reads the weak reference again and falls back to 0, false or 1 once the view is
		// gone.
		ViewMetrics metrics = new ViewMetrics() {
			@Override
			public int getWidth() {
				return viewRef != null && viewRef.get() != null ? viewRef.get()
						.getMeasuredHeight() : 0;// 默认宽高颠倒了
			}

			@Override
			public int getHeight() {
				return viewRef != null && viewRef.get() != null ? viewRef.get()
						.getMeasuredWidth() : 0;
			}

			@Override
			public void setBounds(Rect dest) {
				if (viewRef != null && viewRef.get() != null) {
					viewRef.get().getGlobalVisibleRect(dest);
				}
			}
			
			@Override
			public void setPosition(int[] dest) {
				if (viewRef != null && viewRef.get() != null) {
					viewRef.get().getLocationOnScreen(dest);
				}
			}
			
			@Override
        	public void getPosition(int[] dest) {
				if (viewRef != null && viewRef.get() != null) {
					viewRef.get().getLocationInWindow(dest);
				}
        	}
			
			@Override
			public float getAlpha() {
				// View has no getAlpha below API 11, so there the view is treated as fully opaque
				// (1).
				return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && viewRef != null && viewRef.get() != null ? viewRef
						.get().getAlpha() : 1;// api11开始
			}

			@Override
			public boolean isVisible() {
				// Window focus counts as visibility here, so an ad in a window without focus is
				// never visible or exposed.
				return viewRef != null && viewRef.get() != null ? viewRef.get()
						.hasWindowFocus() : false;
			}

			@Override
			public int getVisibility() {
				return viewRef != null && viewRef.get() != null ? viewRef.get()
						.getVisibility() : 0;
			}

			@Override
			public boolean isAttached() {
				return viewRef != null && viewRef.get() != null ? viewRef.get()
						.isShown() : false;
			}
		};
		measureExposure(metrics);
	}

	/**
	 * 测量广告view的可见状态
	 * @param 广告编状态对象
	 */
	private void measureExposure(ViewMetrics metrics) {
		if (metrics == null) {
			return;
		}
		if (context == null) {
			return;
		}
		// The screen size from the context's resources bounds the visible rectangle.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;// 屏幕尺寸

		int viewW = metrics.getWidth();
		int viewH = metrics.getHeight();
		
		String sizeWH = viewH + "*" + viewW;
		exposure.setAdSize(sizeWH);

		// 可见面积
		Rect childRect = new Rect();
		metrics.setBounds(childRect);
		int left = childRect.left;
		int right = childRect.right;
		int top = childRect.top;
		int bottom = childRect.bottom;
		// Each edge is clamped to [0, screenW] or [0, screenH]; with screenW 1080, a rectangle
		// from -100 to 500 gives left 0, right 500 and visibleW 500.
		left = Math.max(left, 0);
		right = Math.max(right, 0);
		top = Math.max(top, 0);
		bottom = Math.max(bottom, 0);
		left = Math.min(left, screenW);
		right = Math.min(right, screenW);
		top = Math.min(top, screenH);
		bottom = Math.min(bottom, screenH);

		int visibleW = right - left;
		int visibleH = bottom - top;
		
		// The Integer.MAX_VALUE sentinels remain if setPosition writes nothing, and the off-screen
		// tests below then set the visible size to 0.
		int[] wlocation = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
		metrics.setPosition(wlocation);
		// For the view adapter, viewH holds the measured width, so x plus viewH is the right edge;
		// an ad entirely left of or past the screen has no visible width.
		if ((wlocation[0] >= screenW || wlocation[0] + viewH <= 0)) {
			visibleW = 0;
		}
		if ((wlocation[1] >= screenH || wlocation[1] + viewW <= 0)) {
			visibleH = 0;
		}
		
		String sizeVis = visibleW + "*" + visibleH;
		exposure.setExtraInfo(sizeVis);
		
		int[] lLocation = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
		metrics.getPosition(lLocation);
		String lsizeVis = lLocation[0] + "*" + lLocation[1];
		exposure.setVisibleSize(lsizeVis);

		// 百分比 可见面积及比例
		int pixels = visibleW * visibleH;
		if (viewW != 0 && viewH != 0) {
			exposure.setVisiblePercent(pixels * 100 / (viewW * viewH));
		} else {
			exposure.setVisiblePercent(0);
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			float alpha = metrics.getAlpha();
			exposure.setAlpha(alpha);
		}
		exposure.setWindowFocus(metrics.isVisible() ? 1 : 0);
		exposure.setShownFlag(metrics.getVisibility() == View.VISIBLE
				&& metrics.isAttached() ? 1 : 0);

		// The two flags differ only in the percent test: 30% on screen, with focus, shown and
		// opaque, is exposed but not visible.
		visible = exposure.getVisiblePercent() >= minVisiblePercent
				&& exposure.getWindowFocus() == 1
				&& exposure.getShownFlag() == 1 && exposure.getAlpha() > 0;

		exposed = exposure.getVisiblePercent() > 0
				&& exposure.getWindowFocus() == 1
				&& exposure.getShownFlag() == 1 && exposure.getAlpha() > 0;
	}

	/**
	 * Ends tracking when the time since startTime exceeds maxDurationMs or a view tracker's view
	 * is gone. It reports the open interval, unregisters and returns true, so the caller does not
	 * reschedule.
	 */
	private boolean checkExpired() {
		boolean result = false;
		if (System.currentTimeMillis() > startTime + maxDurationMs
				|| (probe == null && !(viewRef != null && viewRef.get() != null))) {
			reportExposure();
			unregister(currentId);
			result = true;
		}
		return result;
	}

	/**
	 * Sends stime, mtime and etime. An interval in which the ad never became visible and which
	 * lasted under 200 ms is dropped: startTime 1000, visibleTime 0 and now 1150 gives 150 < 200,
	 * so nothing is sent. Each branch resets both times to 0, so an interval is never sent twice.
	 */
	private synchronized void reportExposure() {
		if (startTime > 0) {
			// 需要上报 开始时间、第一次可见时间、结束时间、上报地址
			Map<String, String> params = new HashMap<String, String>();
			params.put("stime", startTime + "");
			
			if(visibleTime < 0){
			    visibleTime = 0;
			}
			
			params.put("mtime", visibleTime + "");
			long endTime = System.currentTimeMillis();
			params.put("etime", endTime + "");
			if(visibleTime == 0 && (endTime - startTime) < 200){
			    //不上报
			    startTime = visibleTime = 0;
			}else if("0".equals(params.get("stime"))){
			    startTime = visibleTime = 0;
			}else{
			    if (trackUrls != null && trackUrls.size() > 0) {
                    for (String url : trackUrls) {
                        if (!TextUtils.isEmpty(url)) {
                            String requestUrl = buildTrackingUrl(url, params);
                            // Each non-empty URL gets its own request carrying the same timing
                            // params and extraParams.
                            WeiboAdTracking.getInstance().onExpose(requestUrl,
                                    extraParams);
                        }
                    }
                }
    			startTime = visibleTime = 0;
			}
		}
	}

	private synchronized String buildTrackingUrl(String url, Map<String, String> params) {
		StringBuilder url_sb = new StringBuilder();

		if (!TextUtils.isEmpty(url)) {
			if (url.contains("=")) {
				url_sb.append(url).append("&");
			} else {
				url_sb.append(url).append("?");
			}

			if (params != null && params.size() != 0) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					try {
						url_sb.append(entry.getKey())
								.append("=")
								.append(URLEncoder.encode(entry.getValue()
										.toString(), "utf-8"));
						url_sb.append("&");

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
				}
				// Removes the trailing "&" left after the last pair.
				url_sb.deleteCharAt(url_sb.length() - 1);
			}
		}
		return url_sb.toString();
	}
}
