// Plain stand-in for the one-key mobile login SDK's token request (the SDK has no registry
// artifact). No carrier service is reachable here, so every request is answered, on a
// background thread like the real service, with a failure: resultCode "-1" and no token.
package com.cmic.sso.sdk;

import android.content.Context;

import com.cmic.sso.sdk.c.b;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginStandIn {

    public static final String RESULT_UNAVAILABLE = "-1";

    public static void requestToken(Context context, String appId, String appKey, final b listener) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("resultCode", RESULT_UNAVAILABLE);
                    result.put("desc", "one-key login is not available");
                } catch (JSONException ignored) {
                }
                listener.a(result);
            }
        }, "onekey-login").start();
    }
}
