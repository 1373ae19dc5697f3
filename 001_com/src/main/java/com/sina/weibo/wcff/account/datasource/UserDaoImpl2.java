/*
 * Persists User accounts in the `user` table of a Room database and reads them back. The
 * constructor builds three adapters, one each for insert, delete and update, and each bind method
 * fills its SQL's numbered placeholders from a User's getters. The cookie and OAuth2 objects are
 * turned into JSON text through the converters on the way in, and back into objects on the way
 * out. insert and delete run their adapter inside a database transaction, while getAll runs a
 * plain select and maps each cursor row to a new User. The column order in each SQL string and the
 * placeholder numbers in its bind method must stay in step.
 */
package com.sina.weibo.wcff.account.datasource;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.CookieData;
import com.sina.weibo.wcff.model.OAuth2;

import java.util.ArrayList;
import java.util.List;

public class UserDaoImpl2 implements UserDataSource {
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by every call, so each adapter's SQL text is fixed
     * for the life of this DAO.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public UserDaoImpl2(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<User>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a new row that collides with an existing one on a unique
                // or primary key replace it instead of failing, so saving the same account again
                // overwrites it. The 14 placeholders map, in order, to the 14 columns listed.
                return "INSERT OR REPLACE INTO `user`(`uid`,`gsid`,`goto_scheme`,`fastregist_callback_scheme`,`aid`,`name`,`pass`,`screen_name`,`userState`,`userType`,`cookie`,`oauth_token`,`oauth_token_secret`,`oauth2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Placeholders are 1-based and numbered in the column order of createQuery. Each
                // nullable String is bound as SQL NULL explicitly, since bindString does not
                // accept null.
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

                // pass is read as a public field because User has no getter for it.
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

                // userState and userType are primitive ints, so they are always bound, widened to
                // long; for example, STATE_ACTIVE is stored as 1.
                stmt.bindLong(9, (long) value.getUserState());
                stmt.bindLong(10, (long) value.getUserType());
                // The cookie object is stored as JSON text; if the converter yields null, column
                // 11 gets NULL.
                String _tmp = CookieDataConverter.toJson(value.getCookie());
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

                // OAuth2 is stored the same way as the cookie, as JSON in column 14.
                String _tmp_1 = OAuth2Converter.toJson(value.getOauth2());
                if (_tmp_1 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_1);
                }

            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
            @Override
            public String createQuery() {
                // Matches on uid alone. A User whose uid is null binds NULL, and since `uid =
                // NULL` is never true in SQL, nothing is deleted.
                return "DELETE FROM `user` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
            @Override
            public String createQuery() {
                // Sets all 14 columns and finds the row through placeholder 15, the uid again.
                // Because the same uid fills both the SET and the WHERE, the row keeps its key. OR
                // REPLACE makes a clash with another row's unique key remove that row instead of
                // failing.
                return "UPDATE OR REPLACE `user` SET `uid` = ?,`gsid` = ?,`goto_scheme` = ?,`fastregist_callback_scheme` = ?,`aid` = ?,`name` = ?,`pass` = ?,`screen_name` = ?,`userState` = ?,`userType` = ?,`cookie` = ?,`oauth_token` = ?,`oauth_token_secret` = ?,`oauth2` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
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

                stmt.bindLong(9, (long) value.getUserState());
                stmt.bindLong(10, (long) value.getUserType());
                String _tmp = CookieDataConverter.toJson(value.getCookie());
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

                String _tmp_1 = OAuth2Converter.toJson(value.getOauth2());
                if (_tmp_1 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_1);
                }

                // Placeholder 15 is the WHERE clause's uid, bound from the same getter as
                // placeholder 1.
                if (value.getUid() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getUid());
                }

            }
        };
    }

    @Override
    public void insert(final User user) {
        // setTransactionSuccessful must come after the write and before endTransaction, or
        // endTransaction rolls the write back. If insert throws, the flag is never set, finally
        // still ends the transaction, the row is not saved, and the exception reaches the caller.
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(final User user) {
        this.database.beginTransaction();

        try {
            // handle binds the user's uid into the DELETE and executes it inside the same
            // transaction pattern as insert.
            this.deleteAdapter.handle(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<User> getAll() {
        // The query has no bound arguments, hence the count 0. The statement comes from a shared
        // pool and must be released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from user", 0);
        Cursor _cursor = this.database.query(_statement);

        List<User> _result;
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing from the result.
            int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
            int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
            int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
            int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
            int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
            int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
            int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
            int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
            int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
            int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
            int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
            // Sized to the row count; an empty table gives an empty list, not null.
            _result = new ArrayList<>(_cursor.getCount());

            // Each row becomes a fresh User. The query has no ORDER BY, so row order is whatever
            // SQLite returns.
            while (_cursor.moveToNext()) {
                User _item = new User();
                String _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                String _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
                _item.setGsid(_tmpGsid);
                String _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
                _item.setGoto_scheme(_tmpGoto_scheme);
                String _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
                _item.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
                String _tmpAid = _cursor.getString(_cursorIndexOfAid);
                _item.setAid(_tmpAid);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                _item.pass = _cursor.getString(_cursorIndexOfPass);
                String _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
                _item.setScreen_name(_tmpScreen_name);
                int _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
                _item.setUserState(_tmpUserState);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                _item.setUserType(_tmpUserType);
                // The cookie and oauth2 columns hold JSON written by the adapters' toJson calls
                // and are turned back into objects here.
                CookieData _tmpCookie =  CookieDataConverter.fromJson(_cursor.getString(_cursorIndexOfCookie));
                _item.setCookie(_tmpCookie);
                String _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
                _item.setOauth_token(_tmpOauth_token);
                String _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
                _item.setOauth_token_secret(_tmpOauth_token_secret);
                OAuth2 _tmpOauth2 =  OAuth2Converter.fromJson(_cursor.getString(_cursorIndexOfOauth2));
                _item.setOauth2(_tmpOauth2);
                _result.add(_item);
            }
        } finally {
            // Closing the cursor and releasing the pooled query happen even if reading a row
            // throws; the exception then propagates to the caller.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

}
