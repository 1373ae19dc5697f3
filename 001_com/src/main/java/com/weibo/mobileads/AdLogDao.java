/*
 * Stores per-ad click rectangles and button image details in the adclickRects SQLite table and
 * reads them back for one ad position and ad. Schema builds the table definition through a
 * TableBuilder chain and drops the table. The DAO itself is a lazily created singleton that keeps
 * only the application context. queryClickRects runs a parameterised select and turns each row
 * into an AdInfo.AdClickRects through fromCursor, so the column names here must match what
 * fromCursor reads.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.mobileads.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdLogDao extends BaseDao {

	public static final class Schema {
		public static TableBuilder buildTableDefinition() {
			// Ids are VARCHAR(16), URL and file name columns VARCHAR(255), the four rectangle
			// edges REAL with default "0", and the image width and height INTEGER with no default.
			return new TableBuilder("adclickRects").addColumn("posid",
					Column.ColumnType.VARCHAR, "16", null).addColumn("adid", Column.ColumnType.VARCHAR, "16",
					null).addColumn("click_rect_top", Column.ColumnType.REAL, null, "0").addColumn(
					"click_rect_bottom", Column.ColumnType.REAL, null, "0").addColumn("btn_rect_left",
					Column.ColumnType.REAL, null, "0").addColumn("btn_rect_right", Column.ColumnType.REAL, null,
					"0").addColumn("btn_image_normal_url", Column.ColumnType.VARCHAR, "255", null).addColumn(
					"btn_image_clicked_url", Column.ColumnType.VARCHAR, "255", null).addColumn(
					"btn_image_width", Column.ColumnType.INTEGER, null, null).addColumn(
					"btn_image_height", Column.ColumnType.INTEGER, null, null).addColumn("click_url",
					Column.ColumnType.VARCHAR, "255", null).addColumn("click_url_backup",
					Column.ColumnType.VARCHAR, "255", null).addColumn("normal_file_name",
					Column.ColumnType.VARCHAR, "255", null).addColumn("clicked_file_name",
					Column.ColumnType.VARCHAR, "255", null);
		}

		public static void dropTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS adclickRects");
		}

	}

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed object
	 * to other threads.
	 */
	private static volatile AdLogDao instance;

	private AdLogDao(Context context) {
		// Keeping the application context stops the long-lived singleton from holding on to an
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later calls ignore their argument and return the
	 * same instance.
	 */
	public static AdLogDao getInstance(Context context) {
		if (instance == null) {
			synchronized (AdLogDao.class) {
				if (instance == null) {
					instance = new AdLogDao(context);
				}
			}
		}
		return instance;
	}

	@Override
	protected String getTableName() {
		// Must match the table name used in Schema and in the query below.
		return "adclickRects";
	}

	/**
	 * Never returns null: no rows gives an empty list, and an exception returns whatever rows were
	 * mapped before it was thrown.
	 */
	public List<AdInfo.AdClickRects> queryClickRects(String adPositionId, String adId) {
		List<AdInfo.AdClickRects> clickRectsList = new ArrayList<AdInfo.AdClickRects>();
		Cursor cursor = null;
		try {
			String sql = "select * from adclickRects where posid = ? and adid = ? ";
			String selectionArgs[] = { adPositionId, adId };
			cursor = getDatabase().rawQuery(sql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					clickRectsList.add(AdInfo.AdClickRects.fromCursor(cursor));
				}
			}
		} catch (Exception e) {
			return clickRectsList;
		} finally {
			// Runs on both the normal path and the early return in the catch block, so the cursor
			// is closed either way.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return clickRectsList;
	}

}
