/*
 * Storage contract for key–value config rows: save one, fetch one by key.
 */
package com.weibo.abtest.db;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings({"unchecked", "deprecation"})
public class ABConfigDaoImpl implements ABConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter insertionAdapterOfABConfig;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfABConfig;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfABConfig;

  public ABConfigDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapterOfABConfig = new EntityInsertionAdapter<ABConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert with an existing abKey overwrite the stored value
        // instead of failing, so saving the same key twice keeps only the last value.
        return "INSERT OR REPLACE INTO `ab_test_config`(`abKey`,`abValue`) VALUES (?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ABConfig value) {
        if (value.getAbKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAbKey());
        }
        if (value.getAbValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAbValue());
        }
      }
    };
    this.__deletionAdapterOfABConfig = new EntityDeletionOrUpdateAdapter<ABConfig>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ab_test_config` WHERE `abKey` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ABConfig value) {
        if (value.getAbKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAbKey());
        }
      }
    };
    this.__updateAdapterOfABConfig = new EntityDeletionOrUpdateAdapter<ABConfig>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 and 2 are the new column values and parameter 3 is the key matched in
        // WHERE, which is why bind sends the key twice.
        return "UPDATE OR REPLACE `ab_test_config` SET `abKey` = ?,`abValue` = ? WHERE `abKey` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ABConfig value) {
        if (value.getAbKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAbKey());
        }
        if (value.getAbValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAbValue());
        }
        if (value.getAbKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAbKey());
        }
      }
    };
  }

  @Override
  public void insert(ABConfig config) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back; endTransaction sits in finally so the transaction is closed on both paths.
    __db.beginTransaction();
    try {
      insertionAdapterOfABConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ABConfig getConfig(String key) {
    final String _sql = "select * from ab_test_config where abKey = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds SQL NULL, and abKey = NULL matches no row, so the lookup then returns null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name; getColumnIndexOrThrow throws IllegalArgumentException if a
      // column is absent.
      final int _cursorIndexOfAbKey = _cursor.getColumnIndexOrThrow("abKey");
      final int _cursorIndexOfAbValue = _cursor.getColumnIndexOrThrow("abValue");
      final ABConfig _result;
      // Only the first row is read; abKey is the table's primary key, so at most one row can
      // match.
      if(_cursor.moveToFirst()) {
        _result = new ABConfig();
        final String _tmpAbKey;
        _tmpAbKey = _cursor.getString(_cursorIndexOfAbKey);
        _result.setAbKey(_tmpAbKey);
        final String _tmpAbValue;
        _tmpAbValue = _cursor.getString(_cursorIndexOfAbValue);
        _result.setAbValue(_tmpAbValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to Room's query pool even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
