/*
 * Sends "mid" and "end" video events for each ad once enough time has passed since the tracker was
 * created, using each ad's configured video duration. ExposureTracker calls trackMidpoint and
 * trackEnd on every poll, and uses hasCachedAd and isEndComplete to decide whether to keep
 * polling. The flags on AdTarget make each event fire at most once per ad.
 */
package com.weibo.mobileads;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class VideoTracker {
	private int videoDuration = 0;
	private String adId;
	private String adUrl;
	private long startTime;
	private Context context;

	private boolean midSent = false;
	private boolean endSent = false;
	List<AdTarget> adList;

	VideoTracker(Context con, List<AdTarget> adList, long startTime) {
		this.context = con;
		this.adList = adList;
		this.startTime = startTime;
	}
	/**
	 * An ad with duration 15000 gets its "mid" once Clock.now() reaches startTime + 7500. Ads
	 * without a positive duration are skipped and never get one. All events from one call share
	 * the same vParams map.
	 */
	void trackMidpoint( Map<String, String> params){
		if(params==null){
			params = new HashMap<String, String>();
		}
		Map<String, String> vParams = new HashMap<String, String>();
		if(params.size()>0){
			Set<String> keys = params.keySet();
			for(String key: keys){
				vParams.put(key, params.get(key));
			}
		}
		vParams.put("track_type", "11");
		if(adList!=null&&adList.size()>0){
			for(AdTarget aTarget: adList){
				if(aTarget!=null){
					if(!aTarget.midSent){
						int duration = AdTrackSettings.getInstance(context).getVideoDuration(aTarget.getAdId());
						if(duration<=0){
							continue;
						}
						if(Clock.now()>=startTime+(duration/2)){
							TrackingEvent trackEvt = new TrackingEvent(aTarget.getAdId(),"mid",aTarget.getAdUrl());
							trackEvt.setParams(vParams);
							TrackingSender.send(context, trackEvt);
							aTarget.midSent = true;
						}

					}
				}

			}
		}else{
			// Without an ad list, the instance fields and flags stand in for a single ad.
			if(hasCachedAd()&&!midSent&&Clock.now()>=startTime+(this.videoDuration/2)){
				TrackingEvent trackEvt = new TrackingEvent(adId, "mid", adUrl);
				trackEvt.setParams(vParams);
				TrackingSender.send(context, trackEvt);
				midSent = true;
			}
		}


	}

	/**
	 * Mirrors trackMidpoint, but fires at the full duration. Ads without a positive duration are
	 * marked as ended at once, so they do not hold back isEndComplete.
	 */
	void trackEnd(Map<String, String> params){
		if(params ==null){
			params = new HashMap<String, String>();
		}
		Map<String, String> vParams = new HashMap<String, String>();
		if(params.size()>0){
			Set<String> keys = params.keySet();
			for(String key: keys){
				vParams.put(key, params.get(key));
			}
		}
		vParams.put("track_type", "12");
		if(adList!=null&&adList.size()>0){
			for(AdTarget aTarget: adList){
				if(aTarget!=null){
					if(!aTarget.endSent){
						int duration = AdTrackSettings.getInstance(context).getVideoDuration(aTarget.getAdId());
						if(duration<=0){
							aTarget.endSent = true;
							continue;
						}
						if(Clock.now()>=startTime+duration){
							TrackingEvent trackEvt = new TrackingEvent(aTarget.getAdId(),"end",aTarget.getAdUrl());
							trackEvt.setParams(vParams);
							TrackingSender.send(context, trackEvt);
							aTarget.endSent = true;
						}

					}
				}

			}

		}else{
			if(hasCachedAd()&&!endSent&&Clock.now()>=startTime+this.videoDuration){
				TrackingEvent trackEvt = new TrackingEvent(adId, "end", adUrl);
				trackEvt.setParams(vParams);
				TrackingSender.send(context, trackEvt);
				endSent = true;
			}
		}

	}

	/**
	 * Returns true when at least one ad has a positive configured duration, that is, when there
	 * are video events to wait for.
	 */
	boolean hasCachedAd() {
		if(adList!=null&&adList.size()>0){
			for(AdTarget aTarget: adList){
				if(aTarget!=null){
					if(AdTrackSettings.getInstance(context).getVideoDuration(aTarget.getAdId())>0){
						return true;
					}
				}
			}
			return false;
		}else{
			return !(videoDuration <= 0);
		}
	}
    
    /**
     * Returns true once every non-null ad has its end flag set; an empty or null list falls back
     * to the instance flag.
     */
    boolean isEndComplete() {
		if(adList!=null&&adList.size()>0){
			for(AdTarget aTarget: adList){
				if(aTarget!=null){
					if(!aTarget.endSent){
						return false;
					}
				}
			}
			return true;
		}else{
			return endSent;
		}
    }

}
