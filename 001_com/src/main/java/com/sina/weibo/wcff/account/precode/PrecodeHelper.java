package com.sina.weibo.wcff.account.precode;

import android.app.Activity;

import com.cmic.sso.sdk.OneKeyLoginStandIn;
import com.cmic.sso.sdk.c.b;

/**
 * Asks the mobile carrier's one-key login service for a login token; the answer reaches the
 * listener as JSON (resultCode, token).
 */
public class PrecodeHelper {

    private static final String APP_ID = "";
    private static final String APP_KEY = "";

    public static void requestToken(Activity activity, b listener) {
        // Only the application context is handed on, so the request does not hold on to the
        // activity itself.
        OneKeyLoginStandIn.requestToken(activity.getApplicationContext(), APP_ID, APP_KEY, listener);
    }
}
