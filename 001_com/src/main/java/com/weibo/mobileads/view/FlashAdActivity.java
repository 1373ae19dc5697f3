/*
 * A transparent-purpose activity that opens a splash ad's click target and then moves on to the
 * app's next screen. startClickAd and startSchemeAd store the controller, click data or URL, next
 * intent and mode in static fields and then start this activity, so only one pending launch can be
 * held at a time. onCreate broadcasts the close action that FlashAd listens for, then handleAd
 * tries to open the target; if nothing opened, openAdAndFinish starts the next intent and
 * finishes. If the target did open, the activity waits, and the next onResume after the first,
 * when the user comes back, finishes it. onDestroy clears the static controller, click data and
 * next intent.
 */
package com.weibo.mobileads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.mobileads.AdConstants;
import com.weibo.mobileads.UriFactory;
import com.weibo.mobileads.controller.BaseAdController;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.SchemeOpener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于打开广告的Activity
 */
public class FlashAdActivity extends Activity {
    /**
     * Static because it is set before any instance exists; saved to the instance state so a
     * recreated activity can restore it.
     */
    private static Intent nextIntent = null;// 原本点击需要打开的intent
    /**
     * Cleared by the first onResume; later resumes therefore finish the activity.
     */
    private boolean firstLaunch = true; // 是否第一次打开
    private static AdInfo.AdClickRects clickAdInfo = null; // 广告数据对象，仅用于点击url
    /**
     * Weak reference, so if the controller has been collected handleAd returns false and the
     * activity finishes at once.
     */
    private static WeakReference<BaseAdController> adController = null; // 广告控制器
    private static String htmlUrl = ""; // 点击html广告的url
    /**
     * Assigned after startActivity, yet handleAd sees the new value because onCreate runs after
     * these static methods return.
     */
    private static String launchMode = "click_ad_mode";//点击广告、HTML5广告

