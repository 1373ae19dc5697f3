/*
 * Per-user engine that combines an online source and a debug source. onComplete can load both from
 * the cache, then fetches fresh online configs over HTTP and caches them. getAll merges the two
 * sources. save, onStart and onError add to, persist or replace the debug configs.
 */
package com.weibo.abtest.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.weibo.abtest.model.OkHttpResponseWrapper;
import com.weibo.abtest.net.ABTestCallback;
import com.weibo.abtest.util.JsonUtils;
import com.weibo.abtest.util.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultABCore implements ABTestCallback {

    private String uid;
    private Context context;
    private ConfigSource onlineSource; // 端侧 线上最新配置写在 ConfigSource
    private DebugConfigSource debugSource; // 端侧 debug模式写在 DebugConfigSource
    private List<ConfigSource> sources; // 端测 所有配置的集合

    public DefaultABCore(String uid, Context context) {
        this.uid = uid;
        this.context = context;
        this.onlineSource = new ConfigSource(uid, context);
        this.debugSource = new DebugConfigSource(uid, context);

        // Order matters: getAll copies the sources in list order, so a debug entry overrides an
        // online value with the same key.
        sources = new ArrayList<>();
        sources.add(onlineSource);
        sources.add(debugSource);
    }

    @Override
    public void onComplete(final boolean isInit, final Bundle commonParams) {
        synchronized (this) {
            // On the main looper the refresh is handed to a new thread and the lock is released
            // once that thread starts. On any other thread the whole refresh runs under this lock,
            // and fetchOnlineConfigs re-enters it, which Java monitors allow.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                new Thread() {

                    @Override
                    public void run() {
                        refreshSources(isInit, commonParams);
                    }
                }.start();
            } else {
                refreshSources(isInit, commonParams);
            }
        }
    }

    private void refreshSources(boolean isInit, Bundle commonParams) {
        // 如果需要初始化,需要将debugSource加入的配置也加入到sources
        if(isInit) {
            for (ConfigSource engine : sources) {
                engine.loadConfigs();
            }
        }

        // 对线上数据进行更新
        fetchOnlineConfigs(commonParams);
    }

    private void fetchOnlineConfigs(Bundle commonParams) {
        synchronized (this) {
            String result = null;

            try {
                String reqUrl = "https://api.service.example/2/client/get_grayfeature";

                // the app's debug-host setting applies as in the app's own network layer
                reqUrl = com.sina.weibo.wcff.utils.UrlUtils.applyDebugHost(reqUrl);
                reqUrl = UriUtils.appendParams(reqUrl, commonParams);

                // 拼接CommonParams构造URL
                Request request = new Request.Builder().url(reqUrl).build();
                OkHttpClient okHttpClient = new OkHttpClient();
                Response response = okHttpClient.newCall(request).execute();
                OkHttpResponseWrapper wrapperResponse = new OkHttpResponseWrapper(response);
                JsonUtils.checkResponse(wrapperResponse);
                result = wrapperResponse.getBody();
            } catch (Throwable tr) {
                // Any failure while building, sending or checking the request ends the refresh and
                // leaves the online map and its cache unchanged.
                tr.printStackTrace();
                return;
            }

            // 解析成键值对
            Map<String, String> tmp = JsonUtils.parseMap(result);
            // A null or empty parse result keeps the previous online map and cache, so such a
            // response never wipes configs already in use.
            if(tmp != null && tmp.size() > 0) {
                onlineSource.setConfigs(tmp);

                // 将新的配置覆盖保存，清除debug配置后线上配置会直接生效
                ConfigCache.saveCachedConfigs(context, uid, "ab_mode_online", tmp);
            }
        }
    }

    @Override
    public Map<String, String> getAll() {
        //  源配置全部拷贝到tempConfigs
        Map<String, String> tempConfigs = new ConcurrentHashMap<String, String>();
        for(ConfigSource engine : sources) {
            Map<String, String> configs = engine.getConfigs();
            if(configs != null && configs.size() > 0) {
                tempConfigs.putAll(configs);
            }
        }
        return tempConfigs;
    }

    @Override
    public void save(String key, String values) {
        // The value is lost if the debug configs were never loaded or set, because putConfig
        // ignores a null map.
        debugSource.putConfig(key, values);
    }

    @Override
    public void onStart() {
        debugSource.persistConfigs();
    }

    @Override
    public void onError() {
        // This replaces only the in-memory debug map; the cached debug JSON stays until the next
        // persist.
        debugSource.clearConfigs();
    }
}
