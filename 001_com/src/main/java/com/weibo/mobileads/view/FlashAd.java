/*
 * A splash-ad view that loads an ad through a FlashAdController, adds a skip button and an
 * optional bottom logo over the controller's container, and ends the ad on a timer. Construction
 * builds the controller only when AdUtil.hasRequiredPermissions passes; loadAd/requestAd then load
 * through it, and show() reads the display time and skip setting from the ad info, creates the
 * AdDialog and posts AutoDismissTask on the main-looper handler. The ad can end by that timer, by
 * onCloseAd, or by a click or scheme that opens FlashAdActivity, whose broadcast reaches
 * closeReceiver. Each ending path calls close(), which runs cleanup() to destroy the controller,
 * unregister the home-key receiver and cancel the pending timer. The shared launchedExternally
 * flag keeps AutoDismissTask from starting the next activity or closing the controller again after
 * another path has acted.
 */
package com.weibo.mobileads.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weibo.mobileads.AdAsyncTask;
import com.weibo.mobileads.AdCacheManager;
import com.weibo.mobileads.controller.AdEventListener;
import com.weibo.mobileads.controller.AdFetchController;
import com.weibo.mobileads.controller.FlashAdController;
import com.weibo.mobileads.exposure.ActionHandler;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.util.AdBootstrap;
import com.weibo.mobileads.util.AdPreferences;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.ScreenUtil;

/**
 * 开屏广告View
 */
