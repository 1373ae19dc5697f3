/*
 * Implements the draft operations against a RoomDatabase with three statements built once in the
 * constructor: an insert-or-replace adapter, a delete-by-draftID adapter and a shared delete-all
 * statement. Each write runs inside a begin, setTransactionSuccessful, end sequence, so a thrown
 * exception rolls the change back. Each read acquires a fresh RoomSQLiteQuery and closes the
 * cursor and releases the query in finally. getAll reads back the same 22 draftstruct columns that
 * insert binds, in the same order, so the binding code, the reading code and the table schema must
 * change together.
 */
package com.sina.weibochaohua.draft.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.sina.weibochaohua.draft.DraftStruct;

import java.util.ArrayList;
import java.util.List;

public class DraftDaoImpl implements DraftDao {
  /**
   * Owns the connection and the transactions; every statement below is bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; binds one DraftStruct into the INSERT OR REPLACE statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDraftStruct;

  /**
   * Reused for every single delete; only the draftID of the passed draft is bound.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDraftStruct;

  /**
   * Acquired and released around each deleteAll call, so the DELETE is not rebuilt on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DraftDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraftStruct = new EntityInsertionAdapter<DraftStruct>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a draftID of 0 into NULL, so SQLite assigns a fresh autoincrement
        // key. For example, a draft with draftID 0 becomes a new row, while a draft with draftID 7
        // replaces row 7 through OR REPLACE. The column order here must match the bind indexes 1
        // to 22 below.
        return "INSERT OR REPLACE INTO `draftstruct`(`draftID`,`blogid`,`topicid`,`topicname`,`time`,`content`,`sendtype`,`errortype`,`firstpic`,`piclist`,`videoduration`,`mediatype`,`forwardid`,`forwardname`,`forwardpic`,`forwardcontent`,`commentid`,`commentname`,`sync`,`m_local_id`,`errorinfo`,`uid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DraftStruct value) {
        // Index 1 is draftID. It is bound as a long even when it is 0, and the nullif above maps
        // that 0 to NULL.
        stmt.bindLong(1, value.draftID);
        // Each nullable String field binds NULL instead of passing null to bindString, which
        // matches the TEXT columns that allow NULL.
        if (value.mBlogId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mBlogId);
        }
        if (value.mSuperTopicId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mSuperTopicId);
        }
        if (value.mSuperTopicName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mSuperTopicName);
        }
        if (value.mTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mTime);
        }
        if (value.mContent == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mContent);
        }
        // The int fields map to NOT NULL INTEGER columns, so they are bound directly with no null
        // check.
        stmt.bindLong(7, value.mType);
        stmt.bindLong(8, value.mErrorType);
        if (value.mPicUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mPicUrl);
        }
        if (value.mPicList == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.mPicList);
        }
        // videoduration is bound with bindLong and read back with getLong, so the value keeps its
        // long range.
        stmt.bindLong(11, value.mVideoDuration);
        stmt.bindLong(12, value.mMediaType);
        if (value.mForwardId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.mForwardId);
        }
        if (value.mForwardName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.mForwardName);
        }
        if (value.mForwardPic == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.mForwardPic);
        }
        if (value.mForwardContent == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.mForwardContent);
        }
        if (value.mCommentId == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.mCommentId);
        }
        if (value.mCommentName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.mCommentName);
        }
        stmt.bindLong(19, value.mSyncBlog);
        if (value.mMediaLocalId == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.mMediaLocalId);
        }
        if (value.mErrorInfo == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.mErrorInfo);
        }
        if (value.uid == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.uid);
        }
      }
    };
    this.__deletionAdapterOfDraftStruct = new EntityDeletionOrUpdateAdapter<DraftStruct>(__db) {
      @Override
      public String createQuery() {
        // Matches only on the primary key, so the other fields of the passed draft are ignored. A
        // draftID that has no row deletes nothing.
        return "DELETE FROM `draftstruct` WHERE `draftID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DraftStruct value) {
        stmt.bindLong(1, value.draftID);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every row in this database's draft table.
        final String _query = "DELETE from draftstruct";
        return _query;
      }
    };
  }

  @Override
  public void insert(DraftStruct draft) {
    // If the adapter throws, setTransactionSuccessful is never reached and the write is rolled
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDraftStruct.insert(draft);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insert throws, so the transaction is always closed; the exception still
      // reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DraftStruct draft) {
    __db.beginTransaction();
    try {
      // handle binds the draftID and executes the DELETE prepared in the constructor.
      __deletionAdapterOfDraftStruct.handle(draft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even when the delete fails.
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
  public List<DraftStruct> getAll() {
    final String _sql = "SELECT * FROM draftstruct";
    // The query takes 0 bind arguments. acquire takes the statement from Room's pool, which is why
    // it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks any of these columns.
      final int _cursorIndexOfDraftID = _cursor.getColumnIndexOrThrow("draftID");
      final int _cursorIndexOfMBlogId = _cursor.getColumnIndexOrThrow("blogid");
      final int _cursorIndexOfMSuperTopicId = _cursor.getColumnIndexOrThrow("topicid");
      final int _cursorIndexOfMSuperTopicName = _cursor.getColumnIndexOrThrow("topicname");
      final int _cursorIndexOfMTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfMContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("sendtype");
      final int _cursorIndexOfMErrorType = _cursor.getColumnIndexOrThrow("errortype");
      final int _cursorIndexOfMPicUrl = _cursor.getColumnIndexOrThrow("firstpic");
      final int _cursorIndexOfMPicList = _cursor.getColumnIndexOrThrow("piclist");
      final int _cursorIndexOfMVideoDuration = _cursor.getColumnIndexOrThrow("videoduration");
      final int _cursorIndexOfMMediaType = _cursor.getColumnIndexOrThrow("mediatype");
      final int _cursorIndexOfMForwardId = _cursor.getColumnIndexOrThrow("forwardid");
      final int _cursorIndexOfMForwardName = _cursor.getColumnIndexOrThrow("forwardname");
      final int _cursorIndexOfMForwardPic = _cursor.getColumnIndexOrThrow("forwardpic");
      final int _cursorIndexOfMForwardContent = _cursor.getColumnIndexOrThrow("forwardcontent");
      final int _cursorIndexOfMCommentId = _cursor.getColumnIndexOrThrow("commentid");
      final int _cursorIndexOfMCommentName = _cursor.getColumnIndexOrThrow("commentname");
      final int _cursorIndexOfMSyncBlog = _cursor.getColumnIndexOrThrow("sync");
      final int _cursorIndexOfMMediaLocalId = _cursor.getColumnIndexOrThrow("m_local_id");
      final int _cursorIndexOfMErrorInfo = _cursor.getColumnIndexOrThrow("errorinfo");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      // Sized from the row count; an empty table gives an empty list, never null.
      final List<DraftStruct> _result = new ArrayList<DraftStruct>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DraftStruct _item;
        _item = new DraftStruct();
        final int _tmpDraftID;
        // draftID is a NOT NULL primary key, so getInt here always reads a stored key.
        _tmpDraftID = _cursor.getInt(_cursorIndexOfDraftID);
        _item.draftID = _tmpDraftID;
        final String _tmpMBlogId;
        // getString returns null for a NULL TEXT column, so a nullable field that was saved as
        // null comes back as null.
        _tmpMBlogId = _cursor.getString(_cursorIndexOfMBlogId);
        _item.mBlogId = _tmpMBlogId;
        final String _tmpMSuperTopicId;
        _tmpMSuperTopicId = _cursor.getString(_cursorIndexOfMSuperTopicId);
        _item.mSuperTopicId = _tmpMSuperTopicId;
        final String _tmpMSuperTopicName;
        _tmpMSuperTopicName = _cursor.getString(_cursorIndexOfMSuperTopicName);
        _item.mSuperTopicName = _tmpMSuperTopicName;
        final String _tmpMTime;
        _tmpMTime = _cursor.getString(_cursorIndexOfMTime);
        _item.mTime = _tmpMTime;
        final String _tmpMContent;
        _tmpMContent = _cursor.getString(_cursorIndexOfMContent);
        _item.mContent = _tmpMContent;
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.mType = _tmpMType;
        final int _tmpMErrorType;
        _tmpMErrorType = _cursor.getInt(_cursorIndexOfMErrorType);
        _item.mErrorType = _tmpMErrorType;
        final String _tmpMPicUrl;
        _tmpMPicUrl = _cursor.getString(_cursorIndexOfMPicUrl);
        _item.mPicUrl = _tmpMPicUrl;
        final String _tmpMPicList;
        _tmpMPicList = _cursor.getString(_cursorIndexOfMPicList);
        _item.mPicList = _tmpMPicList;
        final long _tmpMVideoDuration;
        _tmpMVideoDuration = _cursor.getLong(_cursorIndexOfMVideoDuration);
        _item.mVideoDuration = _tmpMVideoDuration;
        final int _tmpMMediaType;
        _tmpMMediaType = _cursor.getInt(_cursorIndexOfMMediaType);
        _item.mMediaType = _tmpMMediaType;
        final String _tmpMForwardId;
        _tmpMForwardId = _cursor.getString(_cursorIndexOfMForwardId);
        _item.mForwardId = _tmpMForwardId;
        final String _tmpMForwardName;
        _tmpMForwardName = _cursor.getString(_cursorIndexOfMForwardName);
        _item.mForwardName = _tmpMForwardName;
        final String _tmpMForwardPic;
        _tmpMForwardPic = _cursor.getString(_cursorIndexOfMForwardPic);
        _item.mForwardPic = _tmpMForwardPic;
        final String _tmpMForwardContent;
        _tmpMForwardContent = _cursor.getString(_cursorIndexOfMForwardContent);
        _item.mForwardContent = _tmpMForwardContent;
        final String _tmpMCommentId;
        _tmpMCommentId = _cursor.getString(_cursorIndexOfMCommentId);
        _item.mCommentId = _tmpMCommentId;
        final String _tmpMCommentName;
        _tmpMCommentName = _cursor.getString(_cursorIndexOfMCommentName);
        _item.mCommentName = _tmpMCommentName;
        final int _tmpMSyncBlog;
        _tmpMSyncBlog = _cursor.getInt(_cursorIndexOfMSyncBlog);
        _item.mSyncBlog = _tmpMSyncBlog;
        final String _tmpMMediaLocalId;
        _tmpMMediaLocalId = _cursor.getString(_cursorIndexOfMMediaLocalId);
        _item.mMediaLocalId = _tmpMMediaLocalId;
        final String _tmpMErrorInfo;
        _tmpMErrorInfo = _cursor.getString(_cursorIndexOfMErrorInfo);
        _item.mErrorInfo = _tmpMErrorInfo;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        // Each row yields one new DraftStruct. The query has no ORDER BY, so rows come back in
        // whatever order the cursor returns them.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // count(1) returns exactly one row, so the 0 fallback below applies only if the cursor has no
    // row.
    final String _sql = "SELECT count(1) from draftstruct";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
