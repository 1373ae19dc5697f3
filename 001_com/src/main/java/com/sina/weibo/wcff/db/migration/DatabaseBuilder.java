/*
 * Wraps a Room builder created in the constructor. The chaining methods forward to it and return
 * this, and build() applies the migration policy last, just before Room builds the database.
 */
package com.sina.weibo.wcff.db.migration;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

/**
 * Builds a named Room database. Unless {@link #requireMigration()} is called, a schema change
 * with no matching migration rebuilds the database instead of failing.
 */
public class DatabaseBuilder<T extends RoomDatabase> {

    private final RoomDatabase.Builder<T> builder;
    private final ClassLoader classLoader;
    private boolean requireMigration;

    public DatabaseBuilder(Context context, Class<T> klass, String name, ClassLoader classLoader) {
        this.builder = Room.databaseBuilder(context, klass, name);
        this.classLoader = classLoader;
    }

    public DatabaseBuilder<T> addMigrations(Migration... migrations) {
        // A null or empty array is skipped, so Room only receives real migrations.
        if (migrations != null && migrations.length > 0) {
            builder.addMigrations(migrations);
        }
        return this;
    }

    public DatabaseBuilder<T> allowMainThreadQueries() {
        builder.allowMainThreadQueries();
        return this;
    }

    public DatabaseBuilder<T> requireMigration() {
        requireMigration = true;
        return this;
    }

    public T build() {
        // The fallback is chosen here at build time, so requireMigration takes effect whenever it
        // is called before build, in any order with the other chaining calls.
        if (!requireMigration) {
            builder.fallbackToDestructiveMigration();
        }
        return builder.build();
    }
}
