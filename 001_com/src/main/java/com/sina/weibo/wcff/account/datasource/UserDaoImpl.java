/*
 * Reads and writes User objects in the Room-managed user table, copying all fourteen columns field
 * by field. The constructor builds three statement adapters over the shared database: an INSERT OR
 * REPLACE, a DELETE keyed by uid and an UPDATE OR REPLACE keyed by uid. Each write method runs one
 * of them inside a transaction. The four read methods each run a fixed SELECT, resolve every
 * column index by name once, then copy rows into new User objects, turning the cookie and oauth2
 * JSON text back into objects through CookieDataConverter and OAuth2Converter. Writes and reads
 * stay compatible only while placeholder numbers, column names and User accessors line up.
 */
package com.sina.weibo.wcff.account.datasource;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.CookieData;
import com.sina.weibo.wcff.model.OAuth2;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are declared with raw types, so the insert and handle calls on them would
 * otherwise raise unchecked warnings.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class UserDaoImpl implements UserDao {
  // Shared by all three adapters and all four queries; write methods open and end transactions on
  // it, and reads run their cursors through it.
  private final android.arch.persistence.room.RoomDatabase __db;

  // Writes a full User row; because uid is the primary key, INSERT OR REPLACE swaps out an
  // existing row with the same uid instead of failing.
  private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfUser;

  // Removes the row whose uid equals the given User's uid; no other field takes part.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  // Overwrites every column of the row whose uid equals the object's own uid.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  // Builds each adapter once per DAO, so every write reuses the same adapter and SQL text instead
  // of rebuilding them per call.
  public UserDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new android.arch.persistence.room.EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder numbers 1 to 14 in bind below; adding or moving
        // a column means renumbering every later bind call, and the update adapter's list must
        // change the same way.
        return "INSERT OR REPLACE INTO `user`(`uid`,`gsid`,`goto_scheme`,`fastregist_callback_scheme`,`aid`,`name`,`pass`,`screen_name`,`userState`,`userType`,`cookie`,`oauth_token`,`oauth_token_secret`,`oauth2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Runs once per entity before execution; placeholders are 1-based, and each text field binds
      // NULL when its getter returns null.
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, User value) {
        // uid is NOT NULL with no default in the table, so a null uid makes this insert abort with
        // a constraint error even under OR REPLACE.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getGsid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGsid());
        }
        if (value.getGoto_scheme() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGoto_scheme());
        }
        if (value.getFastregist_callback_scheme() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFastregist_callback_scheme());
        }
        if (value.getAid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAid());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        // pass is read as a plain field, not through a getter, here and in every read method, so
        // User must keep that field accessible.
        if (value.pass == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pass);
        }
        if (value.getScreen_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScreen_name());
        }
        // userState and userType bind without a null check, matching their NOT NULL INTEGER
        // columns; getCurrentUser and getDefaultUser later select rows where these equal 1.
        stmt.bindLong(9, value.getUserState());
        stmt.bindLong(10, value.getUserType());
        final String _tmp;
        // The cookie is stored as JSON text made by CookieDataConverter; if the converter returns
        // null, the column gets NULL.
        _tmp = CookieDataConverter.toJson(value.getCookie());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getOauth_token() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOauth_token());
        }
        if (value.getOauth_token_secret() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOauth_token_secret());
        }
        final String _tmp_1;
        // oauth2 follows the same JSON-text rule as the cookie, through OAuth2Converter.
        _tmp_1 = OAuth2Converter.toJson(value.getOauth2());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    // Typed to User like the insert adapter; handle runs this statement for one User and
    // handleMultiple runs it for each element of a list.
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Only uid is bound, so the row is matched by primary key alone and a uid with no row
        // deletes nothing.
        return "DELETE FROM `user` WHERE `uid` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, User value) {
        // A null uid binds NULL, and uid = NULL never matches in SQL, so such a delete removes
        // nothing.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
      }
    };
    // Shares the delete adapter's base type, so it is run with handle or handleMultiple rather
    // than insert.
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 14 set columns in the same order as the insert and 15 is the WHERE
        // uid; a User whose uid has no row updates nothing.
        return "UPDATE OR REPLACE `user` SET `uid` = ?,`gsid` = ?,`goto_scheme` = ?,`fastregist_callback_scheme` = ?,`aid` = ?,`name` = ?,`pass` = ?,`screen_name` = ?,`userState` = ?,`userType` = ?,`cookie` = ?,`oauth_token` = ?,`oauth_token_secret` = ?,`oauth2` = ? WHERE `uid` = ?";
      }

      // Must bind fifteen values: the fourteen columns, then the key for the WHERE clause.
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, User value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getGsid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGsid());
        }
        if (value.getGoto_scheme() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGoto_scheme());
        }
        if (value.getFastregist_callback_scheme() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFastregist_callback_scheme());
        }
        if (value.getAid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAid());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.pass == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pass);
        }
        if (value.getScreen_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScreen_name());
        }
        // Same unguarded numeric binds as the insert; both columns are NOT NULL.
        stmt.bindLong(9, value.getUserState());
        stmt.bindLong(10, value.getUserType());
        final String _tmp;
        _tmp = CookieDataConverter.toJson(value.getCookie());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getOauth_token() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOauth_token());
        }
        if (value.getOauth_token_secret() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOauth_token_secret());
        }
        final String _tmp_1;
        _tmp_1 = OAuth2Converter.toJson(value.getOauth2());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // Placeholder 15 comes from the same getUid as placeholder 1, so the key is set to its
        // current value and the matched row keeps its identity.
        if (value.getUid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUid());
        }
      }
    };
  }

  @Override
  public void insertUser(User user) {
    // Marking success before endTransaction commits the write; if insert throws, finally ends the
    // transaction without that mark and the change is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction must run exactly once per beginTransaction, which this finally block
      // ensures whether or not insert threw.
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(User user) {
    // Same commit-or-roll-back pattern as insertUser around a single adapter call.
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUsers(List<User> accessUsers) {
    // All list elements run inside one transaction, so an exception on any element rolls back
    // those already written; an empty list commits nothing.
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handleMultiple(accessUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row with no ORDER BY, so the list order is whatever SQLite yields; an empty
  // table gives an empty list, not null.
  @Override
  public List<User> getAllUsers() {
    final String _sql = "select * from user";
    // The SQL has no placeholders, hence zero bind arguments; the pooled statement must be
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up once and reused for every row. getColumnIndexOrThrow throws
      // IllegalArgumentException for an absent column, so this read needs the table with
      // goto_scheme and fastregist_callback_scheme that CreateUserTableWithSchemeMigration builds;
      // the layout from CreateUserTableMigration fails here before any row is read.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      // Presized from getCount so the list does not grow while rows are copied.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // A new cursor sits before the first row, so moveToNext visits each row exactly once and
      // returns false after the last.
      while(_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _item.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _item.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _item.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _item.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _item.pass = _cursor.getString(_cursorIndexOfPass);
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _item.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _item.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item.setUserType(_tmpUserType);
        final CookieData _tmpCookie;
        // getString yields null for a NULL column, and that null goes to the converter unchecked;
        // the same holds for oauth2 below.
        _tmpCookie =     CookieDataConverter.fromJson(_cursor.getString(_cursorIndexOfCookie));
        _item.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _item.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _item.setOauth_token_secret(_tmpOauth_token_secret);
        final OAuth2 _tmpOauth2;
        _tmpOauth2 =     OAuth2Converter.fromJson(_cursor.getString(_cursorIndexOfOauth2));
        _item.setOauth2(_tmpOauth2);
        _result.add(_item);
      }
      // Rows are copied fully before the cursor closes in finally, so the returned list stays
      // usable after this method ends.
      return _result;
    } finally {
      // Runs on return and on exception alike: close the cursor first, then hand the statement
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row with userState 1, or null when none matches; with several such rows the
  // query has no ORDER BY, so which one is returned is unspecified and the rest are dropped.
  @Override
  public User getCurrentUser() {
    final String _sql = "select * from user where userState = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column lookups use the same names as getAllUsers and throw the same way if the table lacks
      // any of them.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // moveToFirst is false for an empty result, which leads to the null return rather than an
      // empty User.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _result.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _result.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _result.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        _result.pass = _cursor.getString(_cursorIndexOfPass);
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _result.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        final CookieData _tmpCookie;
        _tmpCookie =     CookieDataConverter.fromJson(_tmp);
        _result.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _result.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _result.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        final OAuth2 _tmpOauth2;
        _tmpOauth2 =     OAuth2Converter.fromJson(_tmp_1);
        _result.setOauth2(_tmpOauth2);
      } else {
        _result = null;
      }
      // The finally block runs before the caller receives this value, so the cursor is already
      // closed and the statement released.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as getCurrentUser but filtered on userType 1: null when no row matches, and only
  // the first of several matches.
  @Override
  public User getDefaultUser() {
    final String _sql = "select * from user where userType = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // Only the first matching row is copied; any further rows in the cursor are left unread.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _result.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _result.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _result.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        _result.pass = _cursor.getString(_cursorIndexOfPass);
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _result.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        final CookieData _tmpCookie;
        _tmpCookie =     CookieDataConverter.fromJson(_tmp);
        _result.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _result.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _result.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        final OAuth2 _tmpOauth2;
        _tmpOauth2 =     OAuth2Converter.fromJson(_tmp_1);
        _result.setOauth2(_tmpOauth2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Picks the row whose uid sorts first in ascending text order, since uid is TEXT: for example
  // uid 20 comes before uid 3 because the character 2 sorts before 3. Returns null only when the
  // table is empty.
  @Override
  public User getLastLoginUser() {
    // LIMIT 1 leaves at most one row in the cursor, so moveToFirst is the only positioning step
    // needed.
    final String _sql = "select * from user order by uid asc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // With LIMIT 1 a false here means the table has no rows at all.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _result.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _result.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _result.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        _result.pass = _cursor.getString(_cursorIndexOfPass);
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _result.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        final CookieData _tmpCookie;
        _tmpCookie =     CookieDataConverter.fromJson(_tmp);
        _result.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _result.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _result.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        final OAuth2 _tmpOauth2;
        _tmpOauth2 =     OAuth2Converter.fromJson(_tmp_1);
        _result.setOauth2(_tmpOauth2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The statement goes back to the pool even when a column lookup above throws, because both
      // cleanup steps sit in finally.
      _cursor.close();
      _statement.release();
    }
  }
}
