/*
 * Singleton that opens the per-user main Room database through the app-wide DatabaseManager
 * service; StatusCache calls openDatabase each time it builds a cache for a user.
 */
package com.sina.weibochaohua.sdk.db;

import android.arch.persistence.room.migration.Migration;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.db.migration.DatabaseManager;

/**
 * Global database provider.
 */
public class DatabaseProvider {

    private DatabaseProvider() {
    }


    public static DatabaseProvider getInstance() {
        // Holder is initialised on the first call, so the single instance is created once under
        // the JVM's class-initialisation lock.
        return Holder.INSTANCE;
    }


    public final MainDataBase openDatabase(User user) {
        DatabaseManager dbManager = AppBootstrap.getInstance()
                .getService(DatabaseManager.class);
        // An empty Migration array is passed, so no schema upgrade steps are supplied for this
        // database.
        MainDataBase database = dbManager.createDatabase(MainDataBase.class,
                "main", user, new Migration[0]);
        return database;
    }


    private static class Holder {

        private static final DatabaseProvider INSTANCE = new DatabaseProvider();
    }
}
