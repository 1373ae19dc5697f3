/*
 * Wraps a FileCache behind a lazily created singleton and turns each save or load into a
 * CacheParams map. The map holds the module name, subdirectory, file name, a strategy number and,
 * for saves, the object. saveObject and loadObject get the strategy from resolveStrategy and then
 * delegate to the WithStrategy variants, which callers may also use directly. Both variants lock
 * on the ModuleName constant, so operations on one module run one at a time, while different
 * modules do not block each other. Any exception from the store is swallowed and reported as false
 * or null.
 */
package com.sina.weibochaohua.page.cache;

import com.sina.weibochaohua.sdk.cache.CacheAction;
import com.sina.weibochaohua.sdk.cache.CacheParams;
import com.sina.weibochaohua.sdk.cache.FileCache;

public class FeedPageCacheManager {
    private static int defaultStrategy = 2;

    /**
     * Each constant carries the string that is handed to the store as the key_module parameter.
     */
    public enum ModuleName {
        FEED("feed"),
        PAGE("page"),
        CHANNEL_DETAIL_INFO("channel_detail_info"),
        CHANNEL_LIST("channel_list"),
        CHANNEL_ITEM_INFO("channel_item_info"),
        INFO_PAGE("info_page_data"),
        SMALL_PAGE("small_page");
        private String moduleName;

        private ModuleName(String name) {
            this.moduleName = name;
        }

        public String getModuleName() {
            return this.moduleName;
        }
    }

    private CacheAction cacheStore;

    private FeedPageCacheManager() {
        cacheStore = new FileCache();
    }

    private static FeedPageCacheManager instance;

    /**
     * Builds the manager on the first call, with a FileCache as its store, and returns that same
     * instance afterwards.
     */
    public static FeedPageCacheManager getInstance() {
        if (instance == null) {
            instance = new FeedPageCacheManager();
        }
        return instance;
    }

    public boolean saveObject(ModuleName moduleName, String subDir, String fileName, Object object) {
        int strategy = resolveStrategy(moduleName);
        return saveObjectWithStrategy(moduleName, subDir, fileName, object, strategy);
    }

    public boolean saveObjectWithStrategy(ModuleName module, String subDir, String fileName,
                                          Object object, int stra) {
        // Enum constants are single instances, so this lock covers every save and load for the
        // module, whichever caller makes it.
        synchronized (module) {
            try {
                CacheParams params = new CacheParams();
                params.put("key_module", module.getModuleName());
                params.put("key_subdir", subDir);
                params.put("key_filename", fileName);
                params.put("key_strgu", stra);
                params.put("key_object", object);
                boolean result = cacheStore.save(params);
                return result;
            } catch (Exception e) {

            }
            // Reached only when the store threw; the exception is dropped and the caller sees
            // false.
            return false;
        }
    }

    public Object loadObject(ModuleName moduleName, String subDir, String fileName) {
        int strategy = resolveStrategy(moduleName);
        return loadObjectWithStrategy(moduleName, subDir, fileName, strategy);
    }

    public Object loadObjectWithStrategy(ModuleName module, String subDir, String fileName,
                                         int stra) {
        synchronized (module) {
            try {
                CacheParams params = new CacheParams();
                params.put("key_module", module.getModuleName());
                params.put("key_subdir", subDir);
                params.put("key_filename", fileName);
                params.put("key_strgu", stra);
                Object result = cacheStore.load(params);
                return result;
            } catch (Exception e) {

            }
            // Reached only when the store threw; callers cannot tell this null from a missing
            // entry.
            return null;
        }
    }

    /**
     * The module is ignored, so every module gets the shared default of 2, because nothing shown
     * changes defaultStrategy.
     */
    private int resolveStrategy(ModuleName module) {
        return defaultStrategy;
    }
}
