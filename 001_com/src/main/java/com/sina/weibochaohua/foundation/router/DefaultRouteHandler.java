package com.sina.weibochaohua.foundation.router;

import android.util.Log;

import com.sina.weibo.router.NavigationCallback;
import com.sina.weibo.router.Navigator;

/**
 * Callback for navigations started outside a screen (notification taps): it records what became
 * of the route.
 */
public class DefaultRouteHandler implements NavigationCallback {

    private static final String TAG = "DefaultRouteHandler";

    /**
     * Start and arrival need no record; only not-found and intercepted routes are logged, with
     * their uri.
     */
    @Override
    public void onStart(Navigator navigator) {
    }

    @Override
    public void onNotFound(Navigator navigator) {
        Log.w(TAG, "no page for " + navigator.getRequest().getUri());
    }

    @Override
    public void onArrive(Navigator navigator) {
    }

    @Override
    public void onIntercepted(Navigator navigator) {
        Log.i(TAG, "intercepted " + navigator.getRequest().getUri());
    }
}
