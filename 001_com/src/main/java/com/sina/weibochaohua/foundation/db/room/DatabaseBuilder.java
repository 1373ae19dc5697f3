/*
 * Wraps Room's database builder so that callers can chain migrations and the destructive fallback,
 * then call build for the database of the given class stored under the given name.
 */
package com.sina.weibochaohua.foundation.db.room;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

/**
 * Builds a named Room database of the given class (its generated _Impl is found by Room).
 */
public class DatabaseBuilder<T extends RoomDatabase> {

    private final RoomDatabase.Builder<T> builder;

    public DatabaseBuilder(Context context, Class<T> klass, String name, ClassLoader classLoader) {
        this.builder = Room.databaseBuilder(context, klass, name);
    }

    public DatabaseBuilder<T> addMigrations(Migration... migrations) {
        // A null or empty migrations array is skipped, so callers may pass whatever list they
        // have.
        if (migrations != null && migrations.length > 0) {
            builder.addMigrations(migrations);
        }
        return this;
    }

    public DatabaseBuilder<T> fallbackToDestructiveMigration() {
        builder.fallbackToDestructiveMigration();
        return this;
    }

    public T build() {
        return builder.build();
    }
}
