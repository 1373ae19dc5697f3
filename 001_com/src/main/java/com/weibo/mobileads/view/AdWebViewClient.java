/*
 * Controls the ad's WebView. It lets http and https pages load in place and passes sinaweibo links
 * to a FlashAd container, which it takes as the scheme listener. It also reports each page load's
 * outcome to the controller. A flag set on error and cleared when a page starts keeps
 * onPageFinished from reporting success for a failed load.
 */
package com.weibo.mobileads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weibo.mobileads.controller.BaseAdController;

public class AdWebViewClient extends WebViewClient {

    private Context context;
    private BaseAdController controller;
    private SchemeListener schemeListener;
    /**
     * True after an error until the next page starts loading.
     */
    private boolean loadFailed;

    public AdWebViewClient(Context context, BaseAdController controller) {
        this.controller = controller;
        this.context = context;
        if (controller != null) {
            AdContainer adContainer = controller.getAdContainer();
            if (adContainer != null && adContainer instanceof FlashAd) {
                schemeListener = (FlashAd) adContainer;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("file://")) {
                view.stopLoading();
            }
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                if (url.startsWith("sinaweibo") && schemeListener != null) {
                    schemeListener.handleScheme(url);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadFailed = true;
        if (controller != null) {
            // A load error reports failure. onPageFinished may still run afterwards but does
            // not report success for the same load.
            controller.onResult(false);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Clears the failure flag here so an error on an earlier page does not block the success
        // report for this one.
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (controller != null && !loadFailed) {
            controller.onResult(true);
        }
    }

    public interface SchemeListener {
        void handleScheme(String url);
    }

}
