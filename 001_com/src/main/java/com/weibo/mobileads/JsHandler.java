package com.weibo.mobileads;

import android.webkit.WebView;

import com.weibo.mobileads.controller.BaseAdController;

import java.util.HashMap;

/**
 * Handles one command an HTML5 ad sends from its page (close, reload...); returns true when done.
 */
public interface JsHandler {
    boolean handleJs(BaseAdController adController, HashMap<String, String> params, WebView webView);
}