    public static void startClickAd(Context context, BaseAdController adController, AdInfo.AdClickRects clickRects, Intent nextIntent) {
        FlashAdActivity.nextIntent = nextIntent;
        FlashAdActivity.adController = new WeakReference<BaseAdController>(adController);
        clickAdInfo = clickRects;
        if (clickRects != null && !TextUtils.isEmpty(clickRects.getClickUrl())) {
            // The click URL is recorded now; handleAd later overwrites it with whatever URL it
            // actually uses.
            BaseAdController.adUrl = clickRects.getClickUrl();
        }
        Intent intent = new Intent(context.getApplicationContext(), FlashAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        launchMode = "click_ad_mode";
    }

    public static void startSchemeAd(Context context, BaseAdController adController, String url, Intent nextIntent) {
        // Unlike startClickAd, this returns without launching when the context, controller or URL
        // is missing.
        if (context == null || adController == null || TextUtils.isEmpty(url)) return;
        FlashAdActivity.nextIntent = nextIntent;
        FlashAdActivity.adController = new WeakReference<BaseAdController>(adController);
        htmlUrl = url;
        Intent intent = new Intent(context.getApplicationContext(), FlashAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        launchMode = "html5_scheme_mode";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            firstLaunch = savedInstanceState.getBoolean("is_first");
            if ( nextIntent == null ) {
                nextIntent = (Intent)savedInstanceState.getParcelable("next_intent");
            }
        }
        // Makes FlashAd's closeReceiver count the click and close the splash view.
        sendBroadcast(new Intent("weibo_close_falshad"));
        // handleAd false finishes now; true on a first launch waits for the user to return; true
        // after recreation finishes now.
        if ( !handleAd() ) openAdAndFinish();
        else if ( !firstLaunch ) openAdAndFinish();
    }

    /**
     * Returns true only when a target was actually opened, and records the URL used in
     * BaseAdController.adUrl.
     */
    private boolean handleAd() {
        boolean flag = false;
        if ( adController != null && adController.get() != null ) {
            AdInfo adInfo = adController.get().getAdInfo();
            if ( null == adInfo ) {
                return flag;
            }
            if ( "click_ad_mode".equals(launchMode) ) {
                Uri uri = null;
                if ( clickAdInfo == null ) return flag;// 如果没有点击数据，返回false
                String clickUrl = clickAdInfo.getClickUrl(); // 广告url
                String backUpUrl = clickAdInfo.getBackUpClickUrl();// 广告备份url
                if (TextUtils.isEmpty(clickUrl)) {
                    if (TextUtils.isEmpty(backUpUrl)) {
                        flag = false;// 因为没有相关数据，无法处理
                        BaseAdController.adUrl = null;
                    } else if (backUpUrl.equalsIgnoreCase("wbad://closead")) {
                        BaseAdController.adUrl = "wbad://closead";
                        flag = false;
                    } else {
                        uri = UriFactory.webUri(backUpUrl);
                        BaseAdController.adUrl = backUpUrl;
                        flag = AdConstants.openUri(adController.get(), AdConstants.openMode, uri, adController.get().getWebView());
                    }
                } else {
                    if (clickUrl.equalsIgnoreCase("wbad://closead")) {
                        BaseAdController.adUrl = "wbad://closead";
                        flag = false;
                    } else {
                        // Picks a URI builder by URL type; DOWNLOAD ignores the URL and unlisted
                        // types leave uri null, which is still passed to openUri.
                        switch(adInfo.getAdUrlType()) {
                        case DOWNLOAD:
                            uri = UriFactory.downloadUri();
                            break;
                        case HTML5:
                            uri = UriFactory.webUri(clickUrl);
                            break;
                        case MARKET:
                            uri = UriFactory.marketUri(clickUrl);
                            break;
                        case WEBSITE:
                            uri = UriFactory.webUri(clickUrl);
                            break;
                        case CPADOWNLOAD:
                            uri = UriFactory.webUri(clickUrl);
                            break;
                        case WEIBOBROWSER:
                            uri = UriFactory.webUri(clickUrl);
                            break;
                        case MAP:
                            uri = UriFactory.mapUri(clickUrl);
                            break;
                        case CALL:
                            uri = UriFactory.callUri(clickUrl);
                            break;
                        case SEARCH:
                            uri = UriFactory.searchUri(clickUrl);
                            break;
                        default:
                            break;
                        }
                        flag = AdConstants.openUri(adController.get(), AdConstants.openMode, uri, adController.get().getWebView());
                        // If the primary target fails the backup URL is tried; adUrl becomes the
                        // click URL only on success.
                        if (!flag) {
                            if (!TextUtils.isEmpty(backUpUrl)) {
                                uri = UriFactory.webUri(backUpUrl);
                                BaseAdController.adUrl = backUpUrl;
                                flag = AdConstants.openUri(adController.get(), AdConstants.openMode, uri, adController.get().getWebView());
                            }
                        } else {
                            BaseAdController.adUrl = clickUrl;
                        }
                    }
                }
            } else if ( "html5_scheme_mode".equals(launchMode) ) {
                // The scheme URL is passed to SchemeOpener under the key "u".
                Map<String, String> params = new HashMap<String, String>();
                params.put("u", htmlUrl);
                BaseAdController.adUrl = htmlUrl;
                flag = SchemeOpener.open(adController.get(), params);
            }
        }
        return flag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( outState != null ) {
            outState.putBoolean("is_first", firstLaunch);
            outState.putParcelable("next_intent", nextIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( !firstLaunch ) openAdAndFinish();
        firstLaunch = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nextIntent = null;
        adController = null;
        clickAdInfo = null;
    }

    /**
     * Notifies the controller only when a next intent exists; the activity finishes in every case.
     */
    private void openAdAndFinish() {
        if (nextIntent != null) {
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextIntent);
            if ( adController != null && adController.get() != null ) {
                adController.get().notifyClosed();
            }
        }
        finish();
    }

}
