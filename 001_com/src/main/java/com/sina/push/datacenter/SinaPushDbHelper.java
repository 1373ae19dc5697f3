/*
 * Manages the SQLite database sinapush.db. It holds a one-row preference table of gdid, gx_gdid
 * and appid, plus a pushdata table of message ids. An upgrade rebuilds both tables inside one
 * transaction. It then moves values from the old key/value layout into the new row and into the
 * "sina_push_pref" preference file.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sina.push.util.PrefsManager;
import com.sina.push.util.PushLog;

public class SinaPushDbHelper extends SQLiteOpenHelper {
	private Context context;

	public SinaPushDbHelper(Context context) {
		// Schema version 7; opening an older file runs onUpgrade with its version.
		super(context, "sinapush.db", null, 7);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists sinapush_preference(gdid text,gx_gdid text,appid text);");
		String sql = "insert into sinapush_preference(gdid,gx_gdid,appid)";
		// The table is seeded with one row of empty strings so it has a row to update.
		sql += " values('','','');";
		db.execSQL(sql);
		db.execSQL("create table if not exists pushdata(msgid text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			try {
				// If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
				// back, leaving the old tables in place; errors are only logged.
				db.beginTransaction();
				// 删除多余的表数据
				db.execSQL("DROP TABLE IF EXISTS pushdata");
				// 1.更改旧表的名字
				db.execSQL("ALTER TABLE sinapush_preference RENAME TO _temp");
				// 2.创建新表
				db.execSQL("create table if not exists sinapush_preference(gdid text,gx_gdid text,appid text);");
				db.execSQL("create table if not exists pushdata(msgid text);");
				// 3.根据不同的旧版本，转化数据至新表中
				transferData(db, oldVersion, "_temp");
				// 4.删除旧表
				db.execSQL("DROP TABLE IF EXISTS _temp");
				db.setTransactionSuccessful();
			} catch (SQLException se) {
				PushLog.error("DB.onUpdate " + se.getMessage());
			} catch (Exception e) {
				PushLog.error(e.getMessage());
			} finally {
				db.endTransaction();
				PushLog.info("DB update finish!");
			}
		}
	}

	/**
	 * Reads the renamed old table as rows of key and value and copies values into the new table
	 * and preferences.
	 */
	private void transferData(SQLiteDatabase db, int oldVersion, String table) {
		PushLog.debug("DataBase update, transfer data from version: " + oldVersion);
		PrefsManager spm = PrefsManager.getInstance(context, "sina_push_pref", Context.MODE_PRIVATE);

		switch (oldVersion) {
		// From version 2, only aid comes from the old table; appid, gdid and uid are read from the
		// preference file, with uid copied to key.uid.new and gdid to key.gwid.
		case 2:
			// key，appid，gdid，uid
			String aid = getValueByKey(db, table, "key.aid");
			if (!TextUtils.isEmpty(aid)) {
				spm.putString("key.aid", aid);
			}
			String appid = spm.getString("key.appid", "");
			String gdid = spm.getString("key.gdid", "");
			long uid = spm.getLong("key.uid", 0);
			spm.putLong("key.uid.new", uid);
			spm.putString("key.gwid", gdid);
			String insert = "insert into sinapush_preference(gdid,gx_gdid,appid)";
			insert += " values(?,'',?);";
			db.execSQL(insert, new Object[] { gdid, appid });
			break;
		// Versions 3 to 6 read every value from the old table; non-empty ones are also copied to
		// preferences. A uid that is not a number makes parseLong throw, which rolls back the
		// upgrade.
		case 3:
		case 4:
		case 5:
		case 6:
			appid = getValueByKey(db, table, "key.appid");
			gdid = getValueByKey(db, table, "key.gdid");
			String gx_gdid = getValueByKey(db, table, "key.gx.gdid");
			String aid2 = getValueByKey(db, table, "key.aid");
			String gsid = getValueByKey(db, table, "key.gsid");
			String uid2 = getValueByKey(db, table, "key.uid");
			insert = "insert into sinapush_preference(gdid,gx_gdid,appid)";
			insert += " values(?,?,?);";
			db.execSQL(insert, new Object[] { gdid, gx_gdid, appid });
			if (!TextUtils.isEmpty(aid2)) {
				spm.putString("key.aid", aid2);
			}
			if (!TextUtils.isEmpty(gsid)) {
				spm.putString("key.gsid", gsid);
			}
			if (!TextUtils.isEmpty(uid2)) {
				spm.putLong("key.uid.new", Long.parseLong(uid2));
			}
			if (!TextUtils.isEmpty(gdid)) {
				spm.putString("key.gwid", gdid);
			}
		// Any other old version inserts nothing, so the rebuilt preference table has no row.
		default:
			break;
		}

	}

	/**
	 * Returns the value column of the row whose key matches, or "" when there is no match or on
	 * error.
	 */
	private String getValueByKey(SQLiteDatabase db, String table, String key) {
		String value = "";
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, "key=?", new String[] { key }, null, null, null);
			if (cursor.getCount() == 0) {
				return value;
			}
			if (cursor.moveToFirst()) {
				int valueIndex = cursor.getColumnIndex("value");
				value = cursor.getString(valueIndex);
			}
		} catch (Exception e) {
			PushLog.error("getValueByKey: " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		PushLog.verbose("SinaPushDB->getValueByKey:["  + key + ", " +  value + "]");
		return value;
	}
}
