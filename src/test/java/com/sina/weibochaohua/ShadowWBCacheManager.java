package com.sina.weibochaohua;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tv.danmaku.ijk.media.player.cache.CacheRegistry;
import tv.danmaku.ijk.media.player.cache.WBCacheManager;

/**
 * The native side of the video cache, which the host can't load: it answers from the player
 * stand-in's records (stubs/java), so every play finds what earlier plays stored.
 */
@Implements(WBCacheManager.class)
public class ShadowWBCacheManager {

    /**
     * Replaces the native lookup: the root path is ignored, so the answer depends only on the key.
     */
    @Implementation
    protected int nativeCheckCacheExist(String cacheFileRootPath, String key) {
        return CacheRegistry.check(key);
    }
}
