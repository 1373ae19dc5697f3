/*
 * Process-wide static map from action strings to AppService instances. MainService reads it to
 * start services, dispatch actions to them and stop them.
 */
package com.sina.weibo.wcff.service;

import java.util.HashMap;
import java.util.Map;

public class AppServiceRegistry {

    private static Map<String, AppService> services = new HashMap<>();

    public static void register(String action, AppService appService) {
        // Registering an action that already exists replaces its previous service.
        services.put(action, appService);
    }

    public static void unregister(String action) {
        services.remove(action);
    }

    public static AppService get(String action) {
        return services.get(action);
    }

    public static Map<String, AppService> getAll() {
        // Returns the map itself, so later register and unregister calls are visible to whoever
        // holds it.
        return services;
    }
}
