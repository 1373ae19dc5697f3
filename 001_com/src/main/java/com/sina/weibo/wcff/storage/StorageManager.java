/*
 * Declares the storage service: shared preferences for the whole app or scoped to one user, cache
 * files located by module, name and retention strategy, serialized object reads and writes with an
 * optional user scope, and cache maintenance through clear, size and trim.
 */
package com.sina.weibo.wcff.storage;

import android.content.SharedPreferences;

import com.sina.weibo.wcff.account.model.User;

import java.io.File;
import java.io.IOException;

public interface StorageManager {


    /**
     * Each strategy's int value is fixed by its constructor argument, running from 0 to 3 in
     * declaration order.
     */
    public enum STRATEGY {

        /**
         * 临时数据
         */
        TEMP(0),

        /**
         * 过期缓存数据
         */
        EXPIRED(1),

        /**
         * 限制缓存数据
         */
        LIMIT(2),

        /**
         * 永久保存数据
         */
        KEEP(3);
        private int value;

        private STRATEGY(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public SharedPreferences getSharedPreferences(String name);

    public SharedPreferences getUserSharedPreferences(String name, User user);

    public File getCacheFile(String module, String name, STRATEGY strategy) throws IOException;

    /**
     * The class loader is passed in so that objects of classes unknown to the default loader can
     * be deserialized.
     */
    public <T> T readCacheObject(User user, String module, String name, STRATEGY strategy, ClassLoader classLoader) throws IOException, ClassNotFoundException;

    public <T> T readCacheObject(String module, String name, STRATEGY strategy, ClassLoader classLoader) throws IOException, ClassNotFoundException;

    public void writeCacheObject(Object obj, User user, String module, String name, STRATEGY strategy) throws IOException;

    public void writeCacheObject(Object obj, String module, String name, STRATEGY strategy) throws IOException;

    public void clearCache();

    public long getCacheSize();

    public void trimCache();

}
