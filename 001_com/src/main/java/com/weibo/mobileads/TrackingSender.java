package com.weibo.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weibo.mobileads.exposure.ViewMetrics;
import com.weibo.mobileads.util.HttpRequester;

import java.util.List;
import java.util.Map;

/**
 * Starts and stops the exposure trackers of an ad view (or a view probe) and sends the tracking
 * events they raise. Filled monitor URLs go through WeiboAdTracking's recorder and TrackingManager.
 */
public class TrackingSender {
    public static boolean debug = false;

    /** Sends one tracking event: GET of the ad URL with the event type and parameters. */
    public static void send(Context context, TrackingEvent event) {
        if (event == null || TextUtils.isEmpty(event.getUrl())) {
            return;
        }
        StringBuilder url = new StringBuilder(event.getUrl());
        url.append(event.getUrl().contains("?") ? "&" : "?").append("type=").append(Encoder.encode(event.getType()));
        if (event.getParams() != null) {
            for (Map.Entry<String, String> e : event.getParams().entrySet()) {
                url.append('&').append(Encoder.encode(e.getKey())).append('=').append(Encoder.encode(e.getValue()));
            }
        }
        final String target = url.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester.httpGet(target, 10000, "track");
            }
        }, "ad-track").start();
    }

    private static void track(Context context, List<String> urls, View view, Map<String, String> extras) {
        if (urls == null || urls.isEmpty() || view == null) {
            return;
        }
        new ExposureTracker2(context, urls, view, extras).startTracking();
    }

    private static void track(Context context, List<String> urls, ViewMetrics probe, Map<String, String> extras) {
        if (urls == null || urls.isEmpty() || probe == null) {
            return;
        }
        new ExposureTracker2(context, urls, probe, extras).startTracking();
    }

    public static void sendRealExposure(Context context, List<String> urls, View view, Map<String, String> extras) {
        track(context, urls, view, extras);
    }

    public static void sendRealExposure(Context context, List<String> urls, ViewMetrics probe, Map<String, String> extras) {
        track(context, urls, probe, extras);
    }

    public static void sendDisplay(Context context, List<String> urls, View view, Map<String, String> extras) {
        track(context, urls, view, extras);
    }

    public static void sendDisplay(Context context, List<String> urls, ViewMetrics probe, Map<String, String> extras) {
        track(context, urls, probe, extras);
    }

    public static void sendVideo(Context context, List<String> urls, View view, int position, Map<String, String> extras) {
        track(context, urls, view, extras);
    }

    public static void sendVideo(Context context, List<String> urls, ViewMetrics probe, int position, Map<String, String> extras) {
        track(context, urls, probe, extras);
    }

    public static void cancel(View view) {
        ExposureTracker2.untrackView(view);
    }

    public static void cancel(ViewMetrics probe) {
        ExposureTracker2.untrackProbe(probe);
    }

    /** Sends the recorded monitor URLs that are still waiting. */
    public static void retryCached(Context context) {
        TrackingManager manager = TrackingManager.init(context);
        manager.retryNormalTracking();
        manager.retryFailedTracking();
    }
}
