/*
 * Builds Room databases through DatabaseBuilder and caches one instance per database name, so
 * repeated create calls with the same name return the same object. create is synchronized,
 * registers the given migrations and requests destructive-migration fallback before building. The
 * static createBuilder checks the name and can be used on its own to get a builder without
 * caching.
 */
package com.sina.weibochaohua.foundation.db.room;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.sina.weibochaohua.foundation.db.AppDatabase;
import com.sina.weibochaohua.foundation.db.DatabaseFactory;

import java.util.HashMap;
import java.util.Map;

/**
 *<p>
 * room 数据库的基本创建工厂
 *
 */

public class RoomDatabaseFactory implements DatabaseFactory {
    private Context appContext;
    /**
     * Keyed by database name only, so the class passed on later calls does not change which cached
     * instance comes back.
     */
    private Map<String, AppDatabase> databases = new HashMap<>();

    public RoomDatabaseFactory(Context context) {
        appContext = context;
    }

    @Override
    public synchronized <T extends AppDatabase> T create(Class<T> mClass, String name, Migration... migrations) {
        // Builds only when the name is absent or mapped to null; the builder is given the class's
        // own ClassLoader.
        if (!databases.containsKey(name) || databases.get(name) == null) {
            DatabaseBuilder<T> builder = createBuilder(appContext,mClass,name,
                    mClass.getClassLoader());
            T db = builder.addMigrations(migrations)
                    .fallbackToDestructiveMigration().build();
            databases.put(name, db);
        }
        // Unchecked cast: whatever instance is stored under the name is returned as T.
        return (T) databases.get(name);
    }

    public static <T extends RoomDatabase> DatabaseBuilder<T> createBuilder(Context context,
                                                                           Class<T> klass,
                                                                           String name,
                                                                           ClassLoader klassloader) {
        // Rejects null, empty or whitespace-only names; for example "  " trims to length 0 and
        // throws.
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot create a database with null or empty name."
                    + " If you are trying to create an in memory database, use"
                    + " Room.inMemoryDatabaseBuilder");
        }
        return new DatabaseBuilder<>(context, klass, name, klassloader);
    }
}
