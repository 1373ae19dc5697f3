/*
 * Stores a link-tip counter per ad in the adlinktips table. Callers can reset all counters or read
 * them back as a map keyed by ad id. Both methods lock the shared instance and log failures
 * through AdLog instead of throwing.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.mobileads.util.AdLog;

import java.util.HashMap;
import java.util.Map;

public class AdLinkTipsDao extends BaseDao {

	private static volatile AdLinkTipsDao instance;

	private AdLinkTipsDao(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AdLinkTipsDao getInstance(Context context) {
		if (instance == null) {
			synchronized (AdLinkTipsDao.class) {
				if (instance == null) {
					instance = new AdLinkTipsDao(context);
				}
			}
		}
		return instance;
	}

	@Override
	protected String getTableName() {
		return "adlinktips";
	}

	/* 点击提示数据 */

	public final static class AdLinkTipsTable {

		public static void dropTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS adlinktips");
		}

		public final static TableBuilder createTable() {
			// allow_display and link_count both default to 0 when an insert leaves them out.
			return new TableBuilder("adlinktips")
					.addColumn("adid", Column.ColumnType.VARCHAR,
							"16", null)
					.addColumn("allow_display",
							Column.ColumnType.INTEGER, null, "0")
					.addColumn("link_count", Column.ColumnType.INTEGER,
							null, "0");
		}
	}

	/**
	 * 清空所有LinkTip次数
	 */
	public synchronized void clearLinkTips() {
		try {
			// Resets every row's count but keeps the rows, so each adid still appears in the map
			// with 0.
			getDatabase().execSQL("update adlinktips set link_count=0");
		} catch (Exception e) {
			AdLog.logError("clearLinkTips", e);
		}
	}

	/**
	 * 得到所有LinkTip次数
	 * 
	 * @return
	 */
	public synchronized Map<String, Integer> getLinkTipsCounts() {
		// The map is returned even when the query fails, so callers get an empty map, never null.
		Map<String, Integer> linkTipCountMap = new HashMap<String, Integer>();
		Cursor cursor = null;
		try {
			cursor = getDatabase().query("adlinktips", null, null, null, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// If two rows share an adid, the later row read overwrites the earlier one in
					// the map.
					linkTipCountMap.put(cursor.getString(cursor
							.getColumnIndex("adid")), cursor
							.getInt(cursor
									.getColumnIndex("link_count")));
				}
			}
		} catch (Exception e) {
			AdLog.logError("getLinkTipsCounts", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return linkTipCountMap;
	}
}
