/*
 * ServiceProvider backed by an ArrayMap keyed by the exact Class a service was registered under.
 */
package com.sina.weibochaohua.foundation.business.impl;

import java.util.Map;

import com.sina.weibochaohua.foundation.business.api.ServiceProvider;

/**
 * 服务提供者
 */
public class ServiceRegistry implements ServiceProvider {
    private Map<Class<?>, Object> services = new android.support.v4.util.ArrayMap<>();

    @Override
    public <S> void register(Class<S> type, S service) {
        // The cast throws ClassCastException for a non-instance; registering a type again replaces
        // the earlier service.
        services.put(type, type.cast(service));
    }

    @Override
    public <S> S get(Class<S> type) {
        // Lookup is by exact key, so asking for a subclass or superclass of the registered type
        // returns null.
        Object object = services.get(type);
        if (object != null) {
            return type.cast(object);
        } else {
            return null;
        }
    }
}
