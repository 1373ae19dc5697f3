// Stand-in for the outside SDK's log helper (the maker's SDK is not served). It replaces the
// two calls the app makes: c(tag, msg) and a(tag, msg), written to the platform log.
package com.sina.weibo.sdk.b;

import android.util.Log;

public class e {

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
