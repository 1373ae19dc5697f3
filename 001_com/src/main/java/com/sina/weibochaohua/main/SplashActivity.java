package com.sina.weibochaohua.main;

import android.os.Bundle;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.foundation.AppStarter;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.weibo.mobileads.controller.AdEventListener;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.view.AdContainer;
import com.weibo.mobileads.view.FlashAd;

/**
 * 启动页：启动app级service，按登录状态进入主框架或访客框架
 * The splash ad cached for the app's ad position is shown first (FlashAd.show with the frame as
 * the next screen, which the ad starts when it ends, is skipped or returns from its target); with
 * no ad ready the frame opens at once.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App services start before the ad and the routing, whichever screen follows.
        AppStarter.startServices(this);
        // The account type is read once, here; other accounts go to the visitor frame.
        final String path = LoginUtils.isTypeTwoAccount() ? "/main/frame" : "/main/visitorframe";
        final FlashAd flashAd = adController.getFlashAd();
        flashAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdShow(AdContainer ad) {
                // The frame's intent is only built here. The ad starts it when it ends, is skipped
                // or returns from its target.
                flashAd.show(SplashActivity.this, RouterManager.getInstance().routeToPath(path).buildIntent(SplashActivity.this));
            }

            @Override
            public void onAdFailed(AdContainer ad, AdRequest.ErrorCode error) {
                // With no ad, the frame opens at once. finish keeps Back from returning to the
                // splash.
                RouterManager.getInstance().routeToPath(path).navigate(SplashActivity.this);
                finish();
            }

            @Override
            public void onAdExpand(AdContainer ad) {
                // the ad is over (shown, skipped or opened): the next screen has been started
                finish();
            }

            @Override
            public void onAdClick(AdContainer ad) {
            }

            @Override
            public void onAdClose(AdContainer ad) {
            }

            @Override
            public void onEnterBackground() {
            }

            @Override
            public void onEnterForeground() {
            }
        });
        // The listener is set before loading, so no ad result is missed.
        flashAd.loadAd();
    }
}
