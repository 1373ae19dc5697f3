/*
 * Process-wide facade over the ad cache and the record DAOs. One lazily built instance holds the
 * application context, and most static getters return that same instance; the time-slot and
 * day-count getters return DAO singletons instead. Each instance method fetches the singleton of
 * AdCacheStore or the matching DAO on every call and delegates to it, so the facade keeps no state
 * beyond the context. getClickCache and getCloseCache wrap the instance in a RecordCache that
 * routes save to the click or the close record.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.os.Handler;

import com.weibo.mobileads.model.AdFormatInfo;
import com.weibo.mobileads.model.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One entry point to the ad database: the cached ads (AdCacheStore) and the click, close, display,
 * refresh, time-slot, link and background-delay records kept by the DAOs.
 */
public class AdCacheManager {
    /**
     * volatile so the double-checked getInstance publishes a fully built object to other threads.
     */
    private static volatile AdCacheManager instance;
    private final Context context;

    private AdCacheManager(Context context) {
        // Keeps only the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls get the existing instance whatever
     * context they pass.
     */
    public static AdCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager(context);
                }
            }
        }
        return instance;
    }

    public static AdCacheManager getAdCache(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getActionCache(Context context) {
        return getInstance(context);
    }

    /**
     * A new RecordCache per call; true routes its save to saveClick, and getCloseCache passes
     * false for saveClose.
     */
    public static RecordCache getClickCache(Context context) {
        return new RecordCache(getInstance(context), true);
    }

    public static RecordCache getCloseCache(Context context) {
        return new RecordCache(getInstance(context), false);
    }

    /** Records a click or a close of an ad. */
    public static final class RecordCache {
        private final AdCacheManager owner;
        private final boolean click;

        RecordCache(AdCacheManager owner, boolean click) {
            this.owner = owner;
            this.click = click;
        }

        public void save(String posId, AdInfo ad) {
            // The flag fixed at construction picks the record table; both paths go through the
            // shared instance.
            if (click) {
                owner.saveClick(posId, ad);
            } else {
                owner.saveClose(posId, ad);
            }
        }
    }

    public static AdCacheManager getDisplayCache(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getDisplayTimeCache(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getRefreshCache(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getDelayCache(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getLinkCountCache(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getAdTimeCache(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getClickRectStore(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager getStore(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager forAppContext(Context context) {
        return getInstance(context);
    }

    public static AdCacheManager forContext(Context context) {
        return getInstance(context);
    }

    /** The time-slot table (adtimes). */
    public static AdTimesDao getAdTimeStore(Context context) {
        return AdTimesDao.getInstance(context);
    }

    /** The per-day display counts (addaycount). */
    public static AdDayCountDao getDayCountStore(Context context) {
        return AdDayCountDao.getInstance(context);
    }

    /**
     * Same DAO singleton as getDayCountStore, not this facade.
     */
    public static AdDayCountDao getCacheStore(Context context) {
        return AdDayCountDao.getInstance(context);
    }

    /**
     * Looked up on each call rather than kept in a field.
     */
    private AdCacheStore ads() {
        return AdCacheStore.getInstance(context);
    }

    // ---- cached ads ----

    public List<AdInfo> getAds(String posId, String relatedUid) {
        return ads().getAdListByPosid(posId, relatedUid);
    }

    public List<AdInfo> getAllAds() {
        return ads().getAllAds();
    }

    /**
     * Same data as getAllAds.
     */
    public List<AdInfo> getActions() {
        return ads().getAllAds();
    }

    public Set<String> getAdIds(String posId) {
        return ads().getUnvisibleAdIds(posId);
    }

    public void saveAds(String posId, List<AdInfo> list) {
        ads().saveAds(posId, list);
    }

    public void saveAd(String posId, AdInfo ad) {
        // Same call as updateVisible below.
        ads().updateVisible(posId, ad);
    }

    public void updateVisible(String posId, AdInfo ad) {
        ads().updateVisible(posId, ad);
    }

    public void removeAd(String posId, String adWordId) {
        ads().deleteAdword(posId, adWordId);
    }

    public void deleteAdword(String posId, String adWordId) {
        ads().deleteAdword(posId, adWordId);
    }

    /** Drops expired click/close/day records. */
    public void refresh() {
        ads().clearExpired();
    }

    public String getUid() {
        return ads().getUid();
    }

    /**
     * setUid and saveUid make the same call.
     */
    public void setUid(String uid) {
        ads().setUid(uid);
    }

    public void saveUid(String uid) {
        ads().setUid(uid);
    }

    // ---- records ----

    /** Stats of the position were reported: its counters start again. */
    public void save(String posId, AdInfo ad) {
        ads().resetClickAndDisplayCount(posId);
    }

    public void saveClick(String posId, AdInfo ad) {
        AdClickStore.getInstance(context).recordClick(posId, ad);
    }

    public void saveClose(String posId, AdInfo ad) {
        AdCloseDao.getInstance(context).recordClose(posId, ad);
    }

    public void saveDisplay(String adId, String posId, AdInfo ad, Handler handler) {
        // The display row is stored under the current uid read from the ads store; the handler is
        // passed on to the DAO.
        AdPvDao.getInstance(context).recordPv(getUid(), posId, ad, handler);
    }

    public Map<String, List<Long>> getDisplayTimes(String posIds) {
        return AdPvDao.getInstance(context).getPvOfPos(posIds);
    }

    public Map<String, Map<String, List<Long>>> getRefreshCounts(String posIds) {
        return AdRefreshDao.getInstance(context).getRefreshCountOfPos(posIds);
    }

    public void refreshAds(Context ctx, String uid, String posId, Handler handler) {
        // The refresh is recorded with the caller's context and uid, while the DAO itself is
        // looked up with the stored application context.
        AdRefreshDao.getInstance(context).recordRefresh(ctx, uid, posId, handler);
    }

    public ArrayList<AdFormatInfo> getDelays() {
        return AdSwitchBackgroundDao.getInstance(context).getSwitchTimesNoUpload();
    }

    public void saveSwitchInterval(int seconds) {
        AdSwitchBackgroundDao.getInstance(context).saveSwitchTime(seconds);
    }

    public Map<String, Integer> getLinkCounts() {
        return AdLinkTipsDao.getInstance(context).getLinkTipsCounts();
    }

    public List<AdInfo.AdTime> loadAdTimes(String posId, String adId) {
        return AdTimesDao.getInstance(context).getAdTimes(posId, adId);
    }

    public void saveAdTime(String posId, AdInfo ad, AdInfo.AdTime time) {
        // saveAdTime and saveTimeSlot make the same call to the time-slot DAO.
        AdTimesDao.getInstance(context).setAdVisible(posId, ad, time);
    }

    public void saveTimeSlot(String posId, AdInfo ad, AdInfo.AdTime time) {
        AdTimesDao.getInstance(context).setAdVisible(posId, ad, time);
    }

    public List<AdInfo.AdClickRects> loadClickRects(String posId, String adId) {
        // Click areas are read from the log DAO for the given position and ad.
        return AdLogDao.getInstance(context).queryClickRects(posId, adId);
    }
}
