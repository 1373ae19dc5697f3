package tv.danmaku.ijk.media.player.cache;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.LibraryLoaderHelper;

/**
 * Java front for a native cache manager. Every public method forwards to a native call, so the
 * native library must be loaded before any of them runs; the constructor handles that.
 */
public class WBCacheManager {
    private static final String TAG = "WBC";

    /*--------------------------Load Library----------------------------*/

    public WBCacheManager() {
        // Runs in every constructor so that no instance can reach a native method before the
        // library is loaded. The helper's name says repeat calls load the libraries only once.
        LibraryLoaderHelper.loadLibrariesOnce(LibraryLoaderHelper.sLocalLibLoader);
    }

    /*
     * Input parameter: configuration file path,including complete file name
     * Return Value: Void
     * Function: initialize the cache manager according to the configuration file
     * */
    public void createCacheManager(String configPath) {
        // A null path is dropped without any signal, so the caller gets no error and the native
        // manager is never initialised.
        if (configPath != null) {
            nativeCreateCacheManager(configPath);
        }
    }

    /*
     * Input parameter :none
     * Return Value:none
     * Function : destroy the cache manager
     * */
    public void destroyCacheManager() {
        nativeDestroyCacheManager();
    }

    /*
     * Input parameter: the sequence of the class containing cache task information
     * Return Value: task ID
     * Function: create cache task according to task information
     * */
    public int createNewCacheTasks(ArrayList<WBCacheTaskInfo> cacheTaskInfo) {
        // An empty list gives an empty, non-null array, so it skips the -1 guard and reaches the
        // native side. A null list throws NullPointerException here before that guard.
        WBCacheTaskInfo[] arrCacheTaskInfo = cacheTaskInfo.toArray(new WBCacheTaskInfo[0]);

        return createNewCacheTasks(arrCacheTaskInfo);
    }

    /*
     * Input parameter: the array of the class containing cache task information
     * Return Value: task ID
     * Function: create cache task according to task information
     * */
    public int createNewCacheTasks(WBCacheTaskInfo[] cacheTaskInfo) {
        // -1 is the only failure value produced on the Java side. Any other result comes from the
        // native code.
        if (cacheTaskInfo == null) {
            return -1;
        }

        return nativeCreateNewCacheTasks(cacheTaskInfo);
    }

    /*
     * Input parameter: a collection of cache key ,cache manager will delete the cache file corresponding to the ID
     * Return Value: none
     * Function: delete cache file
     * */
    public void destroyCacheTasks(ArrayList<String> keys, int prior) {
        // A null list throws NullPointerException here. The array overload does no null check and
        // hands its keys straight to native code.
        String[] ArrKeys = keys.toArray(new String[0]);
        destroyCacheTasks(ArrKeys, prior);
    }

    /*
     * Input parameter: an array of cache key , cache manager will delete the cache file corresponding to the ID
     * Return Value: none
     * Function: delete cache file
     * */
    public void destroyCacheTasks(String[] keys, int prior) {
        natvieDestroyCacheTasks(keys, prior);
    }

    /*
     * Input parameter: cache task ID
     * Return Value: none
     * Function: delete cache file
     * */
    public void destroyCacheTask(int taskId, String key, int prior) {
        nativeDestroyCacheTask(taskId, key, prior);
    }

    /*
     * Input parameter: none
     * Return value: the number of cache key
     * Function: delete all tasks
     * */
    public int clearAllTask() {
        // The header says this returns the number of cache keys, but the value is whatever the
        // native call returns.
        return nativeClearAllTask();
    }

    /*
     * Input parameter: cache ID
     * Return value: cache type
     * Function: check cache type
     * */
    public int checkCacheType(String file) {
        // -1 marks a null argument, so native results should not use -1 for a real cache type.
        if (file == null) {
            return -1;
        }

        return nativeCheckCacheType(file);
    }

    /*
     * Input parameter: Key / Value
     * Return value: none
     * Function: set the key / value
     * */
    public void setHttpOptions(String key, String value) {
        // Only the key is checked. A null value is still passed on to the native side.
        if (key != null) {
            nativeSetHttpOptions(key, value);
        }
    }

    /*
     * Input parameter: Key / Value
     * Return value: none
     * Function: set the key / value
     * */
    public void setHttpOptionsLong(String key, int value) {
        // Despite the name, the value is an int, not a long.
        if (key != null) {
            nativeSetHttpOptionsLong(key, value);
        }
    }

    /*
     * Input parameter: enable(1) or disable(0)
     * Return value: none
     * Function: set HLS cache enable
     * */
    public void setHlsCacheEnable(int enable) {
        nativeSetHlsCacheEnable(enable);
    }

    /*
     * Input parameter: enable(1) or disable(0)
     * Return value: none
     * Function: set HTTP open async enable
     * */
    public void setHttpOpenAsyncEnable(int enable) {
        nativeSetHttpOpenAsyncEnable(enable);
    }

