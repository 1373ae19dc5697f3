/*
 * Process-wide singleton that wraps each OnNetworkChangedListener in a NetworkChangeManager
 * listener. It keeps each pairing in a map so that unregister can remove the very adapter that
 * register added. Both methods are synchronized on the instance, which guards the map.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells registered listeners when the network changes (through {@link NetworkChangeManager}).
 */
public class NetworkMonitor {

    public interface OnNetworkChangedListener {
        void onNetworkChanged(NetUtils.NetworkState networkState);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /**
     * Keyed by the caller's listener; each listener has at most one adapter.
     */
    private final Map<OnNetworkChangedListener, NetworkChangeManager.NetworkChangeListener> adapters =
            new HashMap<OnNetworkChangedListener, NetworkChangeManager.NetworkChangeListener>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, final OnNetworkChangedListener listener) {
        // A null or already registered listener is ignored, so registering twice does not deliver
        // each change twice.
        if (listener == null || adapters.containsKey(listener)) {
            return;
        }
        NetworkChangeManager.NetworkChangeListener adapter = new NetworkChangeManager.NetworkChangeListener() {
            @Override
            public void onNetworkStateChanged(NetUtils.NetworkState state) {
                listener.onNetworkChanged(state);
            }
        };
        adapters.put(listener, adapter);
        NetworkChangeManager.getInstance().addListener(context, adapter);
    }

    public synchronized void unregister(Context context, OnNetworkChangedListener listener) {
        // Removing a null or unknown listener finds no adapter and does nothing.
        NetworkChangeManager.NetworkChangeListener adapter = adapters.remove(listener);
        if (adapter != null) {
            NetworkChangeManager.getInstance().removeListener(context, adapter);
        }
    }
}
