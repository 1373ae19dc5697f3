/*
 * Keeps one process-wide Room database named db_ab_test and hands out its DAO. getInstance is
 * synchronized, so only the first caller builds the database and every later caller gets the same
 * object.
 */
package com.weibo.abtest.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class ABConfigDataBase extends RoomDatabase {

    public abstract ABConfigDao abConfigDao();

    private static ABConfigDataBase instance;

    public static synchronized ABConfigDataBase getInstance(final Context context) {
        if (instance == null) {
            buildDatabase(context);
        }
        return instance;
    }

    private static void buildDatabase(final Context context) {
        // Queries may run on the main thread, and a schema version change without a migration
        // drops and recreates the table, losing the saved values.
        instance = Room.databaseBuilder(context, ABConfigDataBase.class, "db_ab_test")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

}
