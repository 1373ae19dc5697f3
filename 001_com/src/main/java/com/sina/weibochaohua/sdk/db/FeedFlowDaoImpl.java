/*
 * Room DAO for the feed_flow_struct table. It maps each FeedFlowStruct to a row of id, title,
 * sinceId and a topicsInfo blob that TopicListInfoCodec encodes and decodes. The constructor
 * prepares insert, delete and update adapters, all bound to the shared RoomDatabase. save writes
 * through the insert adapter inside a transaction, and findById reads one row back through a
 * pooled query.
 */
package com.sina.weibochaohua.sdk.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sina.weibochaohua.sdk.models.FeedFlowStruct;

public class FeedFlowDaoImpl implements FeedFlowDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFeedFlowStruct;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedFlowStruct;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeedFlowStruct;

  public FeedFlowDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that saving a struct whose id already exists overwrites that row
    // instead of failing on the primary key.
    this.__insertionAdapterOfFeedFlowStruct = new EntityInsertionAdapter<FeedFlowStruct>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `feed_flow_struct`(`id`,`title`,`sinceId`,`topicsInfo`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedFlowStruct value) {
        // Placeholders are 1-based and follow the column order of the INSERT: 1 id, 2 title, 3
        // sinceId, 4 topicsInfo. A null id binds NULL, which would violate the NOT NULL id column
        // that MainDataBase_Impl creates.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.sinceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sinceId);
        }
        final byte[] _tmp;
        // The info object is stored as a byte blob, and a null result from the codec is written as
        // NULL.
        _tmp = TopicListInfoCodec.serialize(value.info);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFeedFlowStruct = new EntityDeletionOrUpdateAdapter<FeedFlowStruct>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the primary key alone, so id is the only value bound.
        return "DELETE FROM `feed_flow_struct` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedFlowStruct value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfFeedFlowStruct = new EntityDeletionOrUpdateAdapter<FeedFlowStruct>(__db) {
      @Override
      public String createQuery() {
        // There are five placeholders: the four new column values, then the same id again at
        // position 5 for the WHERE match.
        return "UPDATE OR REPLACE `feed_flow_struct` SET `id` = ?,`title` = ?,`sinceId` = ?,`topicsInfo` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedFlowStruct value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.sinceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sinceId);
        }
        final byte[] _tmp;
        _tmp = TopicListInfoCodec.serialize(value.info);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, _tmp);
        }
        if (value.id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.id);
        }
      }
    };
  }

  @Override
  public void save(FeedFlowStruct feedFlowStruct) {
    // The single insert is wrapped in a transaction, so if insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedFlowStruct.insert(feedFlowStruct);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FeedFlowStruct findById(String id) {
    final String _sql = "SELECT * FROM feed_flow_struct WHERE id = ? LIMIT 1";
    // acquire takes a pooled query with one argument slot, and release in the finally block hands
    // it back even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and since "= NULL" is never true in SQL, that lookup matches no row
    // and returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before the cursor moves, and each lookup throws
      // if its column is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSinceId = _cursor.getColumnIndexOrThrow("sinceId");
      final int _cursorIndexOfTopicsInfo = _cursor.getColumnIndexOrThrow("topicsInfo");
      final FeedFlowStruct _result;
      // LIMIT 1 together with moveToFirst yields at most one struct, and when no row matches the
      // result is null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new FeedFlowStruct();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.sinceId = _cursor.getString(_cursorIndexOfSinceId);
        final byte[] _tmp;
        _tmp = _cursor.getBlob(_cursorIndexOfTopicsInfo);
        // The blob goes back through TopicListInfoCodec, which reverses the encoding used when
        // binding.
        _result.info = TopicListInfoCodec.deserialize(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
