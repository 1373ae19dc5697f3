/*
 * Process-wide entry point that turns key and value strings into ABConfig rows and back, through
 * the DAO of the shared database. getInstance builds it once, so only the context from the first
 * call is used.
 */
package com.weibo.abtest.db;

import android.content.Context;

public class ABConfigManager {

    private static ABConfigManager instance;
    private ABConfigDao dao;

    private ABConfigManager(Context context) {
        this.dao = ABConfigDataBase.getInstance(context).abConfigDao();
    }

    public static synchronized ABConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ABConfigManager(context);
        }

        return instance;
    }

    public void saveConfig(String key, String value) {
        ABConfig config = new ABConfig();
        config.setAbKey(key);
        config.setAbValue(value);
        // Goes through insert-or-replace, so an existing key's value is overwritten; a null key
        // breaks the NOT NULL primary key and the insert fails.
        dao.insert(config);
    }

    public String getConfigValue(String key) {
        ABConfig config = dao.getConfig(key);
        // Returns null both when no row exists and when the stored value itself is null.
        return config != null ? config.getAbValue() : null;
    }

}
