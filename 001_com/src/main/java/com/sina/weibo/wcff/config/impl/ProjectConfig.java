/*
 * Holds developer debug settings from the "project_config" store: log and webview switches, the wm
 * and from overrides read by AppConfig, and two host tables. init builds an ordered host list,
 * taken from the stored "netcore_debug_hosts" JSON or else from cfg.json. It also builds a map
 * from real host names to replacement hosts, taken from "common_http_debug_hosts". applyDebugHost
 * and getHostByType only read these in-memory tables.
 */
package com.sina.weibo.wcff.config.impl;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.config.Configurable;
import com.sina.weibo.wcff.config.cfg.ConfigLoader;
import com.sina.weibo.wcff.storage.StorageManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectConfig extends BaseConfig implements Configurable {

    /**
     * Keys under which AppConfig looks for wm and from overrides before trying its normal sources.
     */
    public static final String DEBUG_WM = "project_wm_debug_value";
    public static final String DEBUG_FROM = "project_from_debug_value";

    /**
     * Filled only by init; until it runs both stay empty and every lookup returns null.
     */
    private List<Host> hosts = new ArrayList<>();
    private Map<String, Host> mappedHosts = new HashMap<>();

    public ProjectConfig(AppContext context) {
        super(context);
    }

    @Override
    protected SharedPreferences getPrefs() {
        StorageManager storageManager = context.getAppCore().getService(StorageManager.class);
        return storageManager.getSharedPreferences("project_config");
    }

    @Override
    public void init() {
        List<Host> netCoreHosts = loadNetCoreHosts();
        Map<String, Host> commonHosts = loadCommonHosts();

        // Adds to the existing collections without clearing them, so a second init duplicates the
        // list entries.
        hosts.addAll(netCoreHosts);
        mappedHosts.putAll(commonHosts);
    }

    private List<Host> loadNetCoreHosts() {
        List<Host> hosts = new ArrayList<>();

        // A stored list with at least one host replaces the cfg.json hosts entirely; otherwise the
        // cfg.json hosts are used.
        String str = getString("netcore_debug_hosts", null);
        List<Host> result = null;
        if (!TextUtils.isEmpty(str)) {
            Type type = new TypeToken<List<Host>>() {
            }.getType();
            result = GsonUtils.fromJson(str, type);
        }
        if (result != null && result.size() > 0) {
            hosts.addAll(result);
        }

        if (hosts.isEmpty()) {
            hosts.addAll(loadNativeHosts());
        }

        return hosts;
    }

    private List<Host> loadNativeHosts() {
        List<Host> result = loadCfgHosts();

        // no other source to fall back to
        if (result.isEmpty()) {

        }

        return result;
    }

    private List<Host> loadCfgHosts() {
        List<Host> hosts = new ArrayList<>();

        // Copied into a new list, so later additions never touch the ConfigLoader cache.
        List<Host> result = ConfigLoader.getHosts(context);
        if (result != null && result.size() > 0) {
            hosts.addAll(result);
        }

        return hosts;
    }

    private Map<String, Host> loadCommonHosts() {
        Map<String, Host> hosts = new HashMap<>();

        // Expects a JSON array of objects with key and host fields; a later entry with the same
        // key replaces an earlier one.
        String str = getString("common_http_debug_hosts", null);
        if (!TextUtils.isEmpty(str)) {
            Type type = new TypeToken<List<HostEntry>>() {
            }.getType();
            List<HostEntry> list = GsonUtils.fromJson(str, type);
            if (list != null && list.size() != 0) {
                for (HostEntry he : list) {
                    hosts.put(he.key, he.host);
                }
            }
        }

        return hosts;
    }

    public boolean isLogEnabled() {
        // All four switches default to false when unset.
        return getBoolean("project_log_switch", false);
    }

    public boolean isWebviewDebug() {
        return getBoolean("project_webview_debug", false);
    }

    public boolean isSskDebug() {
        return getBoolean("project_ssk_debug", false);
    }

    public boolean isLogGzipEnabled() {
        return getBoolean("project_log_gzip_switch", false);
    }

    public Host getHost(String host) {
        return mappedHosts.get(host);
    }

    /**
     * The url with its scheme and authority replaced by the debug host mapped to its host (a debug
     * host without a scheme keeps the url's); else as it is.
     */
    public String applyDebugHost(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            Host debugHost = getHost(host);
            if (debugHost != null) {
                String scheme = debugHost.getScheme();
                uri = uri.buildUpon().scheme(scheme != null ? scheme : uri.getScheme()).encodedAuthority(debugHost.getAuthority()).build();
                url = uri.toString();
            }
        }
        return url;
    }

    /**
     * The server address registered for a request host code (the hosts of cfg.json or
     * "netcore_debug_hosts"); null when none is.
     */
    public Host getHostByType(int type) {
        // The first host in list order with a matching type wins; null entries from the JSON are
        // skipped.
        for (Host host : hosts) {
            if (host != null && host.getType() == type) {
                return host;
            }
        }
        return null;
    }

    /**
     * Gson target for one element of the common debug host array.
     */
    private static class HostEntry {
        String key;
        Host host;
    }
}