    /*
     * Input parameter: limit >= 0
     * Return value: none
     * Function: set Maximum task number which can be processed simultaneously
     * */
    public void setMaximumNumberOfCacheTask(int limit) {
        // A negative limit is only logged and the previous limit stays. Zero is accepted and
        // forwarded.
        if (limit >= 0)
            nativeSetMaximumNumberOfCacheTask(limit);
        else
            Log.i(TAG, "setMaximumNumberOfCacheTask input limit < 0\n");
    }

    /*
     * Input parameter: enabled(1) or disabled(0)
     * Return value: none
     * Function: set enable of cache task queue entry by first-in-last-out order.
     *            Set to enable, means the cache task newest queued will be processd
     *            with highest priority.Otherwise, means an order of first-in-first-out.
     * */
    public void setCacheTaskFirstInLastOutEnabled(int enabled) {
        nativeSetCacheTaskFirstInLastOutEnabled(enabled);
    }

    /*
     * Input parameter: none
     * Return value: array of unfinished task IDs
     * Function: Obtain a temporary-saved file to be downloaded from last time.
     *            Then cacher may go on downloading it at background to optimize user experience.
     * */
    public String[] getAllUncompleteTaskIds() {
        // The header calls these task IDs, yet they come back as strings, unlike the int returned
        // by createNewCacheTasks.
        return nativeGetAllUncompleteCacheTaskIds();
    }

    /*
     * Input parameter: string of root path of cache file and string of cache key
     * Return value:  0 - if not exist
     *                1 if exists,but is unfinish cache,is partially cached
     *                2 if exists,and is complete,is complete cache
     * Function: check the integrity of cache
     * */
    public int checkCacheExist(String cacheFileRootPath, String key) {
        // Neither argument is null-checked here, unlike most methods in this class.
        return nativeCheckCacheExist(cacheFileRootPath, key);
    }

    /*
     * Input parameter: cache key
     * Return value: path string of cache file
     * Function: Get the path string of cache file
     * */
    public String getCachePathString(String key) {
        if (key == null)
            return null;

        return nativeGetCachePathString(key);
    }

    /*
     * Input parameter: path string of cache file and priority of cache (>0) (include 0)
     * Return value: 0 if set sucessful, negative if failed parameters or not find the cache
     * Function: set the cache priority according to cache key
     * */
    public int setCachePriority(String path, int prior) {
        // Zero counts as a valid priority. A null path or a negative priority gives -1 without
        // calling native code.
        if (path != null && prior >= 0) {
            return nativeSetCachePriority(path, prior);
        }

        return -1;
    }

    /*----------------  interface for cacher  -----------------*/
    public Bundle getCacheParameters(String path) {
        if (path == null)
            return null;

        return nativeGetCacheParameters(path);
    }

    /*-----------------  interface for cacher end  --------------*/

    public void destroyCacheTaskByPriority(int prior) {
        // A negative priority is ignored silently.
        if (prior >= 0)
            nativeDestroyCacheTaskByPriority(prior);
    }

    public String[] getUnFinishTaskKeys(int prior) {
        // For a negative priority the result is null, so callers must handle null as well as
        // whatever the native side returns.
        if (prior < 0)
            return null;

        return nativeGetUnFinishTaskKeys(prior);
    }

    public int[] getNoRetryErrorCode() {
        return nativeGetNoRetryErrorCode();
    }

    private native void nativeCreateCacheManager(String configPath);

    private native void nativeDestroyCacheManager();

    private native int nativeCreateNewCacheTasks(WBCacheTaskInfo[] cacheTaskInfo);

    private native void natvieDestroyCacheTasks(String[] keys, int prior);

    private native void nativeDestroyCacheTask(int taskId, String key, int prior);

    private native int nativeClearAllTask();

    private native int nativeCheckCacheType(String file);

    private native void nativeSetHttpOptions(String key, String value);

    private native void nativeSetHttpOptionsLong(String key, int value);

    private native void nativeSetHlsCacheEnable(int enable);

    private native void nativeSetHttpOpenAsyncEnable(int enable);

    private native void nativeSetMaximumNumberOfCacheTask(int limit);

    private native void nativeSetCacheTaskFirstInLastOutEnabled(int enabled);

    private native String[] nativeGetAllUncompleteCacheTaskIds();

    private native int nativeCheckCacheExist(String cacheFileRootPath, String key);

    private native String nativeGetCachePathString(String key);

    private native int nativeSetCachePriority(String path, int prior);

    private native Bundle nativeGetCacheParameters(String path);

    private native void nativeDestroyCacheTaskByPriority(int prior);

    private native String[] nativeGetUnFinishTaskKeys(int prior);

    private native int[] nativeGetNoRetryErrorCode();
}
