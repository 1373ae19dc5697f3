// Stand-in for the outside statistics agent (a closed analytics SDK no registry serves).
// It replaces the agent's entry points that StatisticsLogger calls: registration, session
// start/stop, upload settings and event logging. Nothing is sent anywhere; events are kept in
// memory so the program's calls have an effect that can be read back.
package com.sina.weibo.sdk.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class i {

    private static String appKey;
    private static String channel;
    private static final Map<String, String> extraInfo = new HashMap<String, String>();
    private static long uploadInterval;
    private static boolean onlyWifi = true;
    private static boolean started;
    private static int resumed;
    private static final List<String> events = new ArrayList<String>();

    /** Registers the app: key, channel and extra info sent with every log. */
    public static synchronized void a(Context context, String key, String wm, Map<String, String> info) {
        appKey = key;
        channel = wm;
        extraInfo.clear();
        if (info != null) {
            extraInfo.putAll(info);
        }
    }

    /** Starts the agent after registration. */
    public static synchronized void c(Context context) {
        started = true;
    }

    /** Sets the interval between uploads, in milliseconds. */
    public static synchronized void a(long intervalMillis) {
        uploadInterval = intervalMillis;
    }

    /** True to upload only over wifi. */
    public static synchronized void a(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    /** A page comes to the front. */
    public static synchronized void b(Context context) {
        resumed++;
    }

    /** A page leaves the front. */
    public static synchronized void a(Context context) {
        if (resumed > 0) {
            resumed--;
        }
    }

    /** Logs one event with its parameters. */
    public static synchronized void a(Context context, String event, Map<String, String> params) {
        events.add(params == null || params.isEmpty() ? event : event + " " + params);
    }

    /** Events logged so far, oldest first. */
    public static synchronized List<String> loggedEvents() {
        return new ArrayList<String>(events);
    }
}
