/*
 * Registers and unregisters objects on the shared event bus, discarding any exception the bus
 * throws.
 */
package com.sina.weibochaohua.sdk.utils;

import com.sina.weibochaohua.foundation.bus.SharedBus;

public class EventBusHelper {
    public static void register(Object object) {
        try {
            SharedBus.getBus().register(object);
        } catch (Exception e) {
        }
    }

    public static void unregister(Object object) {
        try {
            SharedBus.getBus().unregister(object);
        } catch (Exception e) {
        }
    }
}
