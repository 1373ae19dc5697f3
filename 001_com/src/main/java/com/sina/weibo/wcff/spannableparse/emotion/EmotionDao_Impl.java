/*
 * Implements EmotionDao over the emotion table of a Room database. Writes go through two statement
 * adapters created once in the constructor, and each write runs in its own transaction so a
 * failure rolls it back. Reads run a plain query and map each cursor row into a new Emotion
 * through its setters.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EmotionDao_Impl implements EmotionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEmotion;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmotion;

  public EmotionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites any row whose primary key resId already exists, so saving an
    // emotion twice updates it instead of failing, and two emotions with the same resId replace
    // each other.
    this.__insertionAdapterOfEmotion = new EntityInsertionAdapter<Emotion>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `emotion`(`chsName`,`chtName`,`enName`,`position`,`resId`,`localPath`,`recentEmotionDes`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Emotion value) {
        if (value.getChsName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChsName());
        }
        if (value.getChtName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChtName());
        }
        if (value.getEnName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnName());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getResId());
        if (value.getLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalPath());
        }
        if (value.getRecentEmotionDes() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRecentEmotionDes());
        }
      }
    };
    this.__deletionAdapterOfEmotion = new EntityDeletionOrUpdateAdapter<Emotion>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `emotion` WHERE `resId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Emotion value) {
        stmt.bindLong(1, value.getResId());
      }
    };
  }

  @Override
  public void insert(Emotion user) {
    // Even a single-row write runs in a transaction: if setTransactionSuccessful is not reached
    // before endTransaction, the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmotion.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEmotion(Emotion emotion) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfEmotion.handle(emotion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Emotion> getEmotion() {
    // Rows come back sorted by position, lowest first, and an empty table yields an empty list,
    // not null.
    final String _sql = "select * from emotion order by position asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop, and getColumnIndexOrThrow
      // throws if the table lacks a column.
      final int _cursorIndexOfChsName = _cursor.getColumnIndexOrThrow("chsName");
      final int _cursorIndexOfChtName = _cursor.getColumnIndexOrThrow("chtName");
      final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("enName");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfResId = _cursor.getColumnIndexOrThrow("resId");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfRecentEmotionDes = _cursor.getColumnIndexOrThrow("recentEmotionDes");
      final List<Emotion> _result = new ArrayList<Emotion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Emotion _item;
        _item = new Emotion();
        final String _tmpChsName;
        _tmpChsName = _cursor.getString(_cursorIndexOfChsName);
        _item.setChsName(_tmpChsName);
        final String _tmpChtName;
        _tmpChtName = _cursor.getString(_cursorIndexOfChtName);
        _item.setChtName(_tmpChtName);
        final String _tmpEnName;
        _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
        _item.setEnName(_tmpEnName);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final int _tmpResId;
        _tmpResId = _cursor.getInt(_cursorIndexOfResId);
        _item.setResId(_tmpResId);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final String _tmpRecentEmotionDes;
        _tmpRecentEmotionDes = _cursor.getString(_cursorIndexOfRecentEmotionDes);
        _item.setRecentEmotionDes(_tmpRecentEmotionDes);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query statement is released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
