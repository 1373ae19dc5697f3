/*
 * Process-wide singleton that maps channel names to lazily created Channels, so every caller
 * asking for the same name shares one Channel.
 */
package com.sina.weibochaohua.foundation.bus;

import java.util.HashMap;
import java.util.Map;

public class ChannelRegistry {
    private final Map<String, Channel<Object>> channels;
    private ChannelRegistry() {
        this.channels = new HashMap<String, Channel<Object>>();
    }

    /**
     * The holder class delays creating the instance until the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ChannelRegistry INSTANCE = new ChannelRegistry();
    }

    public static ChannelRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * Synchronized so two threads cannot create two channels for one name; clazz only fixes the
     * generic type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> getChannel(String channelName, @SuppressWarnings("unused") Class<T> clazz){
        if(!channels.containsKey(channelName)){
            channels.put(channelName, new Channel<Object>());
        }
        return (Channel<T>) channels.get(channelName);
    }
    public Channel<Object> getChannel(String channelName){
        return getChannel(channelName, Object.class);
    }
}
