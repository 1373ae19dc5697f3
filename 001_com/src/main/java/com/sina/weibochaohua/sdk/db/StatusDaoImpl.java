/*
 * Room DAO for the status table. It stores each StatusRef as a status blob encoded by StatusCodec,
 * plus its id as the primary key. The constructor prepares an insert-or-replace adapter, delete
 * and update adapters keyed on id, and a shared DELETE-all statement, all tied to one
 * RoomDatabase. saveAll, save and deleteAll each run in their own transaction, while loadAll reads
 * every row and rebuilds StatusRef objects.
 */
package com.sina.weibochaohua.sdk.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.StatusRef;

import java.util.ArrayList;
import java.util.List;

public class StatusDaoImpl implements StatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfStatusRef;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStatusRef;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStatusRef;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusRef = new EntityInsertionAdapter<StatusRef>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the encoded status and placeholder 2 is the id, matching the column
        // list in this statement.
        return "INSERT OR REPLACE INTO `status`(`status`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusRef value) {
        final byte[] _tmp;
        // A null encoding from the codec is stored as NULL in the nullable status column.
        _tmp = StatusCodec.serialize(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindBlob(1, _tmp);
        }
        // getStatusId supplies the key, and a NULL here would violate the NOT NULL primary key of
        // the status table.
        if (value.getStatusId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatusId());
        }
      }
    };
    this.__deletionAdapterOfStatusRef = new EntityDeletionOrUpdateAdapter<StatusRef>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `status` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusRef value) {
        if (value.getStatusId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStatusId());
        }
      }
    };
    this.__updateAdapterOfStatusRef = new EntityDeletionOrUpdateAdapter<StatusRef>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 and 2 set the new blob and id, and position 3 binds the same id again for
        // the WHERE match.
        return "UPDATE OR REPLACE `status` SET `status` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusRef value) {
        final byte[] _tmp;
        _tmp = StatusCodec.serialize(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindBlob(1, _tmp);
        }
        if (value.getStatusId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatusId());
        }
        if (value.getStatusId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatusId());
        }
      }
    };
    // SharedSQLiteStatement compiles the DELETE once and lends it out through acquire and release,
    // so repeated deleteAll calls reuse the same statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM status";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(List<StatusRef> statusWrappers) {
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure partway through commits none
      // of it; ids that already exist are replaced.
      __insertionAdapterOfStatusRef.insert((Iterable<? extends StatusRef>)statusWrappers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(StatusRef statusWrapper) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE OR REPLACE for this single entry, matched by its status id.
      __updateAdapterOfStatusRef.handle(statusWrapper);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<StatusRef> loadAll() {
    final String _sql = "SELECT * FROM status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // The list is sized to the row count up front, and an empty table yields an empty list,
      // never null.
      final List<StatusRef> _result = new ArrayList<StatusRef>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusRef _item;
        final byte[] _tmp;
        _tmp = _cursor.getBlob(_cursorIndexOfStatus);
        final Status _tmpStatus;
        // If the codec returns null for a row, a StatusRef wrapping null is still built and added;
        // StatusCache.getStatuses skips such entries.
        _tmpStatus = StatusCodec.deserialize(_tmp);
        _item = new StatusRef(_tmpStatus);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        // The stored key is set on the wrapper explicitly from the id column.
        _item.setStatusId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
