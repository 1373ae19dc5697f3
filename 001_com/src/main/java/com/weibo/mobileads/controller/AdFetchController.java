/*
 * Batches ad fetching for every registered ad position into one periodic request. obtain creates
 * one shared instance and schedules its first fetch; bindRequest appends each position's id, size
 * and format to comma-joined entries in params. A main-looper handler runs FetchScheduler, which
 * calls startFetch. ParamsLoaderTask then builds the full parameter map through buildParams and
 * hands it to an AdFetchTask. That task's onReady or onFailed callback schedules the next run
 * after delayMs. The static AdRegistry.settings map records which positions are registered and
 * with which format, and it limits which cached ads get their counters reported.
 */
package com.weibo.mobileads.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weibo.mobileads.AdAsyncTask;
import com.weibo.mobileads.AdCacheManager;
import com.weibo.mobileads.AdFetchTask;
import com.weibo.mobileads.AdLoadListener;
import com.weibo.mobileads.model.AdFormatInfo;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.model.AdSize;
import com.weibo.mobileads.util.AdPreferences;
import com.weibo.mobileads.util.AdRegistry;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.DeviceInfo;
import com.weibo.mobileads.util.NetworkUtil;
import com.weibo.mobileads.view.FlashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdFetchController implements AdLoadListener {

	/**
	 * 1000 * 60 * 5 = 300000 ms, so a fetch runs every 5 minutes; the value is copied into delayMs
	 * when the instance is built, so later changes reach only new instances.
	 */
	public static int refreshIntervalMs = 1000 * 60 * 5;
	/**
	 * 1000 * 10 = 10000 ms; this is the delay before the first fetch after obtain creates the
	 * instance.
	 */
	public static int retryDelayMs = 1000 * 10;
	private static AdFetchController instance = null;

	private AdRequest request;

	/**
	 * Holds the comma-joined posid, size and format lists for all bound positions; buildParams
	 * copies it over the request parameters last.
	 */
	private final Map<String, Object> params = new ConcurrentHashMap<String, Object>();

	private int delayMs = refreshIntervalMs;
	private FetchScheduler refreshTask;

	private boolean stopped = false;
	private Context context;

	private Handler handler;

	public AdFetchController() {
		refreshTask = new FetchScheduler(this);
		fetchTask = null;
	}

	/**
	 * The first fetch is scheduled before the first bind, so the positions bound during the next
	 * 10 s all go into one request.
	 */
	public static synchronized AdFetchController obtain(AdController target,
			AdRequest request) {
		if (instance == null) {
			instance = new AdFetchController();
			instance.scheduleRefresh(retryDelayMs);
		}
		instance.bindRequest(target, request);
		return instance;
	}

	/**
	 * The parameter hides the static field of the same name. Because scheduleRefresh drops any
	 * pending run, requestFetch(0) replaces the waiting 5-minute fetch with one that runs at once.
	 */
	public static void requestFetch(int refreshIntervalMs) {
		if (instance != null) {
			instance.scheduleRefresh(refreshIntervalMs);
		}
	}

	/**
	 * A position is registered only if its id is not yet in AdRegistry.settings, so binding the
	 * same posId twice does not append it twice; context is updated only on such a first bind.
	 */
	public void bindRequest(AdController target, AdRequest request) {
		if (target != null && !AdRegistry.settings.containsKey(target.getPosId())) {
			this.context = target.getContext();
			registerPosition(target);
		}
		this.request = request;
		if (this.request != null) {
			// The uid from the request extras goes into the ad cache, where buildParams and
			// buildAdStatusJson read it back.
			String uid = (String) this.request.getExtra("uid");
			if (!TextUtils.isEmpty(uid)) {
				AdCacheManager.getAdCache(context).setUid(uid);
			}
		}

	}

	/**
	 * Derives the format and pixel size for a position. For example, a non-switching FlashAd on a
	 * 1080x1920 screen with a 60 px top inset gives format "flash" and size "1080x1860"; any other
	 * container gives "tips" and its AdSize in pixels.
	 */
	private void registerPosition(AdController target) {
		String size = null;
		String format = null;
		if (target.getAdContainer() instanceof FlashAd) {
			boolean switchBackground = ((FlashAd) target.getAdContainer())
					.getSwitchBackground();
			if (switchBackground) {
				format = "switch";
			} else {
				format = "flash";
			}

			// 广告尺寸取决于屏幕的可用大小
			Context saveContext = target.getContext();
			// If the target has no context, size stays null and is recorded as the text "null".
			if (saveContext != null) {
				DisplayMetrics dm = DeviceInfo.getDisplayMetrics(saveContext);
				int width = dm.widthPixels;
				int height = dm.heightPixels - AdUtil.getTopInset(context);
				size = width + "x" + height;
			}

		} else {
			format = "tips";
			AdSize adsize = target.getAdSize();
			Context saveContext = target.getContext();
			size = adsize.getWidthPx(saveContext) + "x"
					+ adsize.getHeightPx(saveContext);
		}

		recordPosition(size, format, target.getPosId());
	}

	/**
	 * Appends one position to the shared lists, for example "p1" then "p2" gives posid "p1,p2",
	 * size "1080x1860,640x100" and format "flash,tips". All three are appended in the same call,
	 * so the i-th entries describe the same position.
	 */
	private void recordPosition(String size, String format, String positionId) {
		if (params.get("posid") == null) {
			params.put("posid", positionId);
		} else {
			params.put("posid", (String) params.get("posid") + ","
					+ positionId);
		}

		if (params.get("size") == null) {
			params.put("size", String.valueOf(size));
			params.put("format", format);
		} else {
			params.put("size", (String) params.get("size") + "," + size);
			params.put("format", (String) params.get("format") + "," + format);
		}

		// This registration is what later lets buildAdStatusJson include the cached ads of this
		// position.
		AdRegistry.settings.put(positionId, format);
	}

	private void putIfNotNull(Map<String, Object> params, String key,
			Object value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/**
	 * Runs on a background task. It returns an empty map when no controller has supplied a
	 * context. Otherwise it starts from the request's own parameters and adds the user, device,
	 * screen, network, ad status, refresh-count and delay data.
	 */
	private Map<String, Object> buildParams() {
		Map<String, Object> params;
		if (this.context == null) {
			params = new ConcurrentHashMap<String, Object>();
		} else {
			Context context = this.context.getApplicationContext();
			params = new HashMap<String, Object>();
			if (request != null) {
				params = request.buildParams(context);
			}
			String uid = AdCacheManager.getAdCache(context).getUid();
			if (!TextUtils.isEmpty(uid)) {
				putIfNotNull(params, "uid", uid);
			}

			String aid = AdUtil.getAidFromCache(this.context.getApplicationContext());
			if (!TextUtils.isEmpty(aid)) {
				putIfNotNull(params, "aid", aid);
			}

			putIfNotNull(params, "platform", "android");
			if (context != null) {
				DisplayMetrics dm = DeviceInfo.getDisplayMetrics(context);
				putIfNotNull(params, "density", dm.density);
				// 广告尺寸取决于屏幕的可用大小
				int height = dm.heightPixels
						- AdUtil.getTopInset(this.context);
				// The sizes are sent in dp. For example, 1920 px height minus a 60 px inset at
				// density 3 gives sh 620, and 1080 px width gives sw 360.
				putIfNotNull(params, "sh", (int) (height / dm.density));
				putIfNotNull(params, "sw", (int) (dm.widthPixels / dm.density));
			}
			putIfNotNull(params, "hl", Locale.getDefault().getLanguage());

			String packageName = context.getPackageName();
			PackageInfo pi = null;
			try {
				pi = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (Throwable t) {
			}
			// If the package lookup fails, the version stays 0, so app_name becomes for example
			// "0.android.a.b" instead of "123.android.a.b".
			int version = 0;
			if (pi != null) {
				version = pi.versionCode;
			}
			String appName = version + ".android.";
			appName += context.getPackageName();
			putIfNotNull(params, "app_name", appName);

			String cap = AdUtil.getAppCapabilities(context);
			if (cap != null && cap.length() != 0) {
				putIfNotNull(params, "cap", cap);
			}
			putIfNotNull(params, "u_audio", AdUtil.getAudioMode(context).ordinal());
			String screenOrientation = AdUtil.getScreenOrientation(context);
			putIfNotNull(params, "u_so", screenOrientation);
			putIfNotNull(params, "aduserid", DeviceInfo.getAndroidId(context));
			putIfNotNull(params, "sdkversion", "4.1.0");

			String net = "" + AdUtil.getAdHolder(context).ordinal();
			String netType = "" + NetworkUtil.getNetworkClass(context);
			putIfNotNull(params, "net", net);
			putIfNotNull(params, "net_type", netType);
			putIfNotNull(params, "carrier", DeviceInfo.getOperatorName(context));
			putIfNotNull(params, "mac", DeviceInfo.getMacAddress(context));

			// Set only when at least one cached ad belongs to a registered position; an empty
			// string is sent when there is no context.
			String action = buildAdStatusJson();
			if (action != null) {
				params.put("action", action);
			}
			// 刷新累计统计
			// Map<position,<adid,List<timestamps>>>
			Map<String, Map<String, List<Long>>> uliTimes = AdCacheManager
					.getRefreshCache(context).getRefreshCounts(
							(String) this.params.get("posid"));
			// Builds nested JSON of the form {position:{adid:[timestamps]}}. A JSONException skips
			// only that position, and the other positions are still added.
			if (uliTimes != null) {

				JSONObject refreshJson = new JSONObject();
				for (Map.Entry<String, Map<String, List<Long>>> item : uliTimes
						.entrySet()) {

					String key = item.getKey();
					Map<String, List<Long>> value = item.getValue();
					if (value != null) {
						// position json
						JSONObject positionJson = new JSONObject();
						try {
							for (Map.Entry<String, List<Long>> positionItem : value
									.entrySet()) {
								// adid:timestamps json
								positionJson.put(positionItem.getKey(),
										new JSONArray(positionItem.getValue()));
							}
							refreshJson.put(key, positionJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				params.put("refreshcount", refreshJson);
			}

			// Also refreshes the shared AdRegistry.modelList as a side effect.
			AdRegistry.modelList = AdCacheManager.getDelayCache(context.getApplicationContext()).getDelays();

			String serialStr = serializeDelays(AdRegistry.modelList);
			if (!TextUtils.isEmpty(serialStr)) {
				params.put("background_delay_times", serialStr);
			}
			// Copied last, so the combined posid, size and format lists overwrite any same-named
			// keys from the request.
			params.putAll(this.params);
		}
		return params;
	}

	/**
	 * Turns delay times 3 and 5 into "[3,5]"; a null or empty list gives null, so the caller
	 * leaves the key out.
	 */
	private String serializeDelays(ArrayList<AdFormatInfo> formats) {
		String str = null;
		if (formats != null && formats.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			for (AdFormatInfo info : formats) {
				jsonArray.put(info.getDelayTime());
			}
			str = jsonArray.toString();
		}
		return str;

	}

	/**
	 * Builds the per-ad status report. It returns null when the cache holds no ad of a registered
	 * position, so the action key is then omitted.
	 */
	private synchronized String buildAdStatusJson() {
		if (this.context == null) {
			return "";
		}
		Context context = this.context.getApplicationContext();
		List<AdInfo> slist = AdCacheManager.getAdCache(context).getAllAds();
		if (slist.isEmpty()) {
			return null;
		}

		String posid = (String) params.get("posid");
		List<AdInfo> results = new ArrayList<AdInfo>();
		for (AdInfo ad : slist) {
			if (ad != null) {
				try {
					// A failure while reading one ad skips only that ad.
					if (AdRegistry.settings.containsKey(ad.getPosId())) {
						results.add(ad);
					}
				} catch (Throwable ignore) {
					continue;
				}
			}
		}

		if (results.isEmpty()) {
			return null;
		}

		List<AdInfo> list = new ArrayList<AdInfo>();
		for (int i = 0; i < results.size(); i++) {
			AdInfo info = results.get(i);
			int closeCount = info.getCurrentCloseCount();
			int displayCount = info.getCurrentDisplayCount();
			if (closeCount != 0 || displayCount != 0) {
				list.add(info);
			}
		}

		Map<String, List<Long>> timeMap = AdCacheManager.getDisplayTimeCache(context).getDisplayTimes(posid);
		Map<String, Integer> dlcountMap = AdCacheManager.getLinkCountCache(context)
				.getLinkCounts();

		JSONArray jsonArray = new JSONArray();
		try {
			long closequicklytime = AdPreferences.getLong(this.context.getApplicationContext(),
					"closequicklytime", 0);
			// When a positive closequicklytime preference is stored, every registered ad is
			// reported even with all counters at zero.
			for (AdInfo ad : results) {
				// 关闭次数和展现次数等不为零，上报的JSON队列中才有这个广告
				if (ad.getCurrentClickCount() > 0 || ad.getCurrentDisplayCount() > 0 || ad.getCurrentCloseCount() > 0
						|| closequicklytime > 0) {
					JSONObject o = new JSONObject();
					o.put("adid", ad.getAdId());
					o.put("posid", ad.getPosId());
					o.put("aduserid", DeviceInfo.getImei(context));
					o.put("adwordid", ad.getAdWordId());
					o.put("close", ad.getCurrentCloseCount());
					o.put("displaycount", ad.getCurrentDisplayCount());
					o.put("clickcount", ad.getCurrentClickCount());
					o.put("format", AdRegistry.settings.get(ad.getPosId()));
					// Display times are looked up with the combined, comma-joined posid value.
					if (timeMap.containsKey(ad.getAdId())) {
						o.put("displaytimes", new JSONArray(timeMap.get(ad
								.getAdId())));
					}
					if (dlcountMap.containsKey(ad.getAdId())
							&& dlcountMap.get(ad.getAdId()) > 0) {
						o.put("linkcount", dlcountMap.get(ad.getAdId()));
					}

					if (closequicklytime > 0) {
						o.put("closequicklytime", closequicklytime);
					}

					o.put("sdkversion", "4.1.0");
					jsonArray.put(o);
				}
			}
		} catch (Exception ignore) {
		}
		return jsonArray.toString();
	}

	/**
	 * Creates a new loader task on each call; the fetch itself starts only when that task
	 * finishes.
	 */
	public final synchronized void startFetch() {
		ParamsLoaderTask task = new ParamsLoaderTask();
		task.execute();
	}

	class ParamsLoaderTask extends AdAsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			return buildParams();
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);

			// With no context no AdFetchTask is started, so neither onReady nor onFailed runs. The
			// periodic loop then waits until requestFetch schedules it again.
			if (result != null && context != null) {
				fetchTask = new AdFetchTask(context.getApplicationContext(),
						(String) params.get("posid"), result);
				fetchTask.loadAd(AdFetchController.this);
				fetchTask.execute();
			}
		}
	}

	/**
	 * Holds the most recent fetch task; each run replaces it.
	 */
	private AdFetchTask fetchTask = null;

	/**
	 * Posted to the handler as the refresh callback; it keeps a strong reference to its
	 * controller.
	 */
	private static class FetchScheduler implements Runnable {
		private AdFetchController owner;

		public FetchScheduler(AdFetchController owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.startFetch();
		}
	}

	/**
	 * After a successful fetch, the next fetch is scheduled and the fetch time is stored, both in
	 * the plain preferences and in the multi-process store, where a failure is ignored.
	 */
	@Override
	public void onReady() {
		if (!stopped) {
			scheduleRefresh(delayMs);
		}

		if (this.context != null) {
			AdPreferences.putLong(this.context.getApplicationContext(),
					"last_featch_data_time", System.currentTimeMillis());
			try {
				AdPreferences.putLongMulti(this.context.getApplicationContext(),
						"last_featch_data_time", System.currentTimeMillis());
			} catch (Throwable t) {

			}
		}
	}

	@Override
	public void onFailed(AdRequest.ErrorCode errorCode) {
		if (!stopped) {
			scheduleRefresh(delayMs);
		}
	}

	/**
	 * Removing the callback first keeps at most one refresh pending, so each call moves the next
	 * fetch to ms from now. The handler is created on first use and runs on the main looper.
	 */
	private void scheduleRefresh(int ms) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, ms);
	}

}
