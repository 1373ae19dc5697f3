/*
 * Implements the resource-table DAO on Room. Each write method opens a transaction on the shared
 * RoomDatabase and hands the entity or list to one of three prepared adapters, which bind
 * DynamicResource fields to positional SQL parameters. The transaction commits only if the adapter
 * returns without throwing. The two read methods run a select, look up each column index once, and
 * copy every row into a new DynamicResource through its setters. The column order in the insert
 * and update statements, the bind positions and the table schema declared by the database class
 * must stay in step.
 */
package com.sina.weibo.wcff.dynamicload.datasource;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

import java.util.ArrayList;
import java.util.List;

public class DynamicResourceDaoImpl implements DynamicResourceDao {
  /**
   * The database that created this DAO; every transaction and query below goes through it, so
   * these writes share its transaction state with any other work on the same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so inserting a resource whose id already exists overwrites that
   * row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDynamicResource;

  /**
   * Deletes by primary key only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDynamicResource;

  /**
   * Rewrites all fifteen columns of the row whose id matches the entity.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDynamicResource;

  public DynamicResourceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDynamicResource = new EntityInsertionAdapter<DynamicResource>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders are filled by bind in this column order, so adding or moving a
        // column means changing this list, the bind positions and the table schema together.
        return "INSERT OR REPLACE INTO `d_resource`(`id`,`name`,`resTitle`,`type`,`resUrl`,`fileName`,`fileLength`,`version`,`baselineFrom`,`autoUnZip`,`downloadPolicy`,`md5`,`localPath`,`unZipDir`,`state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DynamicResource value) {
        // Nullable strings are bound as SQL NULL rather than as text; the numeric fields are bound
        // without any null check.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getResTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResTitle());
        }
        stmt.bindLong(4, value.getType());
        if (value.getResUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileName());
        }
        stmt.bindLong(7, value.getFileLength());
        stmt.bindLong(8, value.getVersion());
        if (value.getBaselineFrom() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBaselineFrom());
        }
        final int _tmp;
        // SQLite has no boolean type, so autoUnZip is stored as 1 for true and 0 for false; the
        // read methods turn any nonzero value back into true.
        _tmp = value.isAutoUnZip() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindLong(11, value.getDownloadPolicy());
        if (value.getMd5() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMd5());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalPath());
        }
        if (value.getUnZipDir() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUnZipDir());
        }
        stmt.bindLong(15, value.getState());
      }
    };
    this.__deletionAdapterOfDynamicResource = new EntityDeletionOrUpdateAdapter<DynamicResource>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound; a resource whose id is not in the table deletes nothing and raises
        // no error.
        return "DELETE FROM `d_resource` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DynamicResource value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDynamicResource = new EntityDeletionOrUpdateAdapter<DynamicResource>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: the first fifteen carry the new column values and the last is the
        // id in the WHERE clause. The row is therefore found by the entity's own id, and an entity
        // whose id is absent from the table updates nothing.
        return "UPDATE OR REPLACE `d_resource` SET `id` = ?,`name` = ?,`resTitle` = ?,`type` = ?,`resUrl` = ?,`fileName` = ?,`fileLength` = ?,`version` = ?,`baselineFrom` = ?,`autoUnZip` = ?,`downloadPolicy` = ?,`md5` = ?,`localPath` = ?,`unZipDir` = ?,`state` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DynamicResource value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getResTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResTitle());
        }
        stmt.bindLong(4, value.getType());
        if (value.getResUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileName());
        }
        stmt.bindLong(7, value.getFileLength());
        stmt.bindLong(8, value.getVersion());
        if (value.getBaselineFrom() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBaselineFrom());
        }
        final int _tmp;
        _tmp = value.isAutoUnZip() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindLong(11, value.getDownloadPolicy());
        if (value.getMd5() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMd5());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalPath());
        }
        if (value.getUnZipDir() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUnZipDir());
        }
        stmt.bindLong(15, value.getState());
        // Position 16 feeds the WHERE clause; because position 1 binds the same id, the key stays
        // unchanged while every other column is overwritten.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(DynamicResource res) {
    // The insert commits only if setTransactionSuccessful is reached; if the adapter throws,
    // endTransaction in the finally block rolls it back and the exception still propagates to the
    // caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDynamicResource.insert(res);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<DynamicResource> res) {
    __db.beginTransaction();
    try {
      // Every row of the list is written inside this one transaction, so a failure on any row also
      // rolls back the rows inserted before it.
      __insertionAdapterOfDynamicResource.insert(res);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<DynamicResource> dbs) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity in list order; all the deletions commit
      // together, or none do if one throws.
      __deletionAdapterOfDynamicResource.handleMultiple(dbs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DynamicResource res) {
    __db.beginTransaction();
    try {
      // handle runs the single update; a missing id is not an error, and the statement simply
      // changes no rows.
      __updateAdapterOfDynamicResource.handle(res);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DynamicResource> getAll() {
    final String _sql = "select * from d_resource";
    // acquire takes a pooled statement with zero bind arguments, and it must be given back through
    // release in the finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop, not once per row.
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column, which
      // happens only when the schema and this mapping have drifted apart.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResTitle = _cursor.getColumnIndexOrThrow("resTitle");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfResUrl = _cursor.getColumnIndexOrThrow("resUrl");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("fileLength");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfBaselineFrom = _cursor.getColumnIndexOrThrow("baselineFrom");
      final int _cursorIndexOfAutoUnZip = _cursor.getColumnIndexOrThrow("autoUnZip");
      final int _cursorIndexOfDownloadPolicy = _cursor.getColumnIndexOrThrow("downloadPolicy");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfUnZipDir = _cursor.getColumnIndexOrThrow("unZipDir");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<DynamicResource> _result = new ArrayList<DynamicResource>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DynamicResource _item;
        _item = new DynamicResource();
        final String _tmpId;
        // A NULL TEXT column comes back as a null String, mirroring how bind wrote null fields.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpResTitle;
        _tmpResTitle = _cursor.getString(_cursorIndexOfResTitle);
        _item.setResTitle(_tmpResTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpResUrl;
        _tmpResUrl = _cursor.getString(_cursorIndexOfResUrl);
        _item.setResUrl(_tmpResUrl);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final long _tmpFileLength;
        _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
        _item.setFileLength(_tmpFileLength);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpBaselineFrom;
        _tmpBaselineFrom = _cursor.getString(_cursorIndexOfBaselineFrom);
        _item.setBaselineFrom(_tmpBaselineFrom);
        final boolean _tmpAutoUnZip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAutoUnZip);
        // Reverses the write encoding: a stored 1 gives true and a stored 0 gives false.
        _tmpAutoUnZip = _tmp != 0;
        _item.setAutoUnZip(_tmpAutoUnZip);
        final int _tmpDownloadPolicy;
        _tmpDownloadPolicy = _cursor.getInt(_cursorIndexOfDownloadPolicy);
        _item.setDownloadPolicy(_tmpDownloadPolicy);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final String _tmpUnZipDir;
        _tmpUnZipDir = _cursor.getString(_cursorIndexOfUnZipDir);
        _item.setUnZipDir(_tmpUnZipDir);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even when a column lookup or a setter throws.
      _cursor.close();

      _statement.release();
    }
  }

  @Override
  public List<DynamicResource> getByBaselineFrom(String baselineFrom) {
    final String _sql = "select * from d_resource where baselineFrom = (?)";
    // One bind argument, filled at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL. Because baselineFrom = NULL is never true in SQL,
    // getByBaselineFrom(null) returns an empty list, not the rows whose baselineFrom is null.
    if (baselineFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, baselineFrom);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResTitle = _cursor.getColumnIndexOrThrow("resTitle");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfResUrl = _cursor.getColumnIndexOrThrow("resUrl");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("fileLength");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfBaselineFrom = _cursor.getColumnIndexOrThrow("baselineFrom");
      final int _cursorIndexOfAutoUnZip = _cursor.getColumnIndexOrThrow("autoUnZip");
      final int _cursorIndexOfDownloadPolicy = _cursor.getColumnIndexOrThrow("downloadPolicy");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfUnZipDir = _cursor.getColumnIndexOrThrow("unZipDir");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      // Same row mapping as getAll; when no row matches, the result is an empty list.
      final List<DynamicResource> _result = new ArrayList<DynamicResource>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DynamicResource _item;
        _item = new DynamicResource();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpResTitle;
        _tmpResTitle = _cursor.getString(_cursorIndexOfResTitle);
        _item.setResTitle(_tmpResTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpResUrl;
        _tmpResUrl = _cursor.getString(_cursorIndexOfResUrl);
        _item.setResUrl(_tmpResUrl);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final long _tmpFileLength;
        _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
        _item.setFileLength(_tmpFileLength);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpBaselineFrom;
        _tmpBaselineFrom = _cursor.getString(_cursorIndexOfBaselineFrom);
        _item.setBaselineFrom(_tmpBaselineFrom);
        final boolean _tmpAutoUnZip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAutoUnZip);
        _tmpAutoUnZip = _tmp != 0;
        _item.setAutoUnZip(_tmpAutoUnZip);
        final int _tmpDownloadPolicy;
        _tmpDownloadPolicy = _cursor.getInt(_cursorIndexOfDownloadPolicy);
        _item.setDownloadPolicy(_tmpDownloadPolicy);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final String _tmpUnZipDir;
        _tmpUnZipDir = _cursor.getString(_cursorIndexOfUnZipDir);
        _item.setUnZipDir(_tmpUnZipDir);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then the pooled statement, as in getAll.
      _cursor.close();
      _statement.release();
    }
  }
}
