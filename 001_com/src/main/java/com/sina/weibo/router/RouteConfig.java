/*
 * Maps route paths to activity class names for one scheme, falling back to the mapping under *
 * when a path has no non-empty entry.
 */
package com.sina.weibo.router;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RouteConfig {

    private String scheme = "default";

    private Map<String, String> mappings = new HashMap<String, String>();

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String findClassName(String path) {
        String className = mappings.get(path);
        if (TextUtils.isEmpty(className)) {
            // Example: with only * mapped, any path resolves to that class; with neither mapped
            // the result is null.
            className = mappings.get("*");
        }
        return className;
    }

    public void addMappings(Map<String, String> mappings) {
        this.mappings.putAll(mappings);
    }

}
