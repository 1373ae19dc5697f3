/*
 * Keeps two server base URLs in a key-value store named "chaohua_serve". Reads fall back to
 * built-in defaults, and a server-supplied map replaces both stored URLs at once.
 */
package com.sina.weibo.wcff.config;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.utils.KeyValueStore;

import java.util.Map;

public class ServerConfig {
    private static ServerConfig instance = null;

    private KeyValueStore store;

    public ServerConfig() {
        // Needs the bootstrap app context to exist, so the first getInstance call has to come
        // after it is set up.
        store = KeyValueStore.getPreferences(AppBootstrap.getInstance().getAppContext().getSysContext(),
                "chaohua_serve");
    }

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getUrl(String key) {
        // Any key other than "chaohua_serve", including "mapi_serve", gets the second default when
        // nothing is stored under it.
        return store.getString(key,
                ("chaohua_serve".equals(key) ? "https://topics.example" : "https://gateway.example"));
    }

    public void updateUrls(Map<String, String> netURL) {
        // A null or empty map leaves the stored URLs untouched; otherwise both keys are written
        // from it.
        if (netURL == null || netURL.size() == 0) {
            return;
        }
        store.putString("chaohua_serve", netURL.get("chaohua_serve"));
        store.putString("mapi_serve", netURL.get("mapi_serve"));
    }
}
