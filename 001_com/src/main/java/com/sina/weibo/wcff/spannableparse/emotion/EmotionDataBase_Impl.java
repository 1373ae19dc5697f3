/*
 * Supplies the open helper, invalidation tracker, table clearing and DAO for the emotion database.
 * createOpenHelper wires a RoomOpenHelper delegate for schema version 3 that creates the table,
 * checks it after migrations and runs registered callbacks, then asks the configured factory for
 * the helper. The DAO is built on first request and shared by every caller.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class EmotionDataBase_Impl extends EmotionDataBase {
  private volatile EmotionDao _emotionDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The identity hash passed here must match the one createAllTables writes into
    // room_master_table; Room compares the two on open to detect a stored schema that differs from
    // this code.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // resId is the primary key, which is why the DAO's insert replaces rows and its delete
        // matches on resId; position and resId are NOT NULL because they come from ints.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emotion` (`chsName` TEXT, `chtName` TEXT, `enName` TEXT, `position` INTEGER NOT NULL, `resId` INTEGER NOT NULL, `localPath` TEXT, `recentEmotionDes` TEXT, PRIMARY KEY(`resId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c38a4616902c2730b7557795ecff2e4e\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `emotion`");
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
        // mDatabase and the invalidation tracker are set before user callbacks run, so callbacks
        // that query or observe the database find it ready.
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
        // The expected schema is rebuilt column by column (name, type, not-null flag, primary-key
        // position) and compared with the table on disk; any difference, such as a missing column
        // or a changed key, throws IllegalStateException listing both.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsEmotion = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(7);
        _columnsEmotion.put("chsName", new android.arch.persistence.room.util.TableInfo.Column("chsName", "TEXT", false, 0));
        _columnsEmotion.put("chtName", new android.arch.persistence.room.util.TableInfo.Column("chtName", "TEXT", false, 0));
        _columnsEmotion.put("enName", new android.arch.persistence.room.util.TableInfo.Column("enName", "TEXT", false, 0));
        _columnsEmotion.put("position", new android.arch.persistence.room.util.TableInfo.Column("position", "INTEGER", true, 0));
        _columnsEmotion.put("resId", new android.arch.persistence.room.util.TableInfo.Column("resId", "INTEGER", true, 1));
        _columnsEmotion.put("localPath", new android.arch.persistence.room.util.TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsEmotion.put("recentEmotionDes", new android.arch.persistence.room.util.TableInfo.Column("recentEmotionDes", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysEmotion = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesEmotion = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoEmotion = new android.arch.persistence.room.util.TableInfo("emotion", _columnsEmotion, _foreignKeysEmotion, _indicesEmotion);
        final android.arch.persistence.room.util.TableInfo _existingEmotion = android.arch.persistence.room.util.TableInfo.read(_db, "emotion");
        if (! _infoEmotion.equals(_existingEmotion)) {
          throw new IllegalStateException("Migration didn't properly handle emotion(com.sina.weibo.wcff.spannableparse.emotion.Emotion).\n"
                  + " Expected:\n" + _infoEmotion + "\n"
                  + " Found:\n" + _existingEmotion);
        }
      }
    }, "c38a4616902c2730b7557795ecff2e4e");
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread fails here, because clearing and vacuuming block on disk
    // I/O.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `emotion`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint moves the change into the main file, and
      // VACUUM runs only when no outer transaction is open, since SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers the emotion table so observers are notified when it changes.
    return new InvalidationTracker(this, "emotion");
  }

  @Override
  public EmotionDao getEmotionDao() {
    // Double-checked locking: the volatile field gives a lock-free fast path, and the second null
    // check inside the lock stops two threads from each creating a DAO.
    if (_emotionDao != null) {
      return _emotionDao;
    } else {
      synchronized(this) {
        if(_emotionDao == null) {
          _emotionDao = new EmotionDao_Impl(this);
        }
        return _emotionDao;
      }
    }
  }
}
