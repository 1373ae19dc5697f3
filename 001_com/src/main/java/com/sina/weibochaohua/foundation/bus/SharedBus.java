/*
 * Holds one Otto Bus that every getBus caller shares.
 */
package com.sina.weibochaohua.foundation.bus;

public class SharedBus {
    private static final com.squareup.otto.Bus sharedBus = new com.squareup.otto.Bus();

    public synchronized static com.squareup.otto.Bus getBus(){
        return sharedBus;
    }
}
