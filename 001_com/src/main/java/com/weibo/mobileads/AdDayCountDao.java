/*
 * Gives access to the addaycount table, which keeps per-day view and click totals, through a
 * shared instance bound to the application context. AddaycountTable defines its columns for
 * AdDatabaseHelper.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AdDayCountDao extends BaseDao {

    private static volatile AdDayCountDao instance;

    private AdDayCountDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdDayCountDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AdDayCountDao.class) {
                if (instance == null) {
                    instance = new AdDayCountDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "addaycount";
    }

	public final static class AddaycountTable {
        /**
         * There is one row per uid, posid, adid and day. AdPvDao inserts it on the day's first
         * view and increments pvcount after that.
         */
        public final static TableBuilder createTable() {
            // pvcount and clickcount default to 0, so a row inserted without them starts at zero.
            // addate receives the yyyy-MM-dd string that AdPvDao formats.
            return new TableBuilder("addaycount")
                    .addColumn("uid", Column.ColumnType.VARCHAR, "20",null)
                    .addColumn("posid", Column.ColumnType.VARCHAR, "16",null)
                    .addColumn("adid", Column.ColumnType.VARCHAR, "16",null)
                    .addColumn("addate", Column.ColumnType.DATE,null,null)
                    .addColumn("pvcount", Column.ColumnType.INTEGER,null,"0")
                    .addColumn("clickcount", Column.ColumnType.INTEGER,null,"0");
        }
        public static void dropTable(SQLiteDatabase db){
            // IF EXISTS makes this harmless when the table was never created.
            db.execSQL("DROP TABLE IF EXISTS addaycount");
        }
    }
}
