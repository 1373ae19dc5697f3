package com.sina.weibo.wcff.analytics;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.analytics.model.AnalyticsAction;
import com.sina.weibo.wcff.log.UploadResult;
import com.sina.weibo.wcff.network.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the app's analytics events. The service registered with the locator hands out one
 * manager per channel; every manager keeps the events it was given (the analytics upload service
 * is a plain stand-in: events stay on the device and an upload reports success).
 */
public class AnalyticsManager {

    public enum Channel {
        WEIBO
    }

    /**
     * Cap on events kept per manager. At the cap the oldest event is dropped before the new one is
     * added, so the list never exceeds 500.
     */
    private static final int MAX_EVENTS = 500;

    private final AppContext appContext;
    private final Channel channel;
    private final Map<Channel, AnalyticsManager> channels;
    private final List<AnalyticsAction> events = Collections.synchronizedList(new ArrayList<AnalyticsAction>());

    public AnalyticsManager(AppContext appContext) {
        this(appContext, null);
    }

    private AnalyticsManager(AppContext appContext, Channel channel) {
        this.appContext = appContext;
        this.channel = channel;
        // Only the root manager (no channel) has a channel map. Channel managers have none, which
        // is how getManager tells them apart.
        this.channels = channel == null ? new EnumMap<Channel, AnalyticsManager>(Channel.class) : null;
    }

    /**
     * The manager of one channel (this manager when it already is a channel manager).
     */
    public synchronized AnalyticsManager getManager(Channel which) {
        // A channel manager answers with itself, whatever channel is asked for.
        if (channels == null) {
            return this;
        }
        AnalyticsManager manager = channels.get(which);
        if (manager == null) {
            manager = new AnalyticsManager(appContext, which);
            channels.put(which, manager);
        }
        return manager;
    }

    public void log(AnalyticsAction action) {
        if (action == null) {
            return;
        }
        // Check, removal and add share one lock, so two loggers cannot both pass the size check
        // and push the list past the cap.
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(action);
        }
        Logger.d("Analytics", (channel == null ? "" : channel.name() + " ") + action.getActionName());
    }

    public void logWithResult(AnalyticsAction action, ResultCallback<UploadResult> callback) {
        log(action);
        if (callback != null) {
            // Nothing is uploaded. The callback is told of success at once, on the caller's
            // thread.
            callback.onSuccess(new UploadResult(true));
        }
    }

    public List<AnalyticsAction> getEvents() {
        // Copying under the list's lock keeps a concurrent log from breaking the copy. Callers get
        // a snapshot they may change freely.
        synchronized (events) {
            return new ArrayList<AnalyticsAction>(events);
        }
    }
}
