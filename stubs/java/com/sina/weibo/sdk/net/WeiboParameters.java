// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WeiboParameters: named request values for one app key.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final String appKey;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
