/*
 * Abstract helper base for the ad DAOs: a subclass names its table, and every helper opens the
 * writable database of the AdDatabaseHelper singleton anew and runs against it. The table-bound
 * helpers use getTableName, while the raw ones run the SQL they are given.
 */
package com.weibo.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the ad DAOs: every table lives in the one database of AdDatabaseHelper
 * (sinamobilead.db); subclasses name their table and use these helpers.
 */
public abstract class BaseDao {
    protected Context context;
    protected Context appContext;

    protected abstract String getTableName();

    private Context ctx() {
        // appContext wins when set; context is the fallback.
        return appContext != null ? appContext : context;
    }

    protected SQLiteDatabase getDatabase() {
        return AdDatabaseHelper.getInstance(ctx()).getWritableDatabase();
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                           String having, String orderBy) {
        return getDatabase().query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    protected Cursor query(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    protected long insert(String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when SQLite reports an error.
        return getDatabase().insert(getTableName(), nullColumnHack, values);
    }

    protected void update(ContentValues values, String whereClause, String[] whereArgs) {
        getDatabase().update(getTableName(), values, whereClause, whereArgs);
    }

    protected int delete(String whereClause, String[] whereArgs) {
        // Returns the number of rows deleted.
        return getDatabase().delete(getTableName(), whereClause, whereArgs);
    }

    protected void execSql(String sql, Object... bindArgs) {
        // With no bind arguments the plain execSQL form is used; a call with no varargs arrives
        // here as an empty array.
        if (bindArgs == null || bindArgs.length == 0) {
            getDatabase().execSQL(sql);
        } else {
            getDatabase().execSQL(sql, bindArgs);
        }
    }

    protected void execute(String sql, Object[] bindArgs) {
        execSql(sql, bindArgs);
    }

    protected void closeCursor(Cursor cursor) {
        // Accepts null or an already closed cursor.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
