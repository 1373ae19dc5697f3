/*
 * Holds the route map and the global interceptor list that RouterManager hands to every Router.
 * The Builder gathers them over several calls, and build copies them into a new instance so later
 * builder calls do not reach it, while the getters return the instance's own collections.
 */
package com.sina.weibo.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterConfigurations {

    private Map<String, RouteConfig> routes = new HashMap<String, RouteConfig>();

    private List<Interceptor> interceptors = new ArrayList<Interceptor>();

    public Map<String, RouteConfig> getRoutes() {
        return routes;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public static class Builder {

        private Map<String, RouteConfig> routes = new HashMap<String, RouteConfig>();

        private List<Interceptor> interceptors = new ArrayList<Interceptor>();

        /**
         * A map with a scheme key already present replaces that RouteConfig rather than merging
         * its path mappings.
         */
        public Builder addRoutes(Map<String, RouteConfig> routes) {
            this.routes.putAll(routes);
            return this;
        }

        public Builder addInterceptors(List<Interceptor> interceptors) {
            this.interceptors.addAll(interceptors);
            return this;
        }

        public RouterConfigurations build() {
            RouterConfigurations configurations = new RouterConfigurations();

            configurations.routes.putAll(routes);

            configurations.interceptors.addAll(interceptors);

            return configurations;
        }

    }
}
