package com.weibo.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.abtest.core.DefaultABCore;
import com.weibo.abtest.net.ABTestCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ABEngine {
    private static Map<String, ABTestCallback> cores = new ConcurrentHashMap<String, ABTestCallback>();
    private static volatile Context appContext = null;

    /**
     * Can be called only once per application; a second call with the same context throws. A new
     * application (the process's app recreated) starts again with its own context and cores.
     */
    public synchronized static void init(Context context) {
        if(appContext != null && appContext == context) {
            throw new RuntimeException("The ABEngine has initialed, you can't loadConfigs twice");
        }

        appContext = context;
        cores.clear();
    }

    /**
     * Returns null for a null or empty uid; otherwise one shared core per uid.
     */
    public static ABTestCallback getCore(String uid) {
        ABTestCallback core = null;

        if(TextUtils.isEmpty(uid)) {
            return core;
        }

        core = cores.get(uid);
        if(core == null) {
            // Rechecking inside the lock keeps two threads from creating two cores for the same
            // uid.
            synchronized (cores) {
                core = cores.get(uid);
                if(core == null) {
                    // A core created before init gets a null context and cannot read or write the
                    // cache.
                    core = new DefaultABCore(uid, appContext);
                    cores.put(uid, core);
                }
            }
        }
        return core;
    }
}
