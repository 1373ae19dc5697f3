/*
 * Builds and opens the resource database on Room. createOpenHelper sets up a RoomOpenHelper
 * delegate that creates the single d_resource table on first open, checks the table's shape after
 * a migration and records the open database; it then passes that callback to the configured SQLite
 * helper factory. The DAO is created on first request and reused afterwards. clearAllTables
 * empties the table and then compacts the file.
 */
package com.sina.weibo.wcff.dynamicload.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class DynamicResourceDataBase_Impl extends DynamicResourceDataBase {
  /**
   * volatile, so a DAO published by one thread inside the synchronized block is seen fully built
   * by threads that read it on the unsynchronized fast path.
   */
  private volatile DynamicResourceDao _dynamicResourceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to Delegate is the schema version, which Room compares with the version on disk
    // to decide whether migrations must run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with validateMigration below and with
        // the DAO's bind positions; id is the text primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `d_resource` (`id` TEXT NOT NULL, `name` TEXT, `resTitle` TEXT, `type` INTEGER NOT NULL, `resUrl` TEXT, `fileName` TEXT, `fileLength` INTEGER NOT NULL, `version` INTEGER NOT NULL, `baselineFrom` TEXT, `autoUnZip` INTEGER NOT NULL, `downloadPolicy` INTEGER NOT NULL, `md5` TEXT, `localPath` TEXT, `unZipDir` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema hash, which must equal the hash passed to RoomOpenHelper because that
        // helper checks it when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8272008f79727a7494f95de5d5d8f8f9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `d_resource`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and invalidation tracking starts before any registered callback's
        // onOpen is invoked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected table description; the last argument of each Column is its
        // primary-key position, 1 for id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsDResource = new HashMap<String, TableInfo.Column>(15);
        _columnsDResource.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDResource.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDResource.put("resTitle", new TableInfo.Column("resTitle", "TEXT", false, 0));
        _columnsDResource.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDResource.put("resUrl", new TableInfo.Column("resUrl", "TEXT", false, 0));
        _columnsDResource.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsDResource.put("fileLength", new TableInfo.Column("fileLength", "INTEGER", true, 0));
        _columnsDResource.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsDResource.put("baselineFrom", new TableInfo.Column("baselineFrom", "TEXT", false, 0));
        _columnsDResource.put("autoUnZip", new TableInfo.Column("autoUnZip", "INTEGER", true, 0));
        _columnsDResource.put("downloadPolicy", new TableInfo.Column("downloadPolicy", "INTEGER", true, 0));
        _columnsDResource.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        _columnsDResource.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsDResource.put("unZipDir", new TableInfo.Column("unZipDir", "TEXT", false, 0));
        _columnsDResource.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDResource = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDResource = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDResource = new TableInfo("d_resource", _columnsDResource, _foreignKeysDResource, _indicesDResource);
        final TableInfo _existingDResource = TableInfo.read(_db, "d_resource");
        // Any difference in columns, types, nullability, keys or indices between the expected and
        // the found table stops the open with an exception that prints both.
        if (! _infoDResource.equals(_existingDResource)) {
          throw new IllegalStateException("Migration didn't properly handle d_resource(com.sina.weibo.wcff.dynamicload.model.DynamicResource).\n"
                  + " Expected:\n" + _infoDResource + "\n"
                  + " Found:\n" + _existingDResource);
        }
      }
    }, "8272008f79727a7494f95de5d5d8f8f9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below all
    // block on disk work.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `d_resource`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, so the checkpoint sees the committed delete. VACUUM is skipped
      // while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only d_resource is tracked, so observers are told about changes to that table alone.
    return new InvalidationTracker(this, "d_resource");
  }

  @Override
  public DynamicResourceDao getDynamicResourceDao() {
    // Double-checked locking: the first check avoids taking the lock once the DAO exists, and the
    // second check, inside the lock, stops two racing threads from building two instances.
    if (_dynamicResourceDao != null) {
      return _dynamicResourceDao;
    } else {
      synchronized(this) {
        if(_dynamicResourceDao == null) {
          _dynamicResourceDao = new DynamicResourceDaoImpl(this);
        }
        return _dynamicResourceDao;
      }
    }
  }
}
