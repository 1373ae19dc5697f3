/*
 * Names the adposclose table for BaseDao and supplies its schema, one row per position close, with
 * closetime defaulting to 0.
 */
package com.weibo.mobileads;

import android.database.sqlite.SQLiteDatabase;

public class AdPosCloseDao extends BaseDao {

	@Override
	protected String getTableName() {
		return "adposclose";
	}

	/* 广告位关闭数据 */

	public final static class AdPosCloseTable {

		public final static TableBuilder createTable() {
			return new TableBuilder("adposclose").addColumn("posid",
					Column.ColumnType.VARCHAR, "16", null).addColumn(
					"closetime", Column.ColumnType.LONG, null, "0");
		}

		public static void dropTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS adposclose");
		}
	}
}
