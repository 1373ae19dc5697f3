/*
 * Serves as the shared activity base: it implements PageContext by returning itself or the
 * bootstrap singleton from the context getters, and writes statistics into each intent it
 * launches. When isAdEnabled() is true, onCreate points the ad library at the configured hosts,
 * builds an ad request, starts a preloading flash ad load and creates a SplashHelper. From then
 * on, onStop reloads the ad when the helper says the screen has not yet been left, and onResume
 * shows a loaded flash ad on return once its background interval has expired. getLogger merges
 * session-log values from the launching intent with values from subclass getters, and handleError
 * hands errors to onError on the UI thread.
 */
package com.sina.weibo.wcff.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.account.AccountStateDispatcher;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibo.wcff.service.MainService;
import com.sina.weibo.wcff.statistics.StatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StatisticsBundleHelper;
import com.sina.weibo.wcff.utils.AdUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibo.wcff.utils.SplashHelper;
import com.sina.weibo.wcff.utils.UrlUtils;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.view.FlashAd;

import org.json.JSONException;

/**
 * The BaseActivity is the base activity class that achieves the general
 * functions for the weibo app, such as account event, ad strategy and etc.,
 * so that the following activity just override its functions in its own
 * activity.
 * 
 * 
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements PageContext {
    /**
     * Created only in onCreate's ad branch, so it stays null when ads are disabled; onResume and
     * onStop test it for null before they touch adController, which is set in the same branch.
     */
    SplashHelper splashHelper;
    protected com.weibo.mobileads.controller.FlashAdManager adController;

    /**
     * Filled lazily by getStackStatistics from the intent that started this activity.
     */
    private StackStatisticsInfo statisticsInfo;

    /**
     * Whether the splash ad is requested for this activity
     * 
     * @return true to request the ad
     */
    protected boolean isAdEnabled() {
        // onCreate, onResume and onStop each call this again, so a subclass that returns false
        // skips all ad work and leaves splashHelper and adController null.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isAdEnabled()) {
            adController = new com.weibo.mobileads.controller.FlashAdManager(this);

            // These are static fields of the ad library, so every ad-enabled activity rewrites
            // them in onCreate, after passing each host through UrlUtils.applyDebugHost.
            com.weibo.mobileads.util.AdRegistry.ApiUrls.httpHost = UrlUtils.applyDebugHost(AdUtils.AD_HOST);
            com.weibo.mobileads.util.AdRegistry.ApiUrls.adPath = AdUtils.AD_PATH;
            com.weibo.mobileads.util.AdRegistry.ApiUrls.clickHost = UrlUtils.applyDebugHost(AdUtils.AD_CLICK_HOST);

            // Wi-Fi extras are added only when the system returns a manager, and uid only when a
            // user is logged in, so the request can go out with no extras at all.
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            AdRequest requestParam = new AdRequest();
            if (mWifiManager != null) {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                requestParam.putExtra("wifi_mac", wifiInfo.getBSSID());
                requestParam.putExtra("mac", wifiInfo.getMacAddress());
            }

            if (LoginUtils.getCurrentUser() != null) {
                requestParam.putExtra("uid", LoginUtils.getCurrentUser().getUid());
            }

            // Only this load carries the AdRequest built above. A click on the ad opens its URI
            // through SchemeHelper, with this activity as the page context.
            adController.loadWithOptions(new com.weibo.mobileads.controller.FlashAdOptions.Builder()
                    .setPosId(AdUtils.getAdId(this))
                    .setPreloadEnabled(true)
                    .setClickHandler(new com.weibo.mobileads.exposure.ActionHandler() {
                        @Override
                        public void handleAction(Context context, String uri) {
                            SchemeHelper.openSchemeFromWeiboContext((PageContext) BaseActivity.this, uri);
                        }
                    })
                    .setRequest(requestParam)
                    .setBackgroundResource(R.color.white)
                    .setType(R.drawable.start_splash_pic_logo));
            splashHelper = SplashHelper.create(BaseActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The splashHelper null check also guards adController, because both are set together in
        // onCreate. markReturn runs before the flash ad check, so the return is recorded even when
        // no ad is shown.
        if(isAdEnabled() && splashHelper != null && splashHelper.canShowOnReturn()) {
            splashHelper.markReturn();
            final FlashAd flashAd = adController.getFlashAd();
            // The listener is set before loadAd so that its onAdShow callback, which displays the
            // ad over this activity, is in place when loading completes; the other callbacks do
            // nothing.
            if(flashAd != null && flashAd.isBackgroundIntervalExpired()) {
                flashAd.setAdListener(new com.weibo.mobileads.controller.AdEventListener() {
                    @Override
                    public void onEnterBackground() {

                    }

                    @Override
                    public void onEnterForeground() {
                        
                    }

                    @Override
                    public void onAdShow(com.weibo.mobileads.view.AdContainer ad) {
                        flashAd.show(BaseActivity.this, null);
                    }

                    @Override
                    public void onAdFailed(com.weibo.mobileads.view.AdContainer ad, AdRequest.ErrorCode error) {

                    }

                    @Override
                    public void onAdClick(com.weibo.mobileads.view.AdContainer ad) {

                    }

                    @Override
                    public void onAdClose(com.weibo.mobileads.view.AdContainer ad) {

                    }

                    @Override
                    public void onAdExpand(com.weibo.mobileads.view.AdContainer ad) {

                    }
                });
                flashAd.loadAd();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // hasLeft keeps this from running on every stop until the helper is reset, and markLeave
        // records the leave before the reload. Unlike the load in onCreate, this one sends no
        // AdRequest and ignores empty click URIs.
        if(isAdEnabled() && splashHelper != null && !splashHelper.hasLeft()) {
            splashHelper.markLeave();
            adController.loadWithOptions(new com.weibo.mobileads.controller.FlashAdOptions.Builder()
                    .setPosId(AdUtils.getAdId(this))
                    .setPreloadEnabled(true)
                    .setClickHandler(new com.weibo.mobileads.exposure.ActionHandler() {
                        @Override
                        public void handleAction(Context context, String uri) {
                            if(!TextUtils.isEmpty(uri)) {
                                SchemeHelper.openSchemeFromWeiboContext((PageContext) BaseActivity.this, uri);
                            }
                        }
                    })
                    .setBackgroundResource(R.color.white)
                    .setType(R.drawable.start_splash_pic_logo));
        }
    }

    @Override
    public Application getSysApplication() {
        return getApplication();
    }

    @Override
    public Context getSysApplicationContext() {
        return getApplicationContext();
    }

    @Override
    public Context getSysContext() {
        return this;
    }

    @Override
    public AppContext getAppContext() {
        return AppBootstrap.getInstance().getAppContext();
    }

    /* (non-Javadoc)
     * @see com.sina.weibo.wcff.PageContext#getContext()
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void injectExtras(Bundle bundle) {
        // getStatisticsStack builds a new stack on each call, so the bundle gets this page's
        // current statistics rather than the cached ones returned by getStackStatistics.
        StatisticsBundleHelper.putStatisticsIntoBundle(bundle, getStatisticsStack());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public AppBootstrap getAppCore() {
        return AppBootstrap.getInstance();
    }

    @Override
    public StatisticsInfo getStatisticsInfo() {
        return StatisticsBundleHelper.createSessionStatistics(this);
    }

    @Override
    public StackStatisticsInfo getStatisticsStack() {
        return StatisticsBundleHelper.createStackStatistics(this);
    }

    @Override
    public StackStatisticsInfo getStackStatistics() {
        // While the field is still null, each call repeats the lookup in the intent.
        if (statisticsInfo == null) {
            statisticsInfo = StatisticsBundleHelper.getStatisticsFromIntent(getIntent());
        }
        return statisticsInfo;
    }

    @Override
    public void attachStatistics(Intent intent) {
        // super.startActivity bypasses any startActivity override in a subclass, so the intent is
        // launched exactly as it is after the statistics are written into it.
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        super.startActivity(intent);
    }

    @Override
    public void attachStatisticsForResult(Intent intent, int requestCode) {
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startAppService(String action, Bundle bundle) {
        // Each app service request becomes a start command for MainService. The action name and
        // method 0 are set first and the caller's bundle is merged afterwards, so a bundle key
        // named app_service_action replaces the action passed in.
        Intent intent = new Intent(BaseActivity.this, MainService.class);
        intent.putExtra("app_service_action", action);
        intent.putExtra("app_service_method", 0);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startService(intent);
    }

    /**
     * Add the listener for account service
     * 
     * @see AccountStateListener
     * 
     * @param listener
     *            the listener
     */
    public void addAccountListener(AccountStateListener listener) {
        AccountStateDispatcher.getInstance().addListener(listener);
    }

    /**
     * Remove the listener for account service
     * 
     * @param listener
     *            the listener to be uninstalled
     */
    public void removeAccountListener(AccountStateListener listener) {
        AccountStateDispatcher.getInstance().removeListener(listener);
    }

    @Override
    public final void handleError(final Throwable throwable) {
        // onError therefore runs on the UI thread even when the error is reported from a worker
        // thread; handleError is final, so subclasses customise onError instead.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onError(throwable);
            }

        });
    }

    /**
     * Called on the UI thread for an error passed to
     * {@link #handleError(Throwable)}.
     * 
     * @param throwable
     *            the error for this App
     */
    protected void onError(Throwable throwable) {
        // this is do-nothing by default
    }

    /**
     * If back press is blocked, it means the following processing flow by the
     * back button will be ignored.
     * 
     * @see #onBackPressed()
     * 
     * @return true - if back press is blocked; false - other wise
     */
    protected boolean isBackPressBlocked() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // When blocked, the press is consumed and the default back handling, which finishes the
        // activity, does not run.
        if (!isBackPressBlocked()) {
            super.onBackPressed();
        }
    }

    @Override
    public SessionLog getLogger() {
        // Values from the intent come first, then the subclass getters override them. Null or
        // empty getter values leave the intent values in place.
        SessionLog builder = buildSessionLog();

        // Example: intent uicode "A" with getUicode() returning "B" gives "B"; the default
        // getUicode returns "", so "A" stays.
        if (!TextUtils.isEmpty(getUicode())) {
            builder.setUicode(getUicode());
        }
        if (!TextUtils.isEmpty(getFid())) {
            builder.setFid(getFid());
        }
        if (!TextUtils.isEmpty(getSourceSight())) {
            builder.setSourceSight(getSourceSight());
        }

        return builder;
    }

    private SessionLog buildSessionLog() {
        SessionLog builder = new SessionLog();
        // session_logs JSON is read first from the data URI's query string, then from the string
        // extras; invalid JSON is only logged, leaving an empty SessionLog before the single
        // fields below are applied.
        String sessionLogData = getQueryParameter(getIntent(), "session_logs");
        if(TextUtils.isEmpty(sessionLogData)){
            sessionLogData = getStringExtra(getIntent(), "session_logs");
        }
        
        if(!TextUtils.isEmpty(sessionLogData)){
            try {
                SessionLog schemeBuilder = SessionLog.fromJson(sessionLogData);
                builder.putAllFrom(schemeBuilder);
            } catch (JSONException e) {
                Logger.printException(e);
            }
        }

        // uicode and fid come only from the URI query, while source_sight, like session_logs,
        // falls back to the string extra; each non-empty value overrides the same field from the
        // session_logs JSON.
        String uicode = getQueryParameter(getIntent(), "uicode");
        if(!TextUtils.isEmpty(uicode)) {
            builder.setUicode(uicode);
        }
        String fid = getQueryParameter(getIntent(), "fid");
        if(!TextUtils.isEmpty(fid)) {
            builder.setFid(fid);
        }
        String sourceSigh = getQueryParameter(getIntent(), "source_sight");
        if(TextUtils.isEmpty(sourceSigh)){
            sourceSigh = getStringExtra(getIntent(), "source_sight");
        }
        if(!TextUtils.isEmpty(sourceSigh)){
            builder.setSourceSight(sourceSigh);
        }

        return builder;
    }

    /**
     * Subclasses override this, getFid and getSourceSight to return a non-empty value when it
     * should replace the intent's value in getLogger; an empty string or null leaves the intent's
     * value.
     */
    public String getUicode() {
        return "";
    }

    /**
     * Page id of the screen for logs; screens that have one override this.
     */
    public String getPageId() {
        return null;
    }

    public String getFid() {
        return null;
    }

    public String getSourceSight() {
        return null;
    }

	/**
	 * Returns null when the intent, its data URI or the name is missing, or when the URI has no
	 * such parameter; callers treat null and empty alike through TextUtils.isEmpty.
	 */
	private String getQueryParameter(Intent intent, String name){
		String result = null;
		if(intent != null){
			Uri uri = intent.getData();
			if(uri != null && !TextUtils.isEmpty(name)){
				result = uri.getQueryParameter(name);
			}
		}
		return result;
	}

	private String getStringExtra(Intent intent, String name){
		return intent == null ? null : intent.getStringExtra(name);
	}
}
