/*
 * A singleton DAO over the adtimes table, whose rows hold a position id, ad id, start and end
 * values, allowed and current display and click counts, and a visible flag. getAdTimes reads one
 * position's and ad's rows into AdTime objects. setAdVisible rewrites the visible flag of rows
 * that match on position, ad, start and end. AdTimesTable supplies the schema for TableBuilder and
 * a drop statement, and all database access goes through BaseDao's query, execute and closeCursor.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdLog;

import java.util.ArrayList;
import java.util.List;

public class AdTimesDao extends BaseDao {
	private static volatile AdTimesDao instance = null;

	private AdTimesDao(Context context) {
		// Keeps the application Context, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Double-checked locking on the volatile instance; only the first caller's Context is used,
	 * and later arguments are ignored.
	 */
	public static AdTimesDao getInstance(Context context) {
		if (instance == null) {
			synchronized (AdTimesDao.class) {
				if (instance == null) {
					instance = new AdTimesDao(context);
				}
			}
		}
		return instance;
	}

	@Override
	protected String getTableName() {
		return AdTimesTable.TABLE_NAME;
	}

	public List<AdInfo.AdTime> getAdTimes(String posId, String adId) {
		Cursor cursor = null;
		List<AdInfo.AdTime> times = new ArrayList<AdInfo.AdTime>();
		try {
			// posId and adId are bound as parameters; the seven selected columns are what
			// AdTime.fromCursor is given for each row.
			String query = "select " + AdTimesTable.Column.START + ","
					+ AdTimesTable.Column.END + ","
					+ AdTimesTable.Column.ALLOW_CLICK_COUNT + ","
					+ AdTimesTable.Column.ALLOW_DISPLAY_COUNT + ","
					+ AdTimesTable.Column.CURRENT_DISPLAY_COUNT + ","
					+ AdTimesTable.Column.CURRENT_CLICK_COUNT + ","
					+ AdTimesTable.Column.VISIBLE + " from " + AdTimesTable.TABLE_NAME + " where "
					+ AdTimesTable.Column.POSID + " = ? and "
					+ AdTimesTable.Column.ADID + "=?";

			cursor = query(query, new String[] { posId, adId });

			while (cursor.moveToNext()) {
				AdInfo.AdTime t = AdInfo.AdTime.fromCursor(cursor);
				times.add(t);
			}
		} catch (Exception e) {
			AdLog.logError("getAdTimes", e);
		} finally {
			closeCursor(cursor);
		}
		return times;
	}

	public synchronized void setAdVisible(String posid, AdInfo ad, AdInfo.AdTime time) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("update ").append(AdTimesTable.TABLE_NAME);
			sql.append(" set ");
			// Any visible value other than 1 is stored as 0, written as a literal into the SQL,
			// while the row keys are bound.
			sql.append(AdTimesTable.Column.VISIBLE).append("=")
					.append(time.getVisible() == 1 ? 1 : 0 );
			sql.append(" where ");
			sql.append(AdTimesTable.Column.POSID).append("=? and ");
			sql.append(AdTimesTable.Column.ADID).append("=? and ");
			sql.append(AdTimesTable.Column.START).append("=? and ");
			sql.append(AdTimesTable.Column.END).append("=?");
			// Only rows with the same position, ad id, start and end change; when none match, the
			// table is left as it was.
			execute(sql.toString(), new Object[] { posid, ad.getAdId(),
					time.getStart(), time.getEnd() });
		} catch (Exception e) {
			AdLog.logError("setAdVisible", e);
		}
	}

	public static final class AdTimesTable {
		private static final String TABLE_NAME = "adtimes";

		public static TableBuilder createTableSchema() {
			// posid and adid are VARCHAR(16), the four counters and visible default to 0, and no
			// key constraint is added, so the table allows duplicate rows.
			TableBuilder builder = new TableBuilder(TABLE_NAME)
					.addColumn(Column.POSID, com.weibo.mobileads.Column.ColumnType.VARCHAR, "16", null)
					.addColumn(Column.ADID, com.weibo.mobileads.Column.ColumnType.VARCHAR, "16", null)
					.addColumn(Column.START, com.weibo.mobileads.Column.ColumnType.INTEGER, null, null)
					.addColumn(Column.END, com.weibo.mobileads.Column.ColumnType.INTEGER, null, null)
					.addColumn(Column.ALLOW_DISPLAY_COUNT, com.weibo.mobileads.Column.ColumnType.INTEGER, null, "0")
					.addColumn(Column.ALLOW_CLICK_COUNT, com.weibo.mobileads.Column.ColumnType.INTEGER, null, "0")
					.addColumn(Column.CURRENT_DISPLAY_COUNT, com.weibo.mobileads.Column.ColumnType.INTEGER, null, "0")
					.addColumn(Column.CURRENT_CLICK_COUNT, com.weibo.mobileads.Column.ColumnType.INTEGER, null, "0")
					.addColumn(Column.VISIBLE, com.weibo.mobileads.Column.ColumnType.INTEGER, null, "0")
					.addColumn(Column.CACHE_TIME, com.weibo.mobileads.Column.ColumnType.LONG, null, null);
			return builder;
		}
		
		
		/**
		 * Drops by a literal name that equals TABLE_NAME.
		 */
		public static void dropTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS adtimes");
		}

		public static final class Column {
			private static final String POSID = "posid";
			private static final String ADID = "adid";
			private static final String START = "start";
			private static final String END = "end";
			private static final String ALLOW_DISPLAY_COUNT = "allowdisplaycount";
			private static final String ALLOW_CLICK_COUNT = "allowclickcount";
			private static final String CURRENT_DISPLAY_COUNT = "currentdisplaycount";
			private static final String CURRENT_CLICK_COUNT = "currentclickcount";
			private static final String VISIBLE = "visible";
			private static final String CACHE_TIME = "cachetime";
		}

	}
}
