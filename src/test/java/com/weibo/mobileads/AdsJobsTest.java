package com.weibo.mobileads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.abtest.AbTestManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.R;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.main.SplashActivity;
import com.sina.weibochaohua.main.VisitorFrameActivity;
import com.weibo.abtest.db.ABConfigManager;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.view.ClickView;
import com.weibo.mobileads.view.FlashAdActivity;
import com.weibo.mobileads.view.SkipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads and A/B configs: ad fetch, splash ad at start and on return, ad click, tracking, A/B configs. */
@RunWith(RobolectricTestRunner.class)
// the splash SDK measures the time away by System.currentTimeMillis (on leaving and on return):
// instrumented, these two classes read the looper clock that SystemClock follows
@Config(instrumentedPackages = {"com.weibo.mobileads.view.FlashAd", "com.weibo.mobileads.controller.FlashAdManager"})
public class AdsJobsTest {

    // The server's requests as one string. Checks look for substrings in it, so they show that a
    // path was requested, not how often or in what order.
    private static String requests() {
        return StandInApplication.server.requests().toString();
    }

    // Runs the main looper's due tasks while moving its clock forward. The two ad classes named in
    // @Config read this clock, so time away grows with it.
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** First start: no ad is cached, so the launcher opens the frame at once; 10 s on, the ads are fetched. */
    private static List<AdInfo> startAndFetchAds() throws Exception {
        // setup() takes the launcher through create, start and resume. With no cached ad it must
        // start the frame at once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(VisitorFrameActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // 11 s rather than 10, so the fetch set for 10 s after start is already due.
        idle(Duration.ofSeconds(11));
        // An empty cache is mapped to null so that until keeps waiting, and the first non-empty
        // list ends the wait.
        return AppRun.until(() -> {
            List<AdInfo> all = AdCacheStore.getInstance(RuntimeEnvironment.getApplication()).getAllAds();
            return all.isEmpty() ? null : all;
        });
    }

    /** The next start shows the cached ad in its window. */
    private static Dialog startWithCachedAd() throws Exception {
        // The first start only fetches. The ad shows from the cache on the second start.
        startAndFetchAds();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return shownAd();
    }

    private static Dialog shownAd() throws Exception {
        // A dialog that was created but is already closed does not count as shown.
        return AppRun.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
    }

    @Test
    public void adsAreFetchedFromTheAppsAdHostAndCachedWithTheirImages() throws Exception {
        List<AdInfo> ads = startAndFetchAds();
        assertTrue(requests().contains("/interface/sdk/sdkad.php"));
        assertEquals("ad1", ads.get(0).getAdId());
        // File.length() is 0 for a missing file as well as an empty one, so either fails the
        // check.
        assertTrue(new File(AdUtil.getCacheFilePath(StandInApplication.server.base() + "/img/ad1.png")).length() > 0);
    }

    @Test
    public void cachedAdShowsAtStartWithItsSkipButtonAndSkippingOpensTheFrame() throws Exception {
        Dialog ad = startWithCachedAd();
        // the skip button lies in the window over the ad: a finger there reaches it through the ad's click layer
        View window = ad.getWindow().getDecorView();
        SkipView skip = AppRun.find(window, SkipView.class);
        assertTrue(AppRun.onScreen(skip));
        // getLocationInWindow gives coordinates in the decor view's frame, the one its
        // dispatchTouchEvent uses. For example, a 100x40 button at (900, 60) is hit at (950, 80).
        int[] at = new int[2];
        skip.getLocationInWindow(at);
        // Only ACTION_DOWN is sent, so the checks below pass only if the press alone triggers the
        // skip.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + skip.getWidth() / 2f, at[1] + skip.getHeight() / 2f, 0));
        assertEquals(VisitorFrameActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertFalse(ad.isShowing());
    }

    @Test
    public void returningAfterTheIntervalShowsTheAdForItsDisplayTime() throws Exception {
        startAndFetchAds();
        ActivityController<VisitorFrameActivity> page = Robolectric.buildActivity(VisitorFrameActivity.class).setup();
        // Pausing and stopping puts the app in the background, where the SDK notes the time of
        // leaving.
        page.pause().stop();
        // away longer than the app's minimum (5 min) and the SDK's default interval (600 s)
        idle(Duration.ofMinutes(11));
        page.restart().start().resume();
        Dialog ad = shownAd();
        // The ad is shown and closed within these 4 s, so its display time must be under 4 s.
        idle(Duration.ofSeconds(4));
        assertFalse(ad.isShowing());
    }

    @Test
    public void tappingTheAdButtonOpensTheLandingPageReportsTheClickAndClosesTheAd() throws Exception {
        Dialog ad = startWithCachedAd();
        // ClickView can be found before its buttons are added, so the wait also asks for at least
        // one child.
        ClickView buttons = AppRun.until(() -> {
            ClickView v = AppRun.find(ad.getWindow().getDecorView(), ClickView.class);
            return v != null && v.getChildCount() > 0 ? v : null;
        });
        AppRun.tap(buttons.getChildAt(0));
        Intent open = AppRun.nextStarted();
        assertEquals(FlashAdActivity.class.getName(), open.getComponent().getClassName());
        // The landing activity is built from the intent the tap started, so it gets the same
        // extras.
        ActivityController<FlashAdActivity> landing = Robolectric.buildActivity(FlashAdActivity.class, open).setup();
        assertEquals("https://app.example/ad/landing", AppRun.nextStarted().getDataString());
        assertTrue(AppRun.until(() -> requests().contains("/interface/sdk/sdkclick.php")));
        assertFalse(ad.isShowing());
        // back from the landing page, the app goes on to the frame
        landing.pause().resume();
        assertEquals(VisitorFrameActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void shownAdsMonitorUrlIsFilledAndSent() throws Exception {
        startWithCachedAd();
        // the SDK sends what it tracked every 10 s (WeiboAdTracking): a whole period and more may pass
        assertTrue(AppRun.until(() -> requests().contains("/monitor/show {adid=ad1, ts="), 20000));
        // A request still holding __TS__ would carry the placeholder instead of a time.
        assertFalse(requests().contains("__TS__"));
    }

    @Test
    public void loginFetchesTheUsersOnlineConfigsAndTheDebugMapLiesOverThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0")).buildIntent(app));
        AppRun.until(() -> LoginUtils.getCurrentUser() != null); // the screen's guest sign-in ends first
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.etPwd)).setText("alice-pass");
        login.findViewById(R.id.rlLogin).performClick();
        // The guest user from the earlier wait is already current, so the check asks for
        // isTypeTwoAccount rather than for any user.
        assertTrue(AppRun.until(() -> LoginUtils.isTypeTwoAccount() && login.isFinishing()));
        AbTestManager ab = AppBootstrap.getInstance().getService(AbTestManager.class);
        // The configs arrive after login, so they are polled. The server answers feed_autoplay =
        // 1.
        assertTrue(AppRun.until(() -> "1".equals(ab.getConfigs().get("feed_autoplay"))));
        assertTrue(requests().contains("/2/client/get_grayfeature"));
        // the answer is stored after it is put in force
        assertTrue(AppRun.until(() -> String.valueOf(ABConfigManager.getInstance(app).getConfigValue("1001_ab_mode_online")).contains("feed_autoplay")));
        // The debug value lies over the online one: the read below gives 0 although the server
        // answered 1.
        ab.setConfig("feed_autoplay", "0");
        assertEquals("0", ab.getConfigs().get("feed_autoplay"));
    }
}
