package com.sina.weibochaohua.foundation.bus;

public class SharedBus {
    private static final com.a.a.b sharedBus = new com.a.a.b();

    public synchronized static com.a.a.b getBus(){
        return sharedBus;
    }
}