public class FlashAd extends RelativeLayout implements
        ClickView.ClickListener, AdContainer, OnSkipListener,
        AdWebViewClient.SchemeListener {

    /**
     * Stays null when the permission check fails, which is why nearly every method guards on it.
     */
    private FlashAdController adController = null;
    private ActionHandler webviewDelegate;// 请外部传入
    private RelativeLayout adContainer;
    /**
     * When true, show() hides the whole view for video ads, and the home-key receiver closes only
     * for the "homekey" reason.
     */
    private boolean switchBackground = false;// 是否记录后台切换
    private boolean autoDismiss = true;
    private SkipView skipView = null; // 跳过按钮
    private ImageView logoView;
    /**
     * Seconds before the skip button appears, taken from AdInfo.getAllowSkip(); below 1 removes
     * the button, 1 shows it at once, and larger values delay it only if shorter than the display
     * time.
     */
    private int displayDuration = 1; // 显示多长时间后，出现跳过按钮
    /**
     * Set by direct launch, click, scheme and onCloseAd; AutoDismissTask does nothing once it is
     * true, so the next screen is not started twice.
     */
    private boolean launchedExternally = false; // 标识是否已经执行跳转动作
    private Intent launchIntent;
    private AutoDismissTask autoDismissTask = null;
    private AdDialog dialog = null;
    private AdEventListener adListener;
    /**
     * Millisecond timestamp; 0 means unset, which makes isBackgroundIntervalExpired return true.
     */
    private long enterBackgroundTime = 0; // 在后台的时间
    private Handler mainHandler;
    // 横竖屏支持
    private Orientation orientation = Orientation.Auto;
    private IntentFilter closeFilter;

    /**
     * -2 means there is no saved volume; close() writes STREAM_MUSIC back only when this is above
     * -2.
     */
    private int originalVolume = -2;
    private boolean musicPlaying = false;

    /**
     * Float so shortened values such as 4.7 keep their fraction until converted to milliseconds
     * for the handler.
     */
    float autoDismissSeconds = 0; // 广告展示时长，单位为秒


    public enum Orientation {
        Auto, Portrait, Landscape
    };

    /**
     * Registered by onClick and handleScheme just before FlashAdActivity starts; that activity
     * sends this action from onCreate.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Must unregister broadcast in OnReceive, otherwise it will be registered as many times as receive its intent
            context.unregisterReceiver(this);
            // Counts the click, closes the view, reports the impression, then closes the
            // controller off the main thread with adClick false.
            if (intent != null && intent.getAction().equals("weibo_close_falshad") && adController != null) {
                adController.onAdClick();
                close();
                adController.notifyShown();
                // 关闭广告
                new CloseAdTask().execute(false);
            }
        }
    };

    Context context;

    /**
     * Both the superclass and AdUtil receive the application context rather than the caller's
     * context.
     */
    private FlashAd(Context context) {
        super(context.getApplicationContext());
        AdUtil.setAppContext(context.getApplicationContext());
    }

    public FlashAd(Context context, String adSpaceId, ActionHandler webviewDelegate, boolean switchBackground,
            AdRequest adRequest, boolean autoLoad, int adBarLogoResource) {
        this(context.getApplicationContext());
        this.context = context.getApplicationContext();
        this.webviewDelegate = webviewDelegate;
        // If permissions are missing nothing below runs, so adController, adContainer and skipView
        // remain null.
        if (canShow(this.context)) {
            initAd(this.context, adSpaceId, adBarLogoResource); // 初始化AdView
            attachSkipView();
            this.switchBackground = switchBackground;
            // Automatic loading happens only when asked for and the controller exists; the fetch
            // controller is kept in requestSender.
            if ( autoLoad == true && adController != null ) {
                requestSender = AdFetchController.obtain(adController, adRequest);
            }
        }
    }

    private void initAd(Context context, String adSpaceId, int adBarLogoResource) {
        if (Looper.getMainLooper() != null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Bootstrap runs on its own thread, so the constructor does not wait for it before
        // creating the controller.
        new Thread() {
            public void run() {
                AdBootstrap.prepare(context, -1);
            };
        }.start();
        adController = new FlashAdController(context, this, null, adSpaceId, FlashAdController.noRefreshInterval);
        adContainer = (RelativeLayout) adController.getContainer();
        // The container is added before the logo, so the logo is drawn above the ad.
        addView(adContainer);

        // A logo is built only for a positive resource id and stays GONE until show() finds a
        // video ad.
        if ( adBarLogoResource > 0 ) {
            logoView = new ImageView(context);
            logoView.setImageResource(adBarLogoResource);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            logoParams.setMargins(0, 0, 0, dpToPx(context, 22));
            logoView.setLayoutParams(logoParams);
            logoView.setVisibility(GONE);
            addView(logoView);
        }

        autoDismissTask = new AutoDismissTask();

        closeFilter = new IntentFilter("weibo_close_falshad");
    }

    private int dpToPx(Context context, float dp) {
        final float scale = ScreenUtil.getDisplayMetrics(context).density;
        // Rounds to the nearest pixel: 22dp at density 2.75 gives 60.5 + 0.5 = 61.
        return (int) (dp * scale + 0.5f);
    }

    public void setEnterBackgroundTime(long timeInMs) {
        enterBackgroundTime = timeInMs;
    }

    /**
     * 设置广告显示完的后是否需要自动关闭View
     *
     * @param autoDismiss
     *            默认true
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public AdInfo getAdInfo() {
        if (adController != null) {
            return adController.getAdInfo();
        }
        return null;
    }

    /**
     * 绑定跳过按钮
     */
    public void attachSkipView() {
        // context is assigned in the public constructor before this is called; the button is
        // created once and then only hidden on later calls.
        if ( context != null ) {
            if (skipView == null) {
                skipView = AdViewFactory.getInstance(context)
                        .createSkipButton();
                skipView.setOnSkipListener(this);
                if (adContainer != null) {
                    // Index -1 appends the button as the last child, so it draws above the ad
                    // content.
                    adContainer.addView(skipView, -1);
                }
            }
            skipView.setVisibility(View.GONE);
        }
    }

    /**
     * 去除跳过按钮
     */
    public void detachSkipView() {
        if (skipView != null && adContainer != null) {
            skipView.setVisibility(View.GONE);
            adContainer.removeView(skipView);
        }
    }

    public boolean getSwitchBackground() {
        return switchBackground;
    }

    /**
     * 设置是否统计后台切换的时间
     */
    public void setSwitchBackground(boolean switchBackground) {
        this.switchBackground = switchBackground;
    }

    /**
     * 广告请求参数详见{@link AdRequest}
     * @param adRequest
     */
    public void setAdRequest(AdRequest adRequest) {
        if (adController != null) {
            adController.setAdRequest(adRequest);
        }
    }

    /**
     * 设置自定义动画
     *
     * @param res
     *            动画资源
     */
    public void setWindowAnimations(int res) {
        if (dialog != null) {
            dialog.setAnimations(res);
        }
    }

    /**
     * Example: stored server delay 0 becomes 600 s = 600000 ms; if the app went to background
     * 120000 ms ago, 120000 < 600000 gives false. With enterBackgroundTime 0 the result is true.
     * The elapsed time is also saved as seconds.
     */
    public boolean isBackgroundIntervalExpired() {
        boolean result = true;
        int interval = getServerSwitchBackgroundInterval();
        int userInterval = (int)(System.currentTimeMillis() - enterBackgroundTime);
        if ( userInterval > 0 ) {
            setUserSwitchBackgroundInterval(userInterval);
        }
        if ( enterBackgroundTime != 0 && userInterval < interval ) {
            result = false;
        }
        return result;
    }

    private void setUserSwitchBackgroundInterval(long userIntervalInMs) {
        if (adController != null && context != null) {
            // Rounds to whole seconds: 1499 ms gives 1, 1500 ms gives 2.
            long userIntervalInSeconds = Math.round((float)userIntervalInMs / 1000);
            AdCacheManager.forAppContext(context).saveSwitchInterval((int)userIntervalInSeconds);
        }
    }

    private int getServerSwitchBackgroundInterval() {
        // Returns 0 when there is no controller, so no elapsed positive interval is below it.
        int interval = 0;
        if (adController != null) {
            if ( context != null ) {
                interval = AdPreferences.getInt(context, "background_delay_display_time", 0);
            }
            // A missing or zero preference falls back to 600 seconds before the conversion to
            // milliseconds.
            if ( interval == 0 ) {
                interval = 600;
            }
            interval = interval * 1000;
        }
        return interval;
    }

    public boolean isAdLoaded() {
        if (adController != null) {
            return adController.isReady();
        }
        return false;
    }

    /**
     * 请求广告
     */
    public void loadAd() {
        requestAd(null);
    }

    /**
     * 请求广告，需要自己传入{@link AdRequest}对象
     */
    public void requestAd(AdRequest adRequest) {
        // A null request is replaced by an empty one so the uid lookup below can run.
        if (adRequest == null) {
            adRequest = new AdRequest();
        }
        String uid = (String)adRequest.getExtra("uid");
        if ( !TextUtils.isEmpty(uid) ) {
            AdCacheManager.forContext(getContext()).saveUid(uid);
        }
        // Without a controller the failure goes straight to the listener; without a context the
        // controller reports it.
        if (adController == null) {
            if (adListener != null) {
                adListener.onAdFailed(this, null);
            }
        } else {
            if (context == null) {
                adController.onLoadFailed(null);
            } else {
                adController.loadAd(adRequest);
            }
        }
    }

    /**
     * 展示广告
     *
     * @param activity
     * @param intent
     */
    public void show(Activity activity, Intent intent) {
        // Shows only a loaded ad, and resetReady() means the same load cannot be shown twice.
        if (adController != null && isAdLoaded()) {
            adController.resetReady();
        } else {
            return;
        }
        launchIntent = intent;
        // Everything, including scheduling the dismiss timer, is skipped when canShowAd() returns
        // true or the activity is gone or finishing.
        if (!adController.canShowAd() && activity != null && !activity.isFinishing()) {
            // 竖屏支持
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AdInfo adInfo = adController.getAdInfo();
            if ( adInfo != null ) {
                // A non-positive display time from the server becomes 3 seconds.
                autoDismissSeconds = adInfo.getDisplayTime();
                if ( autoDismissSeconds <= 0 ) {
                    autoDismissSeconds = 3;
                }
                displayDuration = adInfo.getAllowSkip();
            }

            if ( skipView != null ) {
                // Examples: allowSkip 0 removes the button; 1 shows it now; 2 with display 5 shows
                // it after 2000 ms; 5 with display 5 leaves it hidden.
                if ( displayDuration < 1 ) {
                    detachSkipView();
                } else if ( displayDuration == 1 ) {
                    skipView.setVisibility(View.VISIBLE);
                } else if ( displayDuration < autoDismissSeconds ) {
                    // 延迟展现
                    if ( mainHandler != null ) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                skipView.setVisibility(View.VISIBLE);
                            }
                        }, displayDuration * 1000);
                    }
                }
                if ( adContainer == null ) {
                    adContainer = (RelativeLayout)adController.getContainer();
                }
                // Only the first child of the container is inspected; its tag carries the ad type
                // used to pick the dialog mode and detect video.
                final View adView = adContainer.getChildAt(0); // 仅仅处理第一个View
                if ( adView != null && adView.getTag() != null ) {
                    if ( AdUtil.shouldShowAd(activity, switchBackground, adView.getTag()) ) {
                        // 决定是否展现Dialog
                        dialog = new AdDialog(activity, true);
                    } else {
                        dialog = new AdDialog(activity, false);
                    }

                    if ( AdInfo.AdType.VIDEO.equals(adView.getTag()) ) {
                        boolean showLogo = true;
                        if ( adInfo != null) {
                            AdInfo.ContentRect adRect = adInfo.getParsedContentRect();
                            if (adRect != null) {
                                // The logo is suppressed when the parsed content rect's bottom
                                // exceeds 90.
                                if (adRect.bottom > 90) showLogo = false;
                            }
                        }
                        if ( logoView != null && showLogo ) logoView.setVisibility(View.VISIBLE);

                        // Video starts hidden: the whole view when switching from background,
                        // otherwise only the container, which onSkip makes visible again.
                        if ( switchBackground == true ) {
                            setVisibility(INVISIBLE);
                        } else {
                            adContainer.setVisibility(INVISIBLE);
                        }

                        // Any failure while checking playback is swallowed so the ad still shows.
                        try {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null) {
                                if (audioManager.isMusicActive()) musicPlaying = true;
                            }
                        } catch (Throwable e) {

                        }
                        // Example with a uid present and display 5 s: on API 20 or later 5 − 0.3 =
                        // 4.7 s; below API 20, 5 − 1.8 = 3.2 s; display 2 s gives 1.7 s; below 1 s
                        // nothing changes.
                        if ( switchBackground == false && intent != null ) {
                            String uid = AdUtil.getWeiboUid(context, true);
                            float offset = 0.3f;
                            // For this one package name the shortening grows from 0.3 s to 1.8 s.
                            if ( "com.sina.weibochaohua".equals(context.getPackageName()) ) {
                                offset = 1.8f;
                            }
                            if ( !TextUtils.isEmpty(uid) ) {
                                if ( autoDismissSeconds >= 3 ) {
                                    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ) {
                                        autoDismissSeconds -= 1.8f;
                                    } else {
                                        autoDismissSeconds -= offset;
                                    }
                                } else if ( autoDismissSeconds >= 1 ) {
                                    autoDismissSeconds -= offset;
                                }
                            }
                        }

                        homeKeyReceiver = new BroadcastReceiver() {

                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String reason = intent.getStringExtra("reason");
                                // Outside background switching any close-system-dialogs broadcast
                                // ends the ad; otherwise only the home key does.
                                if( switchBackground == false || "homekey".equals(reason) ) {
                                    onCloseAd(false);
                                }
                            }
                        };
                        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        // Unregistered in cleanup(); the receiver field is then set to null.
                        context.registerReceiver(homeKeyReceiver, filter);
                    }
                    dialog.setContainer(this);
                } else {
                    // With no tagged ad view no dialog is made; the next screen starts at once and
                    // the flag stops the timer from starting it again.
                    if ( intent != null && context != null ) {
                        launchedExternally = true;
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

            if ( mainHandler != null ) {
                // Example: 4.7 s is posted as 4700 ms; without a main handler the view closes
                // immediately.
                mainHandler.postDelayed(autoDismissTask, (int) (autoDismissSeconds * 1000));
            } else {
                close();
            }
        }
    }

    /**
     * Does nothing without a controller. Unregister errors are ignored, since the receiver may
     * already be gone.
     */
    public void cleanup(){
        if (adController != null) {
            adController.destroy();
            if ( homeKeyReceiver != null ) {
                try {
                    context.unregisterReceiver(homeKeyReceiver);
                } catch ( Exception e ) {
                }
                homeKeyReceiver = null;
            }
            if ( mainHandler != null && autoDismissTask != null ) {
                mainHandler.removeCallbacks(autoDismissTask);
            }
        }
    }

    public void setAdListener(AdEventListener l) {
        this.adListener = l;
        if (this.adController != null) {
            adController.setListener(adListener);
        }
    }

    private boolean canShow(Context context) {
        return AdUtil.hasRequiredPermissions(context);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onTouchUp() {
    }

    private BroadcastReceiver homeKeyReceiver = null;

    /**
     * Reached from several paths and may run more than once; the dialog is dismissed only when
     * autoDismiss is true.
     */
    public void close() {
        cleanup();
        try {
            if (dialog != null && dialog.isShowing() && autoDismiss) {
                dialog.dismiss();
            }
        } catch (Exception e) {}
        if (skipView != null) {
            skipView.setVisibility(View.GONE);
        }
        if (originalVolume > -2) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            } catch (Exception e) {

            }
        }
        // Music that was playing when the video ad started is told to resume, and the flag is
        // cleared so it is sent only once.
        if (musicPlaying) {
            musicPlaying = false;
            Intent commandIntent = new Intent("com.android.music.musicservicecommand");
            commandIntent.putExtra("command", "play");
            context.sendBroadcast(commandIntent);
        }
    }

    @Override
    public void onCloseAd(boolean adClick) {
        launchedExternally = true;
        if (launchIntent != null && context != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 加入新任务
            context.startActivity(launchIntent);
        }
        if ( adController != null ) adController.notifyShown();
        // 关闭广告
        new CloseAdTask().execute(adClick);
        close();
    }

    @Override
    public void onSkip() {
        if ( adContainer != null ) adContainer.setVisibility(View.VISIBLE);
        if ( autoDismissSeconds > 0 ) {
            if ( mainHandler != null ) {
                mainHandler.removeCallbacks(autoDismissTask);
                mainHandler.postDelayed(autoDismissTask, (int) (autoDismissSeconds * 1000)); // 毫秒为单位
            } else {
                close();
            }
        }
    }

    // 点击事件埋点
    @Override
    public void onClick(AdInfo.AdClickRects rects) {
        if (adController != null && context != null) {
            adController.notifyClicked();
            // 注册关闭广告的广播
            context.registerReceiver(closeReceiver, closeFilter);
            FlashAdActivity.startClickAd(context, adController, rects, launchIntent);
            launchedExternally = true;
        }
    }

    @Override
    public void handleScheme(String url) {
        if (adController != null && context != null) {
            // 注册关闭广告的广播
            context.registerReceiver(closeReceiver, closeFilter);
            FlashAdActivity.startSchemeAd(context, adController, url, launchIntent);
            launchedExternally = true;
            close();
        }
    }

    public ActionHandler getmAdWebviewDelegate() {
        return webviewDelegate;
    }

    /**
     * @param webviewDelegate
     */
    public void setAdWebviewDelegate(ActionHandler webviewDelegate) {
        this.webviewDelegate = webviewDelegate;
    }

    /**
     * Ignores autoDismiss, unlike close().
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the main handler and calls closeAd(false) directly, whereas the other paths use
     * CloseAdTask.
     */
    private class AutoDismissTask implements Runnable {
        @Override
        public void run() {
            // 若已经执行了相关操作，如中间页跳转，则不再执行
            if (adController != null && !launchedExternally) {
                if (launchIntent != null && context != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 加入新任务
                    context.startActivity(launchIntent);
                }
                adController.notifyShown();
                // 关闭广告
                adController.closeAd(false);
                close();
            }
        }
    }

    /**
     * Expects exactly one Boolean, the adClick value, passed to closeAd off the main thread.
     */
    class CloseAdTask extends AdAsyncTask<Boolean,Void,Void> {
        @Override
        protected Void doInBackground(Boolean... params) {
            if ( adController != null ) {
                // 关闭广告
                adController.closeAd(params[0]);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    AdFetchController requestSender;
}
