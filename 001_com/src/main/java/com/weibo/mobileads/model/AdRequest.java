/*
 * Holds the extras and an optional ExtraParamsProvider that make up a request's parameters.
 * buildParams copies the extras and then the provider's map into a new ConcurrentHashMap, so a
 * provider key overwrites an extra with the same key.
 */
package com.weibo.mobileads.model;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRequest {

    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR,
        CACHE_VALID, CACHE_INVALID, NO_CHANGE
    }

    private Map<String, Object> extras = null;

    private ExtraParamsProvider paramsProvider = null;

    public interface ExtraParamsProvider {
        Map<String, String> getExtraParams();
    }

    public void putExtra(String k, Object obj) {
        if (null == extras) {
            extras = new ConcurrentHashMap<String, Object>();
        }

        // ConcurrentHashMap rejects null keys and values; such a put throws, and the exception is
        // ignored.
        try {
            extras.put(k, obj);
        } catch (Exception e) {
        }
    }

    public Object getExtra(String k) {
        return null == extras ? null : extras.get(k);
    }

    public Map<String, Object> buildParams(Context context) {
        Map<String, Object> rtn = new ConcurrentHashMap<String, Object>();
        if (null != extras) {
            rtn.putAll(extras);
        }
        if (null != paramsProvider) {
            Map<String, String> params = paramsProvider.getExtraParams();
            if (null != params && params.size() > 0) {
                rtn.putAll(params);
            }
        }
        return rtn;
    }
}
