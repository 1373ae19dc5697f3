// Stand-in for the native side of the ijkplayer video cache (outside native code, not served): the
// player stand-in records what it played here, keyed by the cache key it was given, and the cache
// queries answer from it. 0 = not cached, 1 = partly cached, 2 = completely cached.
package tv.danmaku.ijk.media.player.cache;

import java.util.HashMap;
import java.util.Map;

public final class CacheRegistry {
    public static final int NONE = 0;
    public static final int PARTIAL = 1;
    public static final int COMPLETE = 2;

    private static final Map<String, Integer> STATES = new HashMap<>();
    private static final Map<String, String> URLS = new HashMap<>();

    private CacheRegistry() {
    }

    public static synchronized void record(String key, String url, int state) {
        if (key == null || key.length() == 0) {
            return;
        }
        Integer old = STATES.get(key);
        if (old == null || old < state) {
            STATES.put(key, state);
        }
        URLS.put(key, url);
    }

    public static synchronized int check(String key) {
        Integer s = key == null ? null : STATES.get(key);
        return s == null ? NONE : s;
    }

    public static synchronized String urlOf(String key) {
        return URLS.get(key);
    }

    public static synchronized void remove(String key) {
        STATES.remove(key);
        URLS.remove(key);
    }

    public static synchronized int clear() {
        int n = STATES.size();
        STATES.clear();
        URLS.clear();
        return n;
    }
}
