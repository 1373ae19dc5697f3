/*
 * Lazily creates one shared helper that owns a cache manager set up on the video cache directory.
 * Cache-existence checks are forwarded to that manager.
 */
package com.sina.weibochaohua.video.cache;

import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;

import tv.danmaku.ijk.media.player.cache.WBCacheManager;

public class VideoCacheHelper {

    private static final Object LOCK = new Object();
    private WBCacheManager cacheManager;
    private static VideoCacheHelper instance;

    public static VideoCacheHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // Checked again inside the lock so that threads racing past the first test still
                // build only one helper.
                if (instance == null) {
                    instance = new VideoCacheHelper();
                }
            }
        }
        return instance;
    }

    private VideoCacheHelper() {
        super();
        cacheManager = new WBCacheManager();
        cacheManager.createCacheManager(AutoPlayUtils.getVideoCacheDir());
    }

    /**
     * 检查视频是否有缓存
     */
    public int checkCacheExist(String cacheFileRootPath, String key) {
        // Returns the manager's int result unchanged; the cache manager defines what the value
        // means.
        return cacheManager.checkCacheExist(cacheFileRootPath, key);
    }

}
