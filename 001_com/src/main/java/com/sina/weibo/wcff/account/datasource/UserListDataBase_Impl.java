/*
 * Room database implementation for the user-list store at schema version 1, with the same `user`
 * table layout as the account database. createOpenHelper creates the table on first use, checks
 * the stored identity hash and the table shape, and hooks up builder callbacks and the
 * invalidation tracker on open. clearAllTables empties the table, and userListDao lazily builds a
 * single UserDaoImpl2 for all callers.
 */
package com.sina.weibo.wcff.account.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of UserListDataBase: one table `user` with the fourteen columns UserDaoImpl2 binds.
 */
public class UserListDataBase_Impl extends UserListDataBase {
  /**
   * Volatile so a DAO written under the lock in userListDao is seen fully built by threads that
   * skip the lock.
   */
  private volatile UserDataSource _dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) makes this the first schema version; RoomOpenHelper passes creation, opening and
    // any migration through the methods below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key on `uid` allows one row per user id; an insert with a uid already
        // present conflicts with that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`uid` TEXT NOT NULL, `gsid` TEXT, `goto_scheme` TEXT, `fastregist_callback_scheme` TEXT, `aid` TEXT, `name` TEXT, `pass` TEXT, `screen_name` TEXT, `userState` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `cookie` TEXT, `oauth_token` TEXT, `oauth_token_secret` TEXT, `oauth2` TEXT, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written to row 42 must equal the string given to RoomOpenHelper below, or
        // opening the database throws.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2f6e9a13c47b5d80e1a2b3c4d5e6f708\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs each builder-registered callback once the table exists; mCallbacks is null when the
        // configuration gave none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is initialised, as the tracker reads its state
        // through it.
        mDatabase = _db;
        UserListDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(14);
        // Arguments are name, SQL type, NOT NULL and primary-key position; uid alone has position
        // 1, and every other column is 0.
        _columns.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columns.put("gsid", new TableInfo.Column("gsid", "TEXT", false, 0));
        _columns.put("goto_scheme", new TableInfo.Column("goto_scheme", "TEXT", false, 0));
        _columns.put("fastregist_callback_scheme", new TableInfo.Column("fastregist_callback_scheme", "TEXT", false, 0));
        _columns.put("aid", new TableInfo.Column("aid", "TEXT", false, 0));
        _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columns.put("pass", new TableInfo.Column("pass", "TEXT", false, 0));
        _columns.put("screen_name", new TableInfo.Column("screen_name", "TEXT", false, 0));
        _columns.put("userState", new TableInfo.Column("userState", "INTEGER", true, 0));
        _columns.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
        _columns.put("cookie", new TableInfo.Column("cookie", "TEXT", false, 0));
        _columns.put("oauth_token", new TableInfo.Column("oauth_token", "TEXT", false, 0));
        _columns.put("oauth_token_secret", new TableInfo.Column("oauth_token_secret", "TEXT", false, 0));
        _columns.put("oauth2", new TableInfo.Column("oauth2", "TEXT", false, 0));
        final TableInfo _info = new TableInfo("user", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "user");
        // A table that differs from the expected shape in any column, key, foreign key or index
        // stops the open, and the message shows expected and found schemas side by side.
        if (!_info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.sina.weibo.wcff.account.model.User).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "2f6e9a13c47b5d80e1a2b3c4d5e6f708");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the committed delete from the write-ahead log into the main file
      // before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it runs only when no outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Queries observing `user` are invalidated when writes through this database touch it.
    return new InvalidationTracker(this, "user");
  }

  @Override
  public UserDataSource userListDao() {
    if (_dao != null) {
      return _dao;
    }
    synchronized (this) {
      if (_dao == null) {
        // Built at most once; the check repeated under the lock stops a second thread from
        // replacing the DAO another thread just created.
        _dao = new UserDaoImpl2(this);
      }
      return _dao;
    }
  }
}
