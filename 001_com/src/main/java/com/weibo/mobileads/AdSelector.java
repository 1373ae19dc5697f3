/*
 * fetchAd picks an ad for the controller's position from AdCacheManager, removing cached entries
 * whose media is missing and selecting again until a usable ad or none is left. selectAd filters
 * the position's ads by show limit and current network type, then lets AdUtil choose one. The
 * choice stays in currentAd for getAd(), and fetchAd returns null on success or NO_FILL. The cache
 * is refreshed only on the first fetch after the class loads.
 */
package com.weibo.mobileads;

import android.content.Context;

import com.weibo.mobileads.controller.AdController;
import com.weibo.mobileads.controller.FlashAdController;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.FileUtil;
import com.weibo.mobileads.util.NetworkUtil;
import com.weibo.mobileads.view.FlashAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdSelector {
	private AdInfo currentAd;
	/**
	 * -1 means no fetch yet; fetchAd sets it once and never resets it, so refresh() runs only
	 * once.
	 */
	private static long lastRequestTime = -1;
	
	AdSelector(){
		currentAd = null;
	}

	private AdInfo selectAd(AdController controller,Context context) {
		AdCacheManager mgr = AdCacheManager.getInstance(context);
		List<AdInfo> posAds = mgr.getAds(controller.getPosId(), "");
		List<AdInfo> newAds = new ArrayList<AdInfo>();
		AdInfo currentAd = null;
		NetworkUtil.NetworkType curType = AdUtil.getAdHolder(context);

		// 无网络
		if (curType == NetworkUtil.NetworkType.UNKNOW && !(controller.getAdContainer() instanceof FlashAd)) {

				return null;

		} else {

			FlashAd ad = (FlashAd) controller.getAdContainer();
			// No ad is chosen when the FlashAd container has switched background, its background
			// interval has not expired and the wb_ad_askapi_android_enable flag is on.
			if (ad != null && ad.getSwitchBackground()
					&& !ad.isBackgroundIntervalExpired()
					&& AdUtil.isGreyFeatureEnabled("wb_ad_askapi_android_enable")) {
				return null;
			}
		}

		if (posAds != null && !posAds.isEmpty()) {
			for (AdInfo ad : posAds) {
				// 去掉已经取不到流量的广告
				if (AdUtil.isShowLimitReached(context, ad)) {
					// An ad past its show limit is left out, and recordShowTimes is called for it
					// with 0.
					AdUtil.recordShowTimes(context, ad, 0);
				} else {
					// All ads pass on any network, GSM ads only on GSM and WIFI ads only on WIFI;
					// any other value is dropped.
					switch (ad.getAllowNetwork()) {
					case All:
						newAds.add(ad);
						break;
					case GSM:
						if (curType == NetworkUtil.NetworkType.GSM) {
							newAds.add(ad);
						}
						break;
					case WIFI:
						if (curType == NetworkUtil.NetworkType.WIFI) {
							newAds.add(ad);
						}
						break;
					default:
						break;
					}
				}
			}
		} else {
			// A null or empty list is passed on unchanged to the selection below.
			newAds = posAds;
		}

		// Only a FlashAdController gets an ad chosen; for other controllers currentAd stays null,
		// which fetchAd reports as NO_FILL.
		if (controller instanceof FlashAdController) {
				if (AdUtil.isGreyFeatureEnabled("wb_ad_askapi_android_enable")) {
					currentAd = AdUtil.selectNextAd(context, newAds,
							controller.getPosId());
				} else {
					currentAd = AdUtil.selectRotatingAd(
							controller.getPosId(), context, newAds);
				}
		}

		return currentAd;
	}

public AdRequest.ErrorCode fetchAd(AdController controller, Context context){
	
	if (lastRequestTime == -1){
		AdCacheManager.getInstance(context).refresh();
		lastRequestTime = System.currentTimeMillis();
	}
	
	// Repeats selection after each removal; it stops when selectAd returns null or the chosen ad's
	// content checks out.
	while(true){		
		currentAd = selectAd(controller,context);
		if(currentAd==null){
			break;
		}
		String uid = currentAd.getAdWordId();
		switch (currentAd.getAdType()) {
		case EMPTY:
			break;
		case TEXT:
			break;
		case GIF:
		case IMAGE:
			File image = new File(
					AdUtil.getCacheFilePath(currentAd.getImageUrl()));
			// A missing file, or one under 10 bytes, counts as absent: the cache entry and file
			// are removed and selection runs again.
			if (!image.exists() || image.length() < 10){
				AdCacheManager.getInstance(context).removeAd(controller.getPosId(), uid);
				FileUtil.delete(
						AdUtil.getCacheFilePath(currentAd.getImageUrl()));
				continue;
			}
			break;
		case VIDEO:
			File video = new File(
					AdUtil.getCacheFilePath(currentAd.getImageUrl()));
			if (!video.exists() || video.length() < 10){
				AdCacheManager.getInstance(context).removeAd(controller.getPosId(), uid);
				FileUtil.delete(
						AdUtil.getCacheFilePath(currentAd.getImageUrl()));
				continue;
			}
			break;
		case HTML5:
			if (!FileUtil
					.exists(AdUtil.getCacheFilePath(currentAd.getImageUrl())+"/WBAdRootDir/index.html")){
				AdCacheManager.getInstance(context).removeAd(controller.getPosId(), uid);
				FileUtil.delete(
						AdUtil.getCacheFilePath(currentAd.getImageUrl()));
				continue;
			}
			break;
		default:
			continue;
		}
		break;
	}
	// An EMPTY ad yields NO_FILL even though it stays in currentAd.
	return (currentAd!=null && !AdInfo.AdType.EMPTY.equals(currentAd.getAdType())) ? null : AdRequest.ErrorCode.NO_FILL;
}
	
	public AdInfo getAd(){
		return currentAd;
	}

}
