/*
 * Concrete MainDataBase that Room uses to build the SQLite helper, create or check the schema, and
 * hand out DAOs. createOpenHelper wires up a RoomOpenHelper whose delegate creates and drops the
 * feed_flow_struct and status tables. After a migration, the delegate checks that both tables
 * still have the expected columns. The DAO getters build each DAO once and share it, passing this
 * database so the DAOs run their statements through it. The invalidation tracker watches the same
 * two tables.
 */
package com.sina.weibochaohua.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class MainDataBase_Impl extends MainDataBase {
  /**
   * volatile lets the unsynchronised first null check in each getter see a DAO that another thread
   * has published.
   */
  private volatile FeedFlowDao _feedFlowDao;

  private volatile StatusDao _statusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate receives schema version 3. RoomOpenHelper compares the identity hash passed
    // after the delegate with the one stored in room_master_table to detect a schema that does not
    // match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column definitions must agree with the bindings in FeedFlowDaoImpl and
        // StatusDaoImpl and with the TableInfo expectations in validateMigration, so a change in
        // one place needs the same change in the others.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_flow_struct` (`id` TEXT NOT NULL, `title` TEXT, `sinceId` TEXT, `topicsInfo` BLOB, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `status` (`status` BLOB, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table stores the identity hash that later opens read back and compare.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e222ae7eb234baf8eda8330e75037630\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `feed_flow_struct`");
        _db.execSQL("DROP TABLE IF EXISTS `status`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, so it is checked before
        // looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before the callbacks
        // run, so both of them see the open database.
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
        // Expected layout of feed_flow_struct: id is TEXT NOT NULL with primary-key position 1,
        // and the other three columns are nullable with position 0, meaning they are not part of
        // the key.
        final HashMap<String, TableInfo.Column> _columnsFeedFlowStruct = new HashMap<String, TableInfo.Column>(4);
        _columnsFeedFlowStruct.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFeedFlowStruct.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFeedFlowStruct.put("sinceId", new TableInfo.Column("sinceId", "TEXT", false, 0));
        _columnsFeedFlowStruct.put("topicsInfo", new TableInfo.Column("topicsInfo", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedFlowStruct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedFlowStruct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedFlowStruct = new TableInfo("feed_flow_struct", _columnsFeedFlowStruct, _foreignKeysFeedFlowStruct, _indicesFeedFlowStruct);
        // TableInfo.read loads the table's actual layout. Any difference in columns, foreign keys
        // or indices throws an error that names the table and prints both layouts.
        final TableInfo _existingFeedFlowStruct = TableInfo.read(_db, "feed_flow_struct");
        if (! _infoFeedFlowStruct.equals(_existingFeedFlowStruct)) {
          throw new IllegalStateException("Migration didn't properly handle feed_flow_struct(com.sina.weibochaohua.sdk.models.FeedFlowStruct).\n"
                  + " Expected:\n" + _infoFeedFlowStruct + "\n"
                  + " Found:\n" + _existingFeedFlowStruct);
        }
        final HashMap<String, TableInfo.Column> _columnsStatus = new HashMap<String, TableInfo.Column>(2);
        _columnsStatus.put("status", new TableInfo.Column("status", "BLOB", false, 0));
        _columnsStatus.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatus = new HashSet<TableInfo.Index>(0);
        // The status table is checked the same way: it expects a nullable status blob and a
        // non-null TEXT id that is the primary key.
        final TableInfo _infoStatus = new TableInfo("status", _columnsStatus, _foreignKeysStatus, _indicesStatus);
        final TableInfo _existingStatus = TableInfo.read(_db, "status");
        if (! _infoStatus.equals(_existingStatus)) {
          throw new IllegalStateException("Migration didn't properly handle status(com.sina.weibochaohua.sdk.models.StatusWrapper).\n"
                  + " Expected:\n" + _infoStatus + "\n"
                  + " Found:\n" + _existingStatus);
        }
      }
    }, "e222ae7eb234baf8eda8330e75037630");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The SQLite helper comes from the factory in the configuration, uses the configured database
    // name and has the Room callback attached.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Empties both entity tables in one transaction; the schema and room_master_table stay.
    super.assertNotMainThread();
    // assertNotMainThread rejects a call on the main thread before the writable database is
    // opened.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feed_flow_struct`");
      _db.execSQL("DELETE FROM `status`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // VACUUM cannot run inside a transaction, so it runs only after endTransaction has closed
      // the outermost one; if the caller already held a transaction, the space is not reclaimed
      // here.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Changes to these tables are the ones the tracker reports to observers.
    return new InvalidationTracker(this, "feed_flow_struct", "status");
  }

  @Override
  public FeedFlowDao getFeedFlowDao() {
    if (_feedFlowDao != null) {
      return _feedFlowDao;
    } else {
      // This is double-checked locking: the lock is taken only while the DAO is still null, and
      // the second check inside it stops two threads from each creating a DAO.
      synchronized(this) {
        if(_feedFlowDao == null) {
          _feedFlowDao = new FeedFlowDaoImpl(this);
        }
        return _feedFlowDao;
      }
    }
  }

  @Override
  public StatusDao getStatusDao() {
    if (_statusDao != null) {
      return _statusDao;
    } else {
      synchronized(this) {
        if(_statusDao == null) {
          // Same once-only creation as getFeedFlowDao, sharing the lock on this database object.
          _statusDao = new StatusDaoImpl(this);
        }
        return _statusDao;
      }
    }
  }
}
