/*
 * Drives a full-screen flash ad. loadAd checks the context, the enabled flag and permissions,
 * stores the request's uid and hands off to a task from AdRequestFactory. load then checks the
 * current ad, records its display, fires impression monitors and adds the ad view, plus an
 * optional ClickView, to the container. Clicks and closes record counters in the AdCacheManager
 * caches and call startStatsTask, whose RefreshTask builds parameters off the main thread and
 * uploads any user actions with an AdFetchTask. State shared with BaseAdController includes
 * currentAd, task, listener, adView and handler; adClosed and pendingLoad are kept here.
 */
package com.weibo.mobileads.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weibo.mobileads.AdAsyncTask;
import com.weibo.mobileads.AdCacheManager;
import com.weibo.mobileads.AdFetchTask;
import com.weibo.mobileads.AdRequestFactory;
import com.weibo.mobileads.ClickTrackingTask;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.model.AdSize;
import com.weibo.mobileads.util.AdRegistry;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.DeviceInfo;
import com.weibo.mobileads.util.MonitorInfoParser;
import com.weibo.mobileads.view.AdContainer;
import com.weibo.mobileads.view.AdViewFactory;
import com.weibo.mobileads.view.ClickView;
import com.weibo.mobileads.view.FlashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashAdController extends BaseAdController {

    /**
     * Sentinel for no periodic refresh, which the constructor leaves unclamped; as an int literal,
     * 0xFFFFFFFF is -1.
     */
    public static int noRefreshInterval = 0xFFFFFFFF;

    /**
     * Lowest refresh interval in milliseconds (300000) that the constructor allows for any value
     * other than noRefreshInterval.
     */
    public static int minRefreshInterval = 300 * 1000;

    private long refreshInterval;

    /**
     * Cleared when render runs, when load gets past its limit check, and when a load fails.
     */
    private boolean pendingLoad = true;

    /**
     * Set by onAdClick and reset by render and setAdInfo; reported through isClosed.
     */
    private boolean adClosed = false;

    /**
     * Latest action upload started by RefreshTask, kept so the next RefreshTask can see whether it
     * is still running.
     */
    private AdFetchTask statsUploadTask = null;

    /**
     * Clamps the interval: 60000 becomes 300000, while 600000 or noRefreshInterval stay as given.
     * The action receiver is registered on the application context rather than the passed one.
     */
    public FlashAdController(Context context, AdContainer container,
                             AdSize adSize, String posId, int refreshInterval) {
        super(context, container, adSize, posId);

        this.refreshInterval = refreshInterval;
        if (this.refreshInterval != noRefreshInterval
                && this.refreshInterval < minRefreshInterval) {
            this.refreshInterval = minRefreshInterval;
        }

        AdUtil.registerActionReceiver(context.getApplicationContext());
    }

    /**
     * A FlashAd view skips the base teardown; whatever the view type, the pending refresher
     * callback is removed when a handler exists.
     */
    @Override
    public final synchronized void destroy() {
        if (!(adView instanceof FlashAd)) {
            super.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(refresher);
        }
    }

    /**
     * Adds uid, this position's user actions under action, and the refresh counts under
     * refreshcount as an object of objects, each inner key mapping to a JSON array of longs.
     */
    @Override
    public Map<String, Object> buildParams() {
        Map<String, Object> params = super.buildParams();
        if (!TextUtils.isEmpty(getUserId())) {
            params.put("uid", getUserId());
        }

        // Attach collected user actions to requests
        String actions = buildAdActionJson();
        if (actions != null) {
            params.put("action", actions);
        }

        // Attach collected refresh counts to requests
        AdCacheManager refreshCache = AdCacheManager.getRefreshCache(getContext());
        Map<String, Map<String, List<Long>>> counts = refreshCache
                .getRefreshCounts(this.posId);
        if (counts != null) {
            JSONObject jsonCounts = new JSONObject();
            for (Map.Entry<String, Map<String, List<Long>>> e1 : counts.entrySet()) {
                Map<String, List<Long>> count = e1.getValue();
                if (count != null) {
                    JSONObject json = new JSONObject();
                    // If one inner map fails JSON conversion, its stack trace is printed and that
                    // entry is left out; the others are still added.
                    try {
                        for (Map.Entry<String, List<Long>> e2 : count.entrySet()) {
                            json.put(e2.getKey(), new JSONArray(e2.getValue()));
                        }
                        jsonCounts.put(e1.getKey(), json);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            params.put("refreshcount", jsonCounts);
        }

        return params;
    }

    /**
     * Returns null when the action cache is empty or holds nothing for this posId. Otherwise it
     * returns a JSON array string of actions that have at least one click, display or close; if
     * every count is zero the result is "[]", which RefreshTask treats as nothing to upload.
     */
    private String buildAdActionJson() {
        AdCacheManager cacheManager = AdCacheManager.getActionCache(getContext());
        List<AdInfo> actions = cacheManager.getActions();
        if (actions.isEmpty()) {
            return null;
        }

        List<AdInfo> _actions = new ArrayList<AdInfo>();
        for (AdInfo action : actions) {
            if (posId.equals(action.getPosId())) {
                _actions.add(action);
            }
        }
        if (_actions.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        // An exception stops adding entries, and the array built so far is returned.
        try {
            for (AdInfo action : _actions) {
                if (action.getCurrentClickCount() > 0
                        || action.getCurrentDisplayCount() > 0 || action.getCurrentCloseCount() > 0) {
                    JSONObject act = new JSONObject();
                    act.put("adid", action.getAdId());
                    act.put("posid", action.getPosId());
                    act.put("aduserid", DeviceInfo.getImei(getContext()));
                    act.put("adword", action.getAdWord());
                    act.put("adwordid", action.getAdWordId());
                    act.put("close", action.getCurrentCloseCount());
                    act.put("displaycount",
                            action.getCurrentDisplayCount());
                    act.put("clickcount", action.getCurrentClickCount());
                    act.put("format", AdRegistry.settings.get(action.getPosId()));
                    act.put("sdkversion", "4.1.0");
                    jsonArray.put(act);
                }
            }
        } catch (Exception e) {
        }

        return jsonArray.toString();
    }

    /**
     * Marks the ad closed and, unless adUrl is the close-ad URL, reports the click to AdUtil and
     * to each parsed monitor. The tracking request, click-cache save, cap check and stats upload
     * run for every click, close-ad ones included.
     */
    @Override
    public void onAdClick() {
        adClosed = true;
        Context context = getContext();
        if (currentAd != null && context != null) {
            if (!"wbad://closead".equalsIgnoreCase(adUrl)) {
                AdUtil.trackClick(currentAd.getAdId(), currentAd.getPosId());
                String monitorUrls = currentAd.getMonitorUrl();
                if (!TextUtils.isEmpty(monitorUrls)) {
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("adid", currentAd.getAdId());
                    WeiboAdTracking.getInstance().onClickAll(
                            MonitorInfoParser.parseMonitors(monitorUrls), m);
                }
            }

            // The click request runs on its own thread so the network call stays off the caller's
            // thread.
            ClickTrackingTask task = new ClickTrackingTask(
                    AdRegistry.ApiUrls.clickUrl(), buildAdParams(posId,
                    currentAd, context), context, null);
            new Thread(task).start();

            AdCacheManager.getClickCache(getContext()).save(posId, currentAd);

            // Unless the close button type is BANNERAD_UNLIMITED, reaching the click cap saves the
            // counter with 0. The cap is the matching time slot's allowed count, or the daily
            // click number when no slot matches; for example, dayClickNum 3 with currentClickCount
            // 3 triggers it.
            AdInfo.AdTime adTime = currentAd.findCurrentAdTime();
            if (currentAd.getCloseButtonType().getCode() != AdInfo.CloseButtonType.BANNERAD_UNLIMITED
                    .getCode()) {
                if (adTime == null) {
                    if (currentAd.getCurrentClickCount() >= currentAd
                            .getDayClickNum()) {
                        saveAdCounter(currentAd, 0);
                    }
                } else {
                    if (adTime.getCurrentClickCount() >= adTime
                            .getAllowClickCount()) {
                        saveAdCounter(currentAd, 0);
                    }
                }
            }

            startStatsTask();
        }
    }

    /**
     * A sticky close also stores the ad in the close cache; any close with a current ad re-checks
     * the show limit and starts a stats upload.
     */
    public void closeAd(boolean sticky) {
        if (currentAd != null) {
            if (sticky) {
                AdCacheManager.getCloseCache(getContext()).save(posId, currentAd);
            }

            checkShowLimit();
            startStatsTask();
        }
    }

    /**
     * Saves the current ad into this position's action cache, where buildAdActionJson reads it on
     * the next parameter build.
     */
    @Override
    public void clearAdCache() {
        Context context = getContext();
        if (currentAd != null && context != null) {
            AdCacheManager.getActionCache(getContext()).save(posId, currentAd);
        }
    }

    /**
     * Returns at once while a task exists. A missing context, disabled ads, missing permissions or
     * any exception each end in onLoadFailed(null). Only a FlashAd view gets a new request task,
     * and ready stays false until load sets it.
     */
    public final synchronized void loadAd(AdRequest adRequest) {
        try {
            if (hasTask()) {
                return;
            }
            Context context = getContext();
            if (context == null) {
                onLoadFailed(null);
                return;
            }

            if (!AdUtil.isEnabled(context)) {
                onLoadFailed(null);
                return;
            }

            if (!AdUtil.hasRequiredPermissions(context)) {
                onLoadFailed(null);
                return;
            }

            this.adRequest = adRequest;

            persistUid();
            if (adView instanceof FlashAd) {
                ready = false;
                task = AdRequestFactory.create(this);
                task.loadAd(adRequest);
            }
        } catch (Exception e) {
            onLoadFailed(null);
        }
    }

    /** Keeps the user id of the request, so cached ads and counters belong to that user. */
    private void persistUid() {
        Object uid = adRequest != null ? adRequest.getExtra("uid") : null;
        if (uid != null && getContext() != null) {
            AdCacheManager.getAdCache(getContext()).setUid(String.valueOf(uid));
        }
    }

    /**
     * Only resets flags; the ad view itself is built in load.
     */
    @Override
    public synchronized void render() {
        adClosed = false;
        pendingLoad = false;

    }

    /**
     * Drops the task reference before informing the listener.
     */
    @Override
    public final synchronized void onLoadFailed(
            AdRequest.ErrorCode errorCode) {
        pendingLoad = false;
        task = null;
        if (listener != null) {
            listener.onAdFailed(adView, errorCode);
        }
    }

    /**
     * Returns true when AdUtil reports the show limit reached, and load treats true as a reason
     * not to show the ad.
     */
    public boolean canShowAd() {
        Context context = getContext();
        return AdUtil.isShowLimitReached(context, getAdInfo());
    }

    /**
     * Fails when there is no ad, when the show limit is reached (the counter is also saved with
     * 0), or when the ad has no image URL. Otherwise it records the display, fires impression
     * tracking and monitors, inserts the ad view at index 0 below any click overlay, and calls
     * onAdShow.
     */
    @Override
    public void load() {
        ready = true;
        if (currentAd == null) {
            onLoadFailed(null);
            return;
        }
        if (canShowAd()) {
            saveAdCounter(currentAd, 0);
            onLoadFailed(null);
            return;
        }

        pendingLoad = false;
        if (TextUtils.isEmpty(currentAd.getImageUrl())) {
            onLoadFailed(null);
        } else {
            AdCacheManager.getDisplayCache(getContext()).saveDisplay(
                    getAdId(), posId, currentAd, handler);

            AdUtil.trackImpression(currentAd.getAdId(), currentAd.getPosId());
            String monitorUrls = currentAd.getMonitorUrl();
            if (!TextUtils.isEmpty(monitorUrls)) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("adid", currentAd.getAdId());
                WeiboAdTracking.getInstance().onExposeAll(
                        MonitorInfoParser.parseMonitors(monitorUrls), m);
            }

            task = null;
            // This local adView shadows the field; the FlashAd casts below use the field
            // this.adView.
            View adView = AdViewFactory.getInstance(getContext()).createView(
                    currentAd, this);
            getContainer().addView(adView, 0);

            List<AdInfo.AdClickRects> xPs = currentAd.getClickRects();
            // A ClickView overlay is added only when the ad defines click rectangles. It runs in
            // background mode unless the created view has a tag, in which case AdUtil.shouldShowAd
            // decides.
            if (xPs != null && xPs.size() > 0) {
                boolean isBackgroundAd = true;
                if (null != adView.getTag()) {
                    isBackgroundAd = AdUtil.shouldShowAd(getContext(),
                            ((FlashAd) this.adView).getSwitchBackground(), adView.getTag());
                }
                ClickView clickView = new ClickView(getContext(), currentAd, isBackgroundAd);
                clickView.setOnFlashAdClickListener((FlashAd) this.adView);
                getContainer().addView(clickView);
            }
            getContainer().setVisibility(View.VISIBLE);

            if (listener != null) {
                listener.onAdShow(this.adView);
            }
        }
    }

    public synchronized String getAdId() {
        return getUserId();
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public final synchronized void notifyAdLoaded() {
        if (listener != null) {
            listener.onAdShow(adView);
        }
    }

    public final synchronized void notifyAdFailed(
            AdRequest.ErrorCode errorCode) {

        if (listener != null) {
            listener.onAdFailed(adView, null);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return currentAd;
    }

    /**
     * Replacing the ad clears the closed flag, so isClosed refers to the new ad.
     */
    @Override
    public void setAdInfo(AdInfo info) {
        adClosed = false;
        currentAd = info;
    }

    @Override
    public boolean isClosed() {
        return adClosed;
    }

    @Override
    public final synchronized void notifyShown() {
        super.notifyShown();
    }

    @Override
    public void onReady() {
        notifyAdLoaded();
    }

    @Override
    public void onFailed(AdRequest.ErrorCode errCode) {
        notifyAdFailed(errCode);
    }

    public final synchronized void startStatsTask() {
        RefreshTask mRefreshTask = new RefreshTask();
        mRefreshTask.execute();
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            getContainer().setVisibility(View.VISIBLE);
        } else {
            getContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Builds parameters in the background; on completion it either cancels a still-running upload
     * or starts a new one.
     */
    class RefreshTask extends
            AdAsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(
                String... params) {
            return buildParams();
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // When the previous upload is still running it is cancelled, and no upload starts in
            // this round.
            if (null != statsUploadTask
                    && statsUploadTask.getStatus() == Status2.RUNNING) {
                // 取消
                statsUploadTask.cancel(true);
            } else if (adRequest != null && null != result) {
                try {
                    Object adAction = result.get("action");
                    // The action value is the string from buildAdActionJson; "[]" means every
                    // cached action had zero counts, so nothing is sent. Errors while creating or
                    // starting the upload are swallowed.
                    if (null != adAction && !adAction.equals("[]")) {
                        statsUploadTask = new AdFetchTask(getContext().getApplicationContext(), posId,
                                result, true);
                        statsUploadTask.execute();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }
}
