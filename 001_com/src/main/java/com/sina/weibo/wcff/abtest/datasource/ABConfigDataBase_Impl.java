/*
 * Room database implementation holding one table, ab_test_config, of text keys and nullable text
 * values. createOpenHelper builds the open callback. That callback creates tables on a fresh
 * database and drops them for a destructive migration. It also checks the table shape after
 * migrations, and on open hands the connection to the invalidation tracker before user callbacks
 * run. RoomOpenHelper compares the identity hash written into room_master_table with the one
 * passed in, so the two must match. clearAllTables empties the table off the main thread and then
 * compacts the file.
 */
package com.sina.weibo.wcff.abtest.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class ABConfigDataBase_Impl extends ABConfigDataBase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3; a file stored at another version makes Room look for migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // key is the primary key, so each key has at most one row; value may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ab_test_config` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3c5ba85dcd4750c4ce1503005dabb780\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ab_test_config`");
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
        // Stored before the tracker and callbacks run, so that code reached from them finds the
        // open database.
        mDatabase = _db;
        ABConfigDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAbTestConfig = new HashMap<String, TableInfo.Column>(2);
        _columnsAbTestConfig.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsAbTestConfig.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAbTestConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAbTestConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAbTestConfig = new TableInfo("ab_test_config", _columnsAbTestConfig, _foreignKeysAbTestConfig, _indicesAbTestConfig);
        final TableInfo _existingAbTestConfig = TableInfo.read(_db, "ab_test_config");
        // Any difference from the expected table aborts the open: in columns, types, nullability,
        // key position, foreign keys or indices.
        if (!_infoAbTestConfig.equals(_existingAbTestConfig)) {
          throw new IllegalStateException("Migration didn't properly handle ab_test_config(com.sina.weibo.wcff.abtest.model.ABConfig).\n"
                  + " Expected:\n" + _infoAbTestConfig + "\n"
                  + " Found:\n" + _existingAbTestConfig);
        }
      }
    }, "3c5ba85dcd4750c4ce1503005dabb780");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless Room was configured to allow it.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ab_test_config`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies write-ahead log pages into the main file. SQLite cannot VACUUM
      // inside a transaction, so it runs only when no outer transaction is open on this
      // connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of ab_test_config are notified when writes through this database change it.
    return new InvalidationTracker(this, "ab_test_config");
  }
}
