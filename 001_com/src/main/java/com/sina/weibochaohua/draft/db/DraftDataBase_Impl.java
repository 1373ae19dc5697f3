/*
 * Room database implementation for the draftstruct table at schema version 6. createOpenHelper
 * builds a RoomOpenHelper whose delegate creates, drops and validates the table and forwards
 * create and open events to the registered callbacks. The configured factory then builds the
 * SQLite helper around that delegate. getDraftDao lazily builds one DraftDaoImpl bound to this
 * database, and the invalidation tracker watches the same table.
 */
package com.sina.weibochaohua.draft.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class DraftDataBase_Impl extends DraftDataBase {
  /**
   * volatile, so the unsynchronized first read in getDraftDao sees a fully built DAO.
   */
  private volatile DraftDao _draftDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version. When an older file is opened, Room runs the registered migrations
    // and then validateMigration below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags here must agree with the TableInfo built in
        // validateMigration and with the DAO's bind and read code. Otherwise a fresh install and a
        // migrated install would have different tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `draftstruct` (`draftID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `blogid` TEXT, `topicid` TEXT, `topicname` TEXT, `time` TEXT, `content` TEXT, `sendtype` INTEGER NOT NULL, `errortype` INTEGER NOT NULL, `firstpic` TEXT, `piclist` TEXT, `videoduration` INTEGER NOT NULL, `mediatype` INTEGER NOT NULL, `forwardid` TEXT, `forwardname` TEXT, `forwardpic` TEXT, `forwardcontent` TEXT, `commentid` TEXT, `commentname` TEXT, `sync` INTEGER NOT NULL, `m_local_id` TEXT, `errorinfo` TEXT, `uid` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same identity string is passed as the second argument of RoomOpenHelper below; Room
        // compares the stored value with it when it opens the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5b8f56149d21d46d32b47ed9bf9e4fb9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only draftstruct is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `draftstruct`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialized and before any callback
        // sees the database.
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
        // Builds the expected schema. For each column it records the SQL type, whether the column
        // is NOT NULL, and its primary-key position, which is 1 for draftID and 0 for every other
        // column.
        final HashMap<String, TableInfo.Column> _columnsDraftstruct = new HashMap<String, TableInfo.Column>(22);
        _columnsDraftstruct.put("draftID", new TableInfo.Column("draftID", "INTEGER", true, 1));
        _columnsDraftstruct.put("blogid", new TableInfo.Column("blogid", "TEXT", false, 0));
        _columnsDraftstruct.put("topicid", new TableInfo.Column("topicid", "TEXT", false, 0));
        _columnsDraftstruct.put("topicname", new TableInfo.Column("topicname", "TEXT", false, 0));
        _columnsDraftstruct.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsDraftstruct.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsDraftstruct.put("sendtype", new TableInfo.Column("sendtype", "INTEGER", true, 0));
        _columnsDraftstruct.put("errortype", new TableInfo.Column("errortype", "INTEGER", true, 0));
        _columnsDraftstruct.put("firstpic", new TableInfo.Column("firstpic", "TEXT", false, 0));
        _columnsDraftstruct.put("piclist", new TableInfo.Column("piclist", "TEXT", false, 0));
        _columnsDraftstruct.put("videoduration", new TableInfo.Column("videoduration", "INTEGER", true, 0));
        _columnsDraftstruct.put("mediatype", new TableInfo.Column("mediatype", "INTEGER", true, 0));
        _columnsDraftstruct.put("forwardid", new TableInfo.Column("forwardid", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardname", new TableInfo.Column("forwardname", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardpic", new TableInfo.Column("forwardpic", "TEXT", false, 0));
        _columnsDraftstruct.put("forwardcontent", new TableInfo.Column("forwardcontent", "TEXT", false, 0));
        _columnsDraftstruct.put("commentid", new TableInfo.Column("commentid", "TEXT", false, 0));
        _columnsDraftstruct.put("commentname", new TableInfo.Column("commentname", "TEXT", false, 0));
        _columnsDraftstruct.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        _columnsDraftstruct.put("m_local_id", new TableInfo.Column("m_local_id", "TEXT", false, 0));
        _columnsDraftstruct.put("errorinfo", new TableInfo.Column("errorinfo", "TEXT", false, 0));
        _columnsDraftstruct.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        // The table has no foreign keys and no indices, so both sets stay empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraftstruct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraftstruct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraftstruct = new TableInfo("draftstruct", _columnsDraftstruct, _foreignKeysDraftstruct, _indicesDraftstruct);
        // Reads the actual schema from the migrated file. Any difference in a column, its type,
        // its nullability or its key position fails the equals check.
        final TableInfo _existingDraftstruct = TableInfo.read(_db, "draftstruct");
        if (!_infoDraftstruct.equals(_existingDraftstruct)) {
          // Thrown when a migration leaves the table different from a fresh install; both schemas
          // are put in the message so they can be compared.
          throw new IllegalStateException("Migration didn't properly handle draftstruct(com.sina.weibochaohua.draft.DraftStruct).\n"
                  + " Expected:\n" + _infoDraftstruct + "\n"
                  + " Found:\n" + _existingDraftstruct);
        }
      }
    }, "5b8f56149d21d46d32b47ed9bf9e4fb9");
    // Uses the context and file name from the configuration, with the callback above handling
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room's assertNotMainThread throws when this is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The rows are deleted inside a transaction, so the table is emptied as one step.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `draftstruct`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the delete has committed, a full WAL checkpoint writes the change into the main file;
      // the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so VACUUM is skipped while an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified of changes only for draftstruct, the only table here.
    return new InvalidationTracker(this, "draftstruct");
  }

  @Override
  public DraftDao getDraftDao() {
    // Double-checked locking: the first check avoids taking the lock once the DAO exists, and the
    // second check inside the lock stops two threads from each creating a DAO.
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new DraftDaoImpl(this);
        }
        return _draftDao;
      }
    }
  }
}
