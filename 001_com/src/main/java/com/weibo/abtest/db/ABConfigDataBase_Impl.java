/*
 * Concrete database that opens the SQLite file, creates and checks the ab_test_config schema, and
 * lazily supplies one shared ABConfigDaoImpl. createOpenHelper wires a RoomOpenHelper delegate
 * into the configured open-helper factory. On first creation that delegate builds the tables. On
 * open it records the database, starts invalidation tracking and runs the registered callbacks.
 * After a migration it verifies the table shape. clearAllTables and abConfigDao work on the
 * database that the helper opens.
 */
package com.weibo.abtest.db;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class ABConfigDataBase_Impl extends ABConfigDataBase {
  private volatile ABConfigDao _aBConfigDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is for schema version 1. The identity string is stored in room_master_table by
    // createAllTables, and RoomOpenHelper compares it when the file is opened.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // abKey is a NOT NULL primary key, so a row with a null key cannot be stored, while
        // abValue may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ab_test_config` (`abKey` TEXT NOT NULL, `abValue` TEXT, PRIMARY KEY(`abKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"975c1eb3fc30987dd3320c76abe75999\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this before createAllTables when a destructive migration rebuilds
        // the schema.
        _db.execSQL("DROP TABLE IF EXISTS `ab_test_config`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker started before the registered
        // callbacks run, so those callbacks already see a usable RoomDatabase.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Builds the expected shape. abKey is TEXT, not null, and primary-key position 1. abValue
        // is TEXT, nullable, and position 0, which means it is outside the key. The table has no
        // foreign keys or indices. It then reads the real table and throws if the two differ, with
        // both printed in the message.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsAbTestConfig = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsAbTestConfig.put("abKey", new android.arch.persistence.room.util.TableInfo.Column("abKey", "TEXT", true, 1));
        _columnsAbTestConfig.put("abValue", new android.arch.persistence.room.util.TableInfo.Column("abValue", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAbTestConfig = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAbTestConfig = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoAbTestConfig = new android.arch.persistence.room.util.TableInfo("ab_test_config", _columnsAbTestConfig, _foreignKeysAbTestConfig, _indicesAbTestConfig);
        final android.arch.persistence.room.util.TableInfo _existingAbTestConfig = android.arch.persistence.room.util.TableInfo.read(_db, "ab_test_config");
        if (! _infoAbTestConfig.equals(_existingAbTestConfig)) {
          throw new IllegalStateException("Migration didn't properly handle ab_test_config(com.weibo.abtest.db.ABConfig).\n"
                  + " Expected:\n" + _infoAbTestConfig + "\n"
                  + " Found:\n" + _existingAbTestConfig);
        }
      }
    }, "975c1eb3fc30987dd3320c76abe75999");
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread even though the builder allows main-thread queries.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ab_test_config`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint and then VACUUM shrink the file. VACUUM
      // runs only when no outer transaction is still open, because SQLite cannot vacuum inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only ab_test_config is registered, so invalidation observers hear about changes to that
    // table alone.
    return new InvalidationTracker(this, "ab_test_config");
  }

  @Override
  public ABConfigDao abConfigDao() {
    // Double-checked locking: the volatile field lets later callers skip the lock, and the second
    // null check inside synchronized stops two threads from each creating a DAO.
    if (_aBConfigDao != null) {
      return _aBConfigDao;
    } else {
      synchronized(this) {
        if(_aBConfigDao == null) {
          _aBConfigDao = new ABConfigDaoImpl(this);
        }
        return _aBConfigDao;
      }
    }
  }
}
