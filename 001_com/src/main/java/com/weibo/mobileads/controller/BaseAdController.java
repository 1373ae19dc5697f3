/*
 * Base class for per-position ad controllers. It holds the position id, size, container view,
 * current AdInfo and a main-looper handler, and leaves load, render and onLoadFailed to
 * subclasses. It lazily creates a hidden AdWebView with its client and a container layout, and it
 * forwards expand, click and close events to an optional listener. It builds parameter maps both
 * for fetching ads and for reporting a single ad. Display limits are counted per user and per ad
 * in AdPreferences; once a limit is reached, the ad or its current time slot is saved with
 * visibility 0. Most state-changing methods synchronize on the instance.
 */
package com.weibo.mobileads.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weibo.mobileads.AdCacheManager;
import com.weibo.mobileads.AdLoadListener;
import com.weibo.mobileads.AdRequestFactory;
import com.weibo.mobileads.AdWebView;
import com.weibo.mobileads.view.AdWebViewClient;
import com.weibo.mobileads.model.AdFormatInfo;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.model.AdSize;
import com.weibo.mobileads.util.AdPreferences;
import com.weibo.mobileads.util.AdRegistry;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.DeviceInfo;
import com.weibo.mobileads.util.NetworkUtil;
import com.weibo.mobileads.view.AdContainer;
import com.weibo.mobileads.view.AdViewFactory;
import com.weibo.mobileads.view.FlashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public abstract class BaseAdController implements Handler.Callback, AdLoadListener,
        AdController, AdViewFactory.ImageLoadCallback {

    /**
     * Stays null if no main looper is available, in which case postOnMain drops its actions.
     */
    protected Handler handler;
    private AdWebView webView;
    protected AdWebViewClient webViewClient;
    protected AdContainer adView;
    protected WeakCallbackRunnable refresher;
    protected volatile AdInfo currentAd = null;
    protected boolean adLoaded = false;
    protected AdRequest adRequest = null;
    protected AdRequestFactory.AdRequestListener task;
    protected AdEventListener listener;
    protected ViewGroup container = null;
    protected String posId;
    protected AdSize adSize;
    protected boolean ready;
    protected long lastTime;
    private int showCount = 1;
    private boolean showEnabled = true;
    private Context context;
    private AdInfo.AdClickRects adInfoMeta = null;

    private DisplayMetrics metrics;
    /**
     * Sent as adurl in buildAdParams, and only for FlashAd containers.
     */
    public static String adUrl = null;

    protected BaseAdController(Context context, AdContainer adView,
            AdSize adSize, String posId) {
        metrics = DeviceInfo.getDisplayMetrics(context);
        this.context = context;
        this.adView = adView;
        this.adSize = adSize;
        this.posId = posId;
        adRequest = new AdRequest();
        task = null;
        listener = null;
        ready = false;
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            handler = new Handler(mainLooper);
        }
        this.lastTime = 0;
        refresher = new WeakCallbackRunnable(this);
    }

    protected String getUserId() {
        return AdCacheManager.getAdCache(getContext()).getUid();
    }

    /**
     * Creates the web view on first request. If creation fails, the exception is dropped and this
     * can return null.
     */
    public synchronized AdWebView getWebView() {
        if (webView == null) {
            createWebView();
        }
        return webView;
    }

    public synchronized ViewGroup getContainer() {
        if (container == null) {
            container = AdViewFactory.getInstance(getContext())
                    .createLayout();
        }
        return container;
    }

    public abstract void load();

    /**
     * The listener is cleared first so no expand, click or close events reach it during teardown.
     */
    public synchronized void destroy() {
        setListener((AdEventListener) null);
        cancelTask();
        destroyWebView(this.webView);
    }

    /**
     * Any error while tearing down the view is printed and ignored.
     */
    private void destroyWebView(WebView mWebView) {
        if (mWebView != null) {
            try {
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.clearCache(true);
                mWebView.destroyDrawingCache();
                mWebView.destroy();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public final synchronized void createWebView() {
        Context context = getContext();
        if (context != null) {
            try {
                this.webView = new AdWebView(context, adSize);
                // The view starts hidden, with this controller handed to its client.
                this.webView.setVisibility(View.GONE);
                this.webViewClient = new AdWebViewClient(context, this);
                this.webView.setWebViewClient(this.webViewClient);
            } catch (Exception e) {
            }
        }
    }

    public abstract void render();

    /**
     * The task is told it is no longer visible before the reference is dropped, so hasTask is
     * false afterwards.
     */
    public final synchronized void cancelTask() {
        if (task != null) {
            task.onVisibilityChanged(false);
            task = null;
        }

        if (this.webView != null) {
            this.webView.stopLoading();
        }
    }

    @Override
    public final String getPosId() {
        return posId;
    }

    @Override
    public final AdContainer getAdContainer() {
        return adView;
    }

    @Override
    public final AdSize getAdSize() {
        return adSize;
    }

    public final synchronized int getShowCount() {
        return showCount;
    }

    public final synchronized boolean isReady() {
        return ready;
    }

    protected synchronized boolean hasTask() {
        return task != null;
    }

    public synchronized void notifyShown() {
        if (listener != null) {
            listener.onAdExpand(adView);
        }
    }

    public synchronized void notifyClicked() {
        if (listener != null) {
            listener.onAdClick(adView);
        }
    }

    public synchronized void notifyClosed() {
        if (listener != null) {
            listener.onAdClose(adView);
        }
    }

    public final synchronized AdRequestFactory.AdRequestListener getTask() {
        return task;
    }

    public final synchronized void resetReady() {
        ready = false;
    }

    private void putIfNotNull(Map<String, Object> params, String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * Builds the fetch parameters for this single position. It returns an empty map without a
     * context. Unlike the batched fetch, sh and sw use the full screen height with no inset; for
     * example, 1080x1920 at density 3 gives sw 360 and sh 640. FlashAd sizes are also full-screen
     * pixels.
     */
    public Map<String, Object> buildParams() {
        Map<String, Object> params;
        Context context = getContext();
        if (context == null) {
            params = new HashMap<String, Object>();
            return params;
        }
        params = this.adRequest.buildParams(context);
        putIfNotNull(params, "platform", "android");
        String aid = AdUtil.getAidFromCache(context);
        if (!TextUtils.isEmpty(aid)) {
            putIfNotNull(params, "aid", aid);
        }
        DisplayMetrics dm = DeviceInfo.getDisplayMetrics(context);
        putIfNotNull(params, "density", dm.density);
        putIfNotNull(params, "hl", Locale.getDefault().getLanguage());
        putIfNotNull(params, "sh", (int) (dm.heightPixels / dm.density));
        putIfNotNull(params, "sw", (int) (dm.widthPixels / dm.density));

        // The format follows the same rule as at registration: "switch" or "flash" for FlashAd
        // containers and "tips" for all others.
        if (getAdContainer() instanceof FlashAd) {
            String format = null;
            boolean switchBackground = ((FlashAd) getAdContainer()).getSwitchBackground();
            if (switchBackground) {
                format = "switch";
            } else {
                format = "flash";
            }
            putIfNotNull(params, "format", format);
            putIfNotNull(params, "size", dm.widthPixels + "x" + dm.heightPixels);

        } else {
            AdSize adsize = getAdSize();
            String size = adsize.getWidthPx(context) + "x" + adsize.getHeightPx(context);
            putIfNotNull(params, "format", "tips");
            putIfNotNull(params, "size", size);

        }

        String packageName = context.getPackageName();
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appName = pi.versionCode + ".android.";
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
        putIfNotNull(params, "posid", posId);
        putIfNotNull(params, "sdkversion", "4.1.0");

        String net = "" + AdUtil.getAdHolder(context).ordinal();
        String netType = "" + NetworkUtil.getNetworkClass(context);
        putIfNotNull(params, "net", net);
        putIfNotNull(params, "net_type", netType);
        putIfNotNull(params, "carrier", DeviceInfo.getOperatorName(context));
        putIfNotNull(params, "imei", DeviceInfo.getImei(context));
        putIfNotNull(params, "mac", DeviceInfo.getMacAddress(context));

        if (this instanceof AdController) {
            Set<String> proadids = AdCacheManager.getAdCache(context)
                    .getAdIds(this.getPosId());
            if (!proadids.isEmpty()) {
                Iterator<String> it = proadids.iterator();
                StringBuilder proadidsBuffer = new StringBuilder("");
                while (it.hasNext()) {
                    proadidsBuffer.append(it.next()).append(",");
                }
                proadidsBuffer.deleteCharAt(proadidsBuffer.length() - 1);
            }
        }
        // Also refreshes the shared AdRegistry.modelList, as the batched fetch does.
        AdRegistry.modelList = AdCacheManager.getDelayCache(context).getDelays();
        String serialStr = serializeDelays(AdRegistry.modelList);
        if (!TextUtils.isEmpty(serialStr)) {
            params.put("background_delay_times", serialStr);
        }
        return params;
    }

    /**
     * Turns delay times 3 and 5 into "[3,5]"; a null or empty list gives null, and the key is then
     * left out.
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


    public void postOnMain(Runnable action) {
        if (handler != null) {
            handler.post(action);
        }
    }

    /**
     * Returning false leaves every message unhandled by this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Builds the parameters that describe one ad. When ad is null, only the request's own
     * parameters are returned. The identifiers are read from the application context passed in,
     * and a null value is replaced by "".
     */
    public synchronized Map<String, Object> buildAdParams(String pid,
                                                          AdInfo ad, Context application) {
        Map<String, Object> params = this.adRequest.buildParams(getContext());
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        if (ad != null) {
            String aid = AdUtil.getAidFromCache(application);
            if (!TextUtils.isEmpty(aid)) {
                params.put("aid", aid);
            }

            params.put("posid", pid);
            params.put("adid", ad.getAdId());
            params.put("type", ad.getAdType().ordinal());
            params.put("adword", ad.getAdWord());
            params.put("adwordid", ad.getAdWordId());
            params.put("tokenid", ad.getTokenId());
            String size = null;
            String url = null;

            // Only full-screen ads get a size and the static adUrl; for all others, size is put as
            // null and adurl as "".
            if (adView instanceof FlashAd) {
                DisplayMetrics dm = DeviceInfo.getDisplayMetrics(application);
                size = dm.widthPixels + "x" + dm.heightPixels;
                url = adUrl;
            }

            params.put("size", size);
            if (url != null) {
                params.put("adurl", url);
            } else {
                params.put("adurl", "");
            }
            if (!TextUtils.isEmpty(getUserId())) {
                params.put("uid", getUserId());
            }

            params.put("platform", "android");
            params.put("aduserid", DeviceInfo.getAndroidId(application) == null ? ""
                    : DeviceInfo.getAndroidId(application));

            params.put("imei", DeviceInfo.getImei(application) == null ? ""
                    : DeviceInfo.getImei(application));
            params.put("mac", DeviceInfo.getMacAddress(application) == null ? ""
                    : DeviceInfo.getMacAddress(application));
            params.put("sdkversion", "4.1.0");
            params.put("net_type", "" + NetworkUtil.getNetworkClass(application));
        }
        return params;
    }

    /**
     * Each call starts a new thread. If the cache holds no uid, the uid from the request
     * parameters is used instead, and the main handler is passed along with the position.
     */
    public void refreshAdsInBackground() {
        new Thread() {

            @Override
            public void run() {
                Context context = getContext();
                if (context != null) {
                    String uid = getUserId();
                    // uid可能为空
                    if (TextUtils.isEmpty(uid) && adRequest != null
                            && adRequest.buildParams(context) != null) {
                        uid = (String) adRequest.buildParams(context).get("uid");
                    }

                    AdCacheManager.getRefreshCache(context).refreshAds(
                            getContext(), uid, posId, handler);
                }
            }
        }.start();
    }


    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Runs the update at once on the caller's thread while holding the lock. If the ad has a
     * current time slot, the visibility is saved on that slot; otherwise it is saved on the ad
     * itself.
     */
    public synchronized void saveAdCounter(final AdInfo ad,
            final int count) {
        if (ad == null) {
            return;
        }
        final AdInfo.AdTime adtime = ad.findCurrentAdTime();
        Runnable command = new Runnable() {

            @Override
            public void run() {
                if (adtime == null) {
                    ad.setVisible(count);
                    AdCacheManager.getAdCache(getContext()).saveAd(
                            posId, ad);
                } else {
                    adtime.setVisible(count);
                    AdCacheManager.getAdTimeCache(getContext()).saveAdTime(posId, ad,
                            adtime);
                }
            }
        };
        command.run();
    }

    /**
     * Requires currentAd to be set. For uid "u1" and adid "a9", the stored count under
     * "show_times_u1_a9" goes from 2 to 3. If the limit (the slot's allowed count, or the ad's
     * display number when there is no slot) is 3, the ad is then saved with visibility 0. With an
     * empty adid, the ad's own display count is compared and nothing is stored.
     */
    public synchronized void checkShowLimit() {
        String adid = currentAd.getAdId();
        int showTimes = currentAd.getCurrentDisplayCount();
        if (!TextUtils.isEmpty(adid)) {
            // 累加展现次数
            String uid = AdCacheManager.getAdCache(getContext()).getUid();
            String key = "show_times_" + uid + "_" + adid;
            showTimes = AdPreferences.getInt(getContext(), key, 0) + 1;
            AdPreferences.putInt(getContext(), key, showTimes);
        }
        AdInfo.AdTime adTime = currentAd.findCurrentAdTime();
        if (showTimes >= (adTime == null ? currentAd.getDisplayNum()
                : adTime.getAllowDisplayCount())) {
            saveAdCounter(currentAd, 0);
        }
    }

    /**
     * A new ad resets adLoaded, so it is treated as not yet loaded.
     */
    @Override
    public synchronized void setAdInfo(AdInfo ad) {
        this.adLoaded = false;
        this.currentAd = ad;
    }

    public abstract void onLoadFailed(AdRequest.ErrorCode errorCode);
}
