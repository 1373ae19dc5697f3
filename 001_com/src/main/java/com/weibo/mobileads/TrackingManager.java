package com.weibo.mobileads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weibo.mobileads.util.HttpRequester;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sends the monitor URLs that MessageRecorder stored (prefs "cn.com.mma.mobile.tracking.normal",
 * URL -> expiry time): a sent URL is removed, a failed one moves to the failed list and is tried
 * again later, an expired one is dropped.
 */
public class TrackingManager {
    static final String NORMAL = "cn.com.mma.mobile.tracking.normal";
    static final String FAILED = "cn.com.mma.mobile.tracking.failed";
    static final String ORIGINAL = "cn.com.mma.mobile.tracking.url.ori";

    private static volatile TrackingManager instance;
    private final Context context;
    private volatile boolean hooked = true;

    private TrackingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TrackingManager init(Context context) {
        if (instance == null) {
            synchronized (TrackingManager.class) {
                if (instance == null) {
                    instance = new TrackingManager(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void retryNormalTracking() {
        sendAll(NORMAL);
    }

    public void retryFailedTracking() {
        sendAll(FAILED);
    }

    private synchronized void sendAll(String list) {
        if (!hooked) {
            return;
        }
        Map<String, ?> entries = new HashMap<String, Object>(prefs(list).getAll());
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> e : entries.entrySet()) {
            String url = e.getKey();
            long expire = e.getValue() instanceof Long ? (Long) e.getValue() : 0L;
            prefs(list).edit().remove(url).apply();
            if (TextUtils.isEmpty(url) || (expire > 0 && expire < now)) {
                continue;
            }
            String result = HttpRequester.httpGet(url, 10000, "monitor");
            if (result == null) {
                prefs(FAILED).edit().putLong(url, expire).apply();
            }
        }
    }

    public void clearAll() {
        prefs(NORMAL).edit().clear().apply();
        prefs(FAILED).edit().clear().apply();
        prefs(ORIGINAL).edit().clear().apply();
    }

    public void clearFailedTracking() {
        prefs(FAILED).edit().clear().apply();
    }

    /** Stops sending (the app is going away). */
    public void clearHook() {
        hooked = false;
    }

    public int pendingCount() {
        Set<String> keys = prefs(NORMAL).getAll().keySet();
        return keys.size();
    }
}
