/*
 * Handles a JavaScript callback from an ad page: for an AdController it forwards the call as an ad
 * click and returns true, and for any other controller it does nothing and returns false, meaning
 * not handled.
 */
package com.weibo.mobileads;

import android.webkit.WebView;

import com.weibo.mobileads.controller.AdController;
import com.weibo.mobileads.controller.BaseAdController;

import java.util.HashMap;

public class CloseJsHandler implements JsHandler {

    @Override
    public final boolean handleJs(BaseAdController adController,
            HashMap<String, String> params, WebView webView) {
        if(adController instanceof AdController){
            adController.onAdClick();
            return true;
        }
        return false;
    }
    

}
