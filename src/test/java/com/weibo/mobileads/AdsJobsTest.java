package com.weibo.mobileads;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sina.weibo.wcff.abtest.AbTestManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.main.SplashActivity;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdRegistry;
import com.weibo.mobileads.util.AdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads and A/B configs: the splash screen's background ad fetch, and the A/B config map. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    @Test
    public void splashScreenFetchesAdsAfterTenSecondsAndCachesThemWithTheirImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the ad SDK shows ads only with storage access (AdUtil.hasRequiredPermissions)
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> perms = new java.util.ArrayList<>(Arrays.asList(info.requestedPermissions));
        perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.requestedPermissions = perms.toArray(new String[0]);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // the ad SDK sends its own HTTP requests: its host goes to the stand-in like the app's hosts
        AdRegistry.ApiUrls.httpHost = StandInApplication.server.base();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        List<AdInfo> ads = AppRun.until(() -> {
            List<AdInfo> all = AdCacheStore.getInstance(app).getAllAds();
            return all.isEmpty() ? null : all;
        });
        assertTrue(ads != null && !ads.isEmpty());
        assertTrue(StandInApplication.server.requests().toString().contains("/interface/sdk/sdkad.php"));
        assertEquals("ad1", ads.get(0).getAdId());
        String image = StandInApplication.server.base() + "/img/ad1.png";
        assertTrue(new File(AdUtil.getCacheFilePath(image)).length() > 0);
    }

    @Test
    public void debugConfigIsLaidOverTheOnlineConfigs() {
        AbTestManager ab = AppBootstrap.getInstance().getService(AbTestManager.class);
        ab.reset();
        ab.setConfig("feed_autoplay", "0");
        assertEquals("0", ab.getConfigs().get("feed_autoplay"));
    }
}
