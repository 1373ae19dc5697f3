/*
 * Measures whether an ad view stays on screen long enough to count as an exposure, and sends
 * tracking events to match. A tracker is built from either an Android View, held weakly, or a
 * ViewMetrics source. startTracking then adds it to static registries shared by all trackers and
 * schedules a Handler poll every pollInterval ms. Each poll takes a ViewabilitySnapshot through
 * measureAd and times the current unbroken visible run; once that run reaches requiredVisibleMs,
 * the tracker sends a "vx1" event per ad plus an exposure log. If the timeout passes or the view
 * is gone first, finishTracking sends "vx4" instead. Video trackers keep polling after exposure so
 * VideoTracker can send its midpoint and end events.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.weibo.mobileads.viewability.ViewMetrics;
import com.weibo.mobileads.controller.WeiboAdTracking;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ExposureTracker {
	/*
	 * Visibility determines whether the view is invisible, visible or gone.
	 * VISIBLE means that the view is visible.
	 * INVISIBLE means that the view is invisible, but it still takes up space for layout purposes.
	 * GONE means that the view is invisible, and it doesn't take any space for layout purposes.
	 * Set visibility to GONE call invisibleView.setVisibility(View.GONE);
	*/

	private long visibleDuration = 0;     
	private boolean isVisible = false;     //while the latest snapshot is a visible state 
	private boolean wasVisible = false;    //visible state at the last recorded snapshot
	private long visibleStartTime = 0;
	/**
	 * Snapshots kept for reporting: the one at registration, one at each visibility change, one at
	 * exposure and one at finish when no exposure was sent, all appended by recordSnapshot.
	 */
	private List<ViewabilitySnapshot> snapshots = new ArrayList<ViewabilitySnapshot>();    
	private ViewabilitySnapshot snapshot; 
	private Context context;
	private WeakReference<View> viewRef = null;
	private String adId;  
	private String adUrl;
	private List<AdTarget> adList;
	/**
	 * Points to this tracker so the anonymous Handler can attach it to each event it sends.
	 */
	private ExposureTracker selfRef;
	private Map<String, String> trackParams;
	private int viewType = 0;
	private int pollInterval;  //ms
	private int requiredVisibleMs; //ms
	private int minVisiblePercent;
	private boolean videoMode = false;
	private VideoTracker videoTracker = null;
	private int viewDelay;
	private long createTime;
	private boolean midpointSent = false;
	private long currentId;
	/**
	 * Holds the non-empty ad ids, each followed by "_", so ids a1 and a2 give "a1_a2_";
	 * startTracking compares it against trackTags to find trackers already registered for the same
	 * ads.
	 */
	private String adIdsKey = "";

	private ViewMetrics viewProvider = null;

	/**
	 * Ids start at 1, and startTracking uses 0 as its "no new id" result.
	 */
	static private long idCounter = 1;

	/**
	 * Holds the ids still being polled; a poll whose id has left this list stops without sending
	 * anything.
	 */
	private static Vector<Long> activeIds = new Vector<Long>();
	/**
	 * Holds the ids marked by markViewVisible or markAdVisible; a poll for a pending id skips
	 * measuring and only waits for finishTracking.
	 */
	private static Vector<Long> pendingIds = new Vector<Long>();
	/**
	 * Maps each registered id to its adIdsKey, for duplicate detection in startTracking.
	 */
	static public HashMap<Long,String> trackTags= new HashMap<Long,String>();
	/**
	 * Registers each id's weak view reference here, or its ViewMetrics source in adViewMap below;
	 * the mark methods and startTracking search these maps, and removeById clears an id from both.
	 */
	static public HashMap<Long,WeakReference<View>> viewMap= new HashMap<Long,WeakReference<View>>();
	public static HashMap<Long, ViewMetrics> adViewMap= new HashMap<Long,ViewMetrics>();

	/**
	 * Reads the exposure rules for the first ad with a non-empty id. For example, 2 configured
	 * seconds give requiredVisibleMs 2000, while 0 or less falls back to the SDK video or display
	 * default. A visible percent outside 1 to 99 falls back to the SDK minimum.
	 */
	ExposureTracker(Context con, View view, List<AdTarget> adList,boolean isVideo) {
		context = con;
		String firstAdId = "";

		if (adList != null && adList.size() > 0) {
			for (AdTarget aTarget : adList) {
				if (!TextUtils.isEmpty(aTarget.getAdId())) {
					adIdsKey = adIdsKey + aTarget.getAdId() + "_";
					if (TextUtils.isEmpty(firstAdId)) {
						firstAdId = aTarget.getAdId();
					}
				}
			}
		}

		// Held weakly; once the view is collected, finishTracking ends tracking.
		viewRef = new WeakReference<View>(view);
		int seconds = AdTrackSettings.getInstance(con).getExposureSeconds(firstAdId);
		int interval = seconds * 1000;
		if(seconds <= 0 ){
			if(isVideo){
				interval = SdkSettings.getVideoExposureMs(con);
			}else{
				interval = SdkSettings.getDisplayExposureMs(con);
			}
		}
		requiredVisibleMs = interval;
		pollInterval = SdkSettings.getPollInterval(con);
		int visiblePercent = AdTrackSettings.getInstance(con).getVisiblePercent(firstAdId);
		if (visiblePercent <= 0 || visiblePercent >= 100)
			minVisiblePercent = SdkSettings.getMinVisiblePercent(con);
		else
			minVisiblePercent = visiblePercent;
		createTime=Clock.now();
		// viewDelay is how long after createTime finishTracking ends the tracker, whatever its
		// visibility.
		viewDelay = SdkSettings.getTrackTimeout(con);
		videoMode = isVideo;
		this.adList = adList;
		if(isVideo){
			videoTracker = new VideoTracker(con, adList, createTime);
		}

		selfRef = this;

	}


	/**
	 * Performs the same setup as the View constructor, but measurement goes through the given
	 * ViewMetrics and no view reference is kept.
	 */
	ExposureTracker(Context con, ViewMetrics adView, List<AdTarget> adList,boolean isVideo) {
		context = con;
		String firstAdId = "";

		if (adList != null && adList.size() > 0) {
			for (AdTarget aTarget : adList) {
				if (!TextUtils.isEmpty(aTarget.getAdId())) {
					adIdsKey = adIdsKey + aTarget.getAdId() + "_";
					if (TextUtils.isEmpty(firstAdId)) {
						firstAdId = aTarget.getAdId();
					}
				}
			}
		}

		viewProvider = adView;

		int seconds = AdTrackSettings.getInstance(con).getExposureSeconds(firstAdId);
		int interval = seconds * 1000;
		if(seconds <= 0 ){
			if(isVideo){
				interval = SdkSettings.getVideoExposureMs(con);
			}else{
				interval = SdkSettings.getDisplayExposureMs(con);
			}
		}
		requiredVisibleMs = interval;
		pollInterval = SdkSettings.getPollInterval(con);
		int visiblePercent = AdTrackSettings.getInstance(con).getVisiblePercent(firstAdId);
		if (visiblePercent <= 0 || visiblePercent >= 100)
			minVisiblePercent = SdkSettings.getMinVisiblePercent(con);
		else
			minVisiblePercent = visiblePercent;
		createTime=Clock.now();
		viewDelay = SdkSettings.getTrackTimeout(con);
		videoMode = isVideo;
		this.adList = adList;
		if(isVideo){
			videoTracker = new VideoTracker(con, adList, createTime);
		}

		selfRef = this;

	}
	/**
	 * Synchronized so concurrent callers never receive the same id.
	 */
	private static synchronized long nextId() {
		return idCounter++;
	}  

	//returns the new tracking id, or 0 when the same ads were already registered
	long startTracking() {

		// Duplicates are found by ad key while any ad key is registered, and only by ViewMetrics
		// identity when none is.
		boolean duplicated = false;
		if (trackTags.size() > 0){
			Iterator<Long> idsIt = trackTags.keySet().iterator();

			while(idsIt.hasNext()) {  
				long id = idsIt.next();
				// When the same set of ads is already tracked, the old id is dropped and this
				// tracker takes over, unless the stored reference is this tracker's own viewRef,
				// in which case nothing is registered. WeakReference does not override equals, so
				// the match is by reference object, not by the view it points to.
				if( this.adIdsKey.equals(trackTags.get(id)) ){					
					duplicated = true;

					if(viewMap != null && viewRef != null && viewRef.equals(viewMap.get(id)) ){
						pendingIds.remove(id);
						return 0;
					}
					ExposureTracker.removeById(id);
					pendingIds.remove(id);		


					break;
				}
			} 
		}else if(viewProvider != null){

			// A ViewMetrics source already registered under any id is not registered again.
			if(adViewMap!=null && adViewMap.size()>0){
				Iterator<Long> idsIt = adViewMap.keySet().iterator();
				while(idsIt.hasNext()) {
					long id = idsIt.next();
					if( viewProvider.equals(adViewMap.get(id)) ){
						
						return 0;
					}
				}
			}
		}
		currentId = nextId();
		// The first snapshot sets isVisible; if the view is visible, the visible run starts now.
		captureSnapshot();
		if(isVisibleNow()){
			visibleStartTime = System.currentTimeMillis();
		}else{
			visibleStartTime = 0;
			visibleDuration = 0;
		}
		// The initial state is always recorded, so snapshots is never empty after registration.
		recordSnapshot();
		activeIds.addElement(currentId);
		if(!TextUtils.isEmpty(adIdsKey)){
			trackTags.put(currentId, adIdsKey);
		}
		// The view reference is registered if it is still alive; otherwise a tracker built from
		// ViewMetrics goes into adViewMap.
		if(viewRef != null && viewRef.get()!=null){
			viewMap.put(currentId,viewRef);
		}else if(viewProvider != null){
			adViewMap.put(currentId,viewProvider);
		}


		// AdConfig.failCount keeps the highest number of simultaneously active ids seen since the
		// last reportPerformance, which sends and resets it.
		if (activeIds.size() > AdConfig.failCount) {
			AdConfig.failCount = activeIds.size();
		}

		pollHandler.sendEmptyMessageDelayed(0, pollInterval);
		// A tracker that replaced a duplicate is still registered and polled, but the caller gets
		// 0.
		return duplicated?0:currentId;
	}

	/**
	 * Drops an id from every registry except pendingIds, so its next poll stops without sending
	 * anything.
	 */
	static void removeById(long id){
		activeIds.removeElement(id);
		trackTags.remove(id);
		viewMap.remove(id);
		adViewMap.remove(id);

	}

	/**
	 * Marks as pending the first registered id whose weakly held view equals the given view. Its
	 * poll then resets the visible timer, sends no exposure and keeps rescheduling until
	 * finishTracking ends it by timeout or lost view.
	 */
	public static void markViewVisible( View view){
		if (view != null && viewMap != null && viewMap.size() > 0) {
			Iterator<Long> idsIt = viewMap.keySet().iterator();
			while(idsIt.hasNext()) {
				long id = idsIt.next();
				if( viewMap.get(id) != null && view.equals(viewMap.get(id).get()) && !pendingIds.contains(id) ){
					pendingIds.addElement(id);
					break;
				}
			}
		}
	}

	/**
	 * Works the same as markViewVisible, but matches registered ViewMetrics sources by equals.
	 */
	public static void markAdVisible( Object adView){
		if (adView != null && adViewMap != null && adViewMap.size() > 0) {
			Iterator<Long> idsIt = adViewMap.keySet().iterator();
			while(idsIt.hasNext()) {
				long id = idsIt.next();
				if( adViewMap.get(id) != null && adView.equals(adViewMap.get(id)) && !pendingIds.contains(id) ){
					pendingIds.addElement(id);
					break;
				}
			}
		}
	}

	/**
	 * Each message 0 is one poll; removeMessages drops any queued poll before the next one is
	 * scheduled.
	 */
	private Handler pollHandler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) { 
			// Created lazily so the param copies below never hit null when setTrackParams was not
			// called.
			if(trackParams==null){
				trackParams = new HashMap<String,String>();
			}
			switch (msg.what) { 
			case 0:  
				pollHandler.removeMessages(0); 
				//check element tagged state
				if(pendingIds.contains(currentId)){
					// A pending tracker never accumulates visible time; it only waits for
					// finishTracking.
					visibleStartTime = 0;
					visibleDuration = 0;

					if(finishTracking()){
						break;
					}
					pollHandler.sendEmptyMessageDelayed(0, pollInterval);
					break;
				}

				// An id that was deregistered elsewhere, for example replaced by a duplicate,
				// stops polling silently.
				if(!activeIds.contains(currentId)){
					break;
				}

				//video event
				if(videoTracker!=null&&videoTracker.hasCachedAd()){
					// Runs on every poll, before and after exposure, so midpoint and end events
					// follow the time elapsed since creation, not visibility.
					videoTracker.trackMidpoint(trackParams);
					videoTracker.trackEnd(trackParams);
				}

				// After a video exposure, only the video events and the end check below still run.
				if(midpointSent){
					//do nothing
				}else{
					captureSnapshot();
					if(isVisibleNow()){
						// visibleStartTime 0 means no visible run is in progress; a visible poll
						// then starts one and the next visible poll measures it. With
						// requiredVisibleMs 2000, a run started at 0 ms, and polls at 1000 and
						// 2000 ms, the second poll measures 2000 and fires.
						if(visibleStartTime!=0){
							visibleDuration = System.currentTimeMillis() - visibleStartTime;
							if(visibleDuration>=requiredVisibleMs){
								recordSnapshot();

								if(adList!=null&&adList.size()>0){
									for(AdTarget aTarget : adList){

										// Sends one "vx1" event per ad, each with its own copy of
										// trackParams; track_type 9 for video or 6 for display
										// overwrites any track_type already in the params.
										TrackingEvent trackEvt = new TrackingEvent(aTarget.getAdId(),"vx1",aTarget.getAdUrl());

										Map<String,String> vParams = new HashMap<String,String>();
										if(trackParams.size()>0){
											Set<String> keys = trackParams.keySet();
											for(String key: keys){
												vParams.put(key, trackParams.get(key));
											}
										}
										if(videoMode){
											vParams.put("track_type", "9");
										}else{
											vParams.put("track_type", "6");
										}
										trackEvt.setParams(vParams);
										trackEvt.setTracker(selfRef);
										TrackingSender.send(context, trackEvt);
									}
								}else{
									// Without an ad list, a single event is built from the adId
									// and adUrl fields.
									TrackingEvent trackEvt = new TrackingEvent(adId, "vx1",adUrl);

									Map<String,String> vParams = new HashMap<String,String>();
									if(trackParams.size()>0){
										Set<String> keys = trackParams.keySet();
										for(String key: keys){
											vParams.put(key, trackParams.get(key));
										}
									}
									if(videoMode){
										vParams.put("track_type", "9");
									}else{
										vParams.put("track_type", "6");
									}
									trackEvt.setParams(vParams);
									trackEvt.setTracker(selfRef);
									TrackingSender.send(context, trackEvt);
								}
							
								// Logs the exposure once, not once per ad.
								reportExposure(context, videoMode);
								// Display ads, videos with no ad of positive duration, and videos
								// whose end events are all sent stop here; otherwise midpointSent
								// keeps the tracker polling for the video end.
								if(videoTracker==null||!videoTracker.hasCachedAd()||videoTracker.isEndComplete()){
									activeIds.removeElement(currentId);
									trackTags.remove(currentId);
									viewMap.remove(currentId);
									adViewMap.remove(currentId);
									if(TrackingSender.debug){
										Log.d("MZSDK:20171020", " Info: visible return.");
									}
									break;
								}else{
									midpointSent = true;
								}


							}
						}else{
							visibleStartTime = System.currentTimeMillis();
						}
					}else{
						// Any invisible poll breaks the run, so the required time must be
						// continuous.
						visibleStartTime = 0;
						visibleDuration = 0;
					}
				}

				// Checked after measuring, so an exposure reached on the same poll as the timeout
				// wins. After a video exposure, this still ends the tracker at the timeout,
				// without a "vx4".
				if(finishTracking()){
					break;
				}
				
				// Records only when visibility changed since the last recorded snapshot.
				if (wasVisible != isVisible){
					recordSnapshot();			
				}	
				// In the video case, the tracker deregisters once every end event has gone out.
				if(midpointSent && videoTracker!=null && videoTracker.isEndComplete()){
					activeIds.removeElement(currentId);
					trackTags.remove(currentId);
					viewMap.remove(currentId);
					adViewMap.remove(currentId);
					if(TrackingSender.debug){
						Log.d("MZSDK:20171020", " Info: midpoint return.");
					}
					break;
				}
				pollHandler.sendEmptyMessageDelayed(0, pollInterval);

				break;  
			}  
		}  
	};  


	/**
	 * Replaces the current snapshot and recomputes isVisible; the snapshot joins snapshots only
	 * through recordSnapshot. With neither source left, it keeps its defaults and isVisible keeps
	 * its previous value.
	 */
	private void captureSnapshot(){
		snapshot = new ViewabilitySnapshot();
		snapshot.setTimestamp(System.currentTimeMillis());
		if (viewRef != null && viewRef.get()!=null) {
			measureView();
		} else if(viewProvider != null){
			measureAd(viewProvider);
		}
	}

	private boolean isVisibleNow(){
		return isVisible;
	}

	private void measureView(){
		if(viewRef != null && viewRef.get()!=null){
			if ( null != viewRef ) {
				// Adapts the live View to ViewMetrics; each call rechecks the weak reference and
				// returns 0, false, or VISIBLE if the view was collected meanwhile.
				measureAd(new ViewMetrics(){

					@Override
					public int getHeight() {
						if ( null != viewRef && null != viewRef.get() )
							return viewRef.get().getMeasuredHeight();
						return 0;
					}

					@Override
					public int getWidth() {
						if ( null != viewRef && null != viewRef.get() )
							return viewRef.get().getMeasuredWidth();
						return 0;
					}

					@Override
					public void getGlobalVisibleRect(Rect rect) {
						if ( null != viewRef && null != viewRef.get() )
							viewRef.get().getGlobalVisibleRect(rect);
					}

					@Override
					public void getLocationOnScreen(int[] loc) {
						if ( null != viewRef && null != viewRef.get() )
							viewRef.get().getLocationOnScreen(loc);
					}

					@Override
					public void getLocationInWindow(int[] loc) {
						if ( null != viewRef && null != viewRef.get() )
							viewRef.get().getLocationInWindow(loc);
					}

					@Override
					public float getAlpha() {
						float alp = 1f;
						if ( Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ) {
							if ( null != viewRef && null != viewRef.get() )
								alp = viewRef.get().getAlpha();
						}
						return alp;
					}

					@Override
					public boolean hasWindowFocus() {
						if ( null != viewRef && null != viewRef.get() )
							return viewRef.get().hasWindowFocus();
						return false;
					}

					@Override
					public int getVisibility() {
						if ( null != viewRef && null != viewRef.get() )
							return viewRef.get().getVisibility();
						return View.VISIBLE;
					}

					@Override
					public boolean isShown() {
						if ( null != viewRef && null != viewRef.get() )
							return viewRef.get().isShown();
						return false;
					}

				});
			}
		}
	}


	private void measureAd(ViewMetrics adView){

		if(null != adView){

			// Visibility is judged against the full display size.
			final DisplayMetrics dm = context.getResources().getDisplayMetrics();  

			final int winWidth = dm.widthPixels;  
			final int winHeight = dm.heightPixels;  
			final int viewHeight = adView.getHeight();  
			final int viewWidth = adView.getWidth();  
			//ad initial size
			snapshot.setAdSize(viewWidth+"*"+viewHeight);

			Rect r = new Rect();  
			adView.getGlobalVisibleRect(r);  
			// Clamps the visible rect to the screen. On a 1080x1920 screen, a 1080x600 view with
			// rect top -200 and bottom 400 gives visibleHeight 400 and visibleWidth 1080.
			final int xLeft = Math.min(Math.max(r.left, 0), winWidth);  
			final int xRight = Math.min(Math.max(r.right, 0), winWidth);  
			final int yTop = Math.min(Math.max(r.top, 0), winHeight);    
			final int yBottom = Math.min(Math.max(r.bottom, 0), winHeight); 

			int visibleHeight = yBottom - yTop;  
			int visibleWidth = xRight - xLeft;

			int[] loc = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };  
			adView.getLocationOnScreen(loc);  
			// A view lying wholly off screen on an axis gets zero visible size on that axis,
			// whatever the rect reported.
			if(loc[0]>=winWidth||loc[0]+viewWidth<=0){
				visibleWidth = 0;
			}
			if(loc[1]>=winHeight||loc[1]+viewHeight<=0){
				visibleHeight = 0;
			}

			// extraInfo holds the visible size, while visibleSize below receives the position in
			// the window.
			snapshot.setExtraInfo(visibleWidth + "*" + visibleHeight);

			int[] inWLoc = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };  
			adView.getLocationInWindow(inWLoc);
			snapshot.setVisibleSize(inWLoc[0]+"*"+inWLoc[1]);

			// Computes the integer percent of the view's area on screen; the example above gives
			// 1080*400*100/(600*1080) = 66. A view with zero width or height counts as 0%.
			if (viewHeight == 0 || viewWidth == 0){
				snapshot.setVisiblePercent(0);

			}else{
				snapshot.setVisiblePercent(visibleWidth*visibleHeight*100/(viewHeight*viewWidth));
			}

			if ( Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ) {
				snapshot.setAlpha(adView.getAlpha());
			}
			snapshot.setWindowFocus(adView.hasWindowFocus()?1:0);
			snapshot.setShownFlag((adView.getVisibility()==View.VISIBLE&&adView.isShown())?1:0);
			// The view is visible only when the percent reaches minVisiblePercent and it has
			// window focus, is shown, and has positive alpha.
			isVisible = snapshot.getVisiblePercent() >= minVisiblePercent && snapshot.getWindowFocus() == 1 
					&& snapshot.getShownFlag() == 1 && snapshot.getAlpha() > 0 ;

		}
	}


	/**
	 * Ends tracking when viewDelay has passed since creation or no view source remains. A "vx4"
	 * event per ad, with track_type 10 for video or 7 for display, goes out only if no exposure
	 * was sent, but the id is always deregistered. Returns true when tracking ended.
	 */
	private boolean finishTracking(){
		if (Clock.now() > createTime + viewDelay || (viewProvider == null && (viewRef == null || viewRef.get() == null))) {

			if(!midpointSent){
				recordSnapshot();
				if(adList!=null&&adList.size()>0){
					for(AdTarget aTarget : adList){
						TrackingEvent trackEvt = new TrackingEvent(aTarget.getAdId(),"vx4",aTarget.getAdUrl());
						Map<String,String> vParams = new HashMap<String,String>();
						if(trackParams.size()>0){
							Set<String> keys = trackParams.keySet();
							for(String key: keys){
								vParams.put(key, trackParams.get(key));
							}
						}
						//add track_type
						if(videoMode){
							vParams.put("track_type", "10");
						}else{
							vParams.put("track_type", "7");
						}
						trackEvt.setParams(vParams);
						trackEvt.setTracker(selfRef);
						TrackingSender.send(context, trackEvt);
					}
				}else{
					TrackingEvent trackEvt = new TrackingEvent(adId, "vx4",adUrl);
					Map<String,String> vParams = new HashMap<String,String>();
					if(trackParams.size()>0){
						Set<String> keys = trackParams.keySet();
						for(String key: keys){
							vParams.put(key, trackParams.get(key));
						}
					}
					//add track_type
					if(videoMode){
						vParams.put("track_type", "10");
					}else{
						vParams.put("track_type", "7");
					}
					trackEvt.setParams(vParams);
					trackEvt.setTracker(selfRef);
					TrackingSender.send(context, trackEvt);
				}
			}

			activeIds.removeElement(currentId);
			trackTags.remove(currentId);
			viewMap.remove(currentId);
			adViewMap.remove(currentId);
			if(TrackingSender.debug){
				Log.d("MZSDK:20171020", " Info: unvisible return.");
			}
			return true;
		}	
		return false;
	}

	int getRequiredVisibleMs(){
		return requiredVisibleMs;
	}

	List<ViewabilitySnapshot> getSnapshots(){
		return snapshots;
	}

	void setViewType(int type){
		viewType = type;
	}

	int getViewType(){
		return viewType;
	}

	boolean isVideo(){
		return videoMode;
	}

	/**
	 * Adds the current snapshot object itself, not a copy, and remembers its visibility for change
	 * detection.
	 */
	private void recordSnapshot(){
		snapshots.add(snapshot);
		wasVisible = isVisible;
	}

	/**
	 * Later events copy from this map at send time, so entries the caller adds afterwards still
	 * reach them.
	 */
	public void setTrackParams(Map<String,String> params){
		trackParams=params;
	}

	/**
	 * Copies trackParams into a Bundle, replacing a track_type key with exp_type. exp_type is set
	 * again after the loop, so it is present even when trackParams is null or has no track_type.
	 * Adds the config version and time, then logs the Bundle as "ad_real_exp".
	 */
	public void reportExposure(Context con, boolean video) {
		Bundle sbundle = new Bundle();
		if(trackParams!=null){
			Set<String> bkeys = trackParams.keySet();

			if(bkeys!=null&&bkeys.size()>0){
				for(String key: bkeys){
					if("track_type".equals(key)){
						if(!video){
							sbundle.putString("exp_type","display");
						}else{
							sbundle.putString("exp_type","video");
						}
					}else{
						sbundle.putString(key, trackParams.get(key));
					}
				}	
			}	
		}

		if(!video){
			sbundle.putString("exp_type","display");
		}else{
			sbundle.putString("exp_type","video");
		}

		sbundle.putString("config_v",""+SdkSettings.getConfigVersion(con));
		sbundle.putString("time",System.currentTimeMillis()+"");
		
		WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_real_exp", sbundle);
	}

	/*
	 * max_mma_cache
	 * max_mma_request
	 * max_mma_viewability
	 */
	public static void reportPerformance() {
		// Sends up to three "ad_performance" logs, one per AdConfig counter that is positive, and
		// resets each sent counter to 0; counters at zero send nothing.
		Bundle abundle = new Bundle();
		abundle.putString("time",System.currentTimeMillis()+"");
		abundle.putString("per_type","max_mma_cache");
		if (AdConfig.errorCount > 0) {
			abundle.putString("per_value",AdConfig.errorCount+"");
			AdConfig.errorCount = 0;
			WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_performance", abundle);
		}

		Bundle bbundle = new Bundle();
		bbundle.putString("time",System.currentTimeMillis()+"");
		bbundle.putString("per_type","max_mma_viewability");
		if (AdConfig.failCount > 0) {
			bbundle.putString("per_value",AdConfig.failCount+"");
			AdConfig.failCount = 0;
			WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_performance", bbundle);
		}

		Bundle cbundle = new Bundle();
		cbundle.putString("time",System.currentTimeMillis()+"");
		cbundle.putString("per_type","max_mma_request");
		if (AdConfig.clickCount > 0) {
			cbundle.putString("per_value",AdConfig.clickCount+"");
			AdConfig.clickCount = 0;
			WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_performance", cbundle);
		}
	}



}
