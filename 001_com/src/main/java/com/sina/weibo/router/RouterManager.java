/*
 * Process-wide singleton that creates a fresh Router for each navigation, sharing the configured
 * route map and adding every global interceptor as a route interceptor. setConfigurations must be
 * called before any routeTo method, since routes and interceptors are null until then.
 */
package com.sina.weibo.router;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

public class RouterManager {
    private static RouterManager instance;

    private Map<String, RouteConfig> routes;

    private List<Interceptor> interceptors;

    private RouterConfigurations configurations;

    private RouterManager() {}

    public static synchronized RouterManager getInstance() {
        if (instance == null) {
            instance = new RouterManager();
        }
        return instance;
    }

    public void setConfigurations(RouterConfigurations configurations) {
        this.configurations = configurations;
        // Keeps the configuration's own collections, so later changes to them are seen by routers
        // created afterwards.
        routes = configurations.getRoutes();
        interceptors = configurations.getInterceptors();
    }

    public Navigator routeToPath(String path) {
        Router route = new Router(routes);
        addInterceptors(route, interceptors);
        return route.setPath(path);
    }

    public Navigator routeToUri(Uri uri) {
        Router route = new Router(routes);
        addInterceptors(route, interceptors);
        // resetUri starts a new request holding only the uri.
        return route.resetUri(uri);
    }

    public Navigator routeToIntent(Intent intent) {
        Router route = new Router(routes);
        addInterceptors(route, interceptors);
        // An explicit intent skips route resolution, but the interceptors still run in navigate.
        return route.setIntent(intent);
    }

    private void addInterceptors(Navigator router, List<Interceptor> interceptors) {
        for (Interceptor interceptor : interceptors) {
            router.addRouteInterceptor(interceptor);
        }
    }
}
