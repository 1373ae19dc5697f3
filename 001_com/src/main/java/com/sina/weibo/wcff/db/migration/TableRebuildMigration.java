/*
 * Rebuilds each table that a subclass lists. For each one it copies the rows into tableName_TEMP,
 * drops the table, lets the subclass create the new schema, inserts the saved rows back and drops
 * the temp table. Subclasses supply getTableNames and createTable. The steps are protected, so
 * single steps can be overridden.
 */
package com.sina.weibo.wcff.db.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public abstract class TableRebuildMigration extends Migration {

    public TableRebuildMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        String[] tableNames = getTableNames();
        // A null or empty list makes the migration do nothing to the schema.
        if(tableNames==null || tableNames.length==0) return;
        for (int i = 0; i < tableNames.length; i++) {
            String tableName = tableNames[i];
            // Order matters: the copy must exist before the drop, or the data is lost, and the
            // rows can only be restored after createTable has run.
            copyToTemp(database, tableName);
            dropTable(database, tableName);
            createTable(database, tableName);
            restoreFromTemp(database, tableName);
            dropTemp(database, tableName);
        }
    }

    protected void copyToTemp(SupportSQLiteDatabase database, String tableName) {
        String tempTableName = tableName.concat("_TEMP");
        // Removes a leftover temp table from an earlier interrupted run, so the CREATE below does
        // not fail on an existing name.
        String dropSql = "DROP TABLE IF EXISTS " + tempTableName;
        database.execSQL(dropSql);

        // CREATE TABLE ... AS SELECT copies the columns and the data only, so constraints and
        // indexes are not kept.
        String createSql = "CREATE TABLE " + tempTableName + " AS SELECT * FROM " + tableName +";";
        database.execSQL(createSql);
    }

    protected void dropTemp(SupportSQLiteDatabase database, String tableName) {
        String tempTableName = tableName.concat("_TEMP");
        String dropSql = "DROP TABLE IF EXISTS " + tempTableName;
        database.execSQL(dropSql);
    }

    /**
     * Must create tableName with every column of the old table, because each restored row carries
     * all the old column names.
     */
    protected abstract void createTable(SupportSQLiteDatabase database, String tableName);

    protected abstract String[] getTableNames();

    protected void dropTable(SupportSQLiteDatabase database, String tableName) {
        String dropSql = "DROP TABLE IF EXISTS " + tableName;
        database.execSQL(dropSql);
    }

    protected void restoreFromTemp(SupportSQLiteDatabase database, String tableName) {
        String tempTableName = tableName.concat("_TEMP");
        // Reads every row into memory before inserting, so memory use grows with the table's size.
        List<ContentValues> rows = readAllRows(database, tempTableName);
        insertRows(database, tableName, rows);
    }

    private List<ContentValues> readAllRows(SupportSQLiteDatabase database, String tableName) {
        List<ContentValues> rows = new ArrayList<ContentValues>();

        String querySql = "SELECT * FROM " + tableName;
        Cursor cursor = database.query(querySql);
        if (cursor == null) {
            return rows;// 返回空的数据
        }

        int count = cursor.getCount();
        if (count <= 0) {// 数据为空
            cursor.close();
            return rows;// 返回空的数据
        }
        // Steps from the first row until the cursor is past the last row.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues row = readRow(cursor);
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();

        return rows;
    }

    private ContentValues readRow(Cursor cursor) {
        ContentValues row = new ContentValues();
        int ncols = cursor.getColumnCount();
        for (int i = 0; i < ncols; i++) {
            String columnName = cursor.getColumnName(i);
            // Copies each value with its stored type. The default branch covers NULL values, and
            // getString gives null for them.
            int type = cursor.getType(i);
            switch (type) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // Read as long so that 64-bit integer values are not cut short.
                    long intCol = cursor.getLong(i);
                    row.put(columnName, intCol);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    String stringCol = cursor.getString(i);
                    row.put(columnName, stringCol);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    byte[] blobCol = cursor.getBlob(i);
                    row.put(columnName, blobCol);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    double floatCol = cursor.getDouble(i);
                    row.put(columnName, floatCol);
                    break;
                default:
                    String otherCol = cursor.getString(i);
                    row.put(columnName, otherCol);
                    break;
            }
        }
        return row;
    }

    private void insertRows(SupportSQLiteDatabase database, String tableName, List<ContentValues> rows) {
        for (ContentValues row : rows) {
            database.insert(tableName, 5, row);
        }
    }
}
