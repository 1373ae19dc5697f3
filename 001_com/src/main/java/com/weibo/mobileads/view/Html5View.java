package com.weibo.mobileads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view of an HTML5 ad: loads the ad's unpacked page from the cache with JavaScript on.
 */
public class Html5View extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public Html5View(Context context) {
        super(context);
        WebSettings s = getSettings();
        // The ad page needs scripts. File access lets it load from the cache files on disk.
        s.setJavaScriptEnabled(true);
        s.setAllowFileAccess(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
