/*
 * Handles a JavaScript callback by closing the ad activity when the page is shown in an AdWebView,
 * returning true; for any other WebView it does nothing and returns false.
 */
package com.weibo.mobileads;

import android.webkit.WebView;

import com.weibo.mobileads.controller.BaseAdController;

import java.util.HashMap;

public final class ReloadJsHandler implements JsHandler {

    @Override
    public final boolean handleJs(BaseAdController adController, HashMap<String, String> params, WebView webView) {
        if(webView instanceof AdWebView){
            ((AdWebView)webView).closeAdActivity();
            return true;
        }
        return false;
    }
    


}
