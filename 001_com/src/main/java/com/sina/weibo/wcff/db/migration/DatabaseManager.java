/*
 * Builds Room databases and caches them by final file name. Every overload ends in the
 * synchronized four-argument createDatabase, which builds at most one instance per name and
 * returns the cached one on later calls. The user overloads add "_" and the uid to the name, and
 * the overloads without the flag pass requireMigration as true. Builders come from
 * newDatabaseBuilder, which rejects blank names.
 */
package com.sina.weibo.wcff.db.migration;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.db.AppDatabase;
import com.sina.weibo.wcff.db.DatabaseProvider;

import java.util.concurrent.ConcurrentHashMap;

public class DatabaseManager implements DatabaseProvider {

    /**
     * Application context.
     */
    private AppContext appContext;

    /**
     * Keyed by the final name only. A later call with the same name but another class gets the
     * first instance back through the unchecked cast below.
     */
    private ConcurrentHashMap<String, AppDatabase> databases = new ConcurrentHashMap<String, AppDatabase>();

    public DatabaseManager(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName, Migration... migrations) {
        return createDatabase(classType, dbName, true, migrations);
    }

    @Override
    public synchronized <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName, boolean requireMigration, Migration... migrations) {
        if (!databases.containsKey(dbName)) {
            // Built with the application context and the database class's own loader, and
            // main-thread queries are allowed.
            DatabaseBuilder<T> builder = newDatabaseBuilder(appContext.getSysApplicationContext(), classType, dbName, classType.getClassLoader()).addMigrations(migrations).allowMainThreadQueries();
            if (requireMigration) builder.requireMigration();

            T database = builder.build();
            databases.put(dbName, database);
        }

        return (T) databases.get(dbName);
    }

    @Override
    public <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName, User account, boolean requireMigration, Migration... migrations) {
        String userDbName = buildUserDbName(dbName, account);
        return createDatabase(classType, userDbName, requireMigration, migrations);
    }

    @Override
    public <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName, User account, Migration... migrations) {
        return createDatabase(classType, dbName, account, true, migrations);
    }

    private String buildUserDbName(String dbName, User account) {
        // Example: the name "feed" and uid 42 give "feed_42".
        return dbName + "_" + account.getUid();
    }

    /**
     * Creates a builder for a named database that uses the given class loader.
     */
    public static <T extends RoomDatabase> DatabaseBuilder<T> newDatabaseBuilder(
            Context context, Class<T> klass, String name, ClassLoader loader) {
        // Names that are null or only whitespace, such as "  ", are rejected before a builder is
        // made.
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot create a database with null"
                    + " or empty name. If you are trying to create an in memory"
                    + " database, use Room.inMemoryDatabaseBuilder");
        }
        return new DatabaseBuilder<T>(context, klass, name, loader);
    }

}
