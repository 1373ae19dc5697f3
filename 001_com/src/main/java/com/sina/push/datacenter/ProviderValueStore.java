/*
 * Reads and writes single string values through the ContentResolver, with one URI per value. Reads
 * take the first column of the first row, and writes update the column named by the URI path.
 */
package com.sina.push.datacenter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.push.util.PushLog;

public class ProviderValueStore {
	private ContentResolver resolver;

	public ProviderValueStore(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Returns "" when the cursor is null, has no row or anything throws; the cursor is closed in
	 * every case.
	 */
	public String getProviderValue(Uri uri) {
		Cursor cursor = null;
		String value = "";
		try {
			cursor = resolver.query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				value = cursor.getString(0);
			}
		} catch (Throwable e) {
			PushLog.error("getProviderValue: " + uri + ", excep:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		PushLog.verbose("getProviderValue:[" + uri + "," +  value + "]");
		return value;
	}

	public void setProviderValue(Uri uri, String value) {
		PushLog.verbose("setProviderValue:[" + uri + "," +  value + "]");
		// Empty values and a null uri are skipped, so nothing is written.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		if (uri == null) {
			return;
		}
		try {
			// Path "/push/gdid" splits into ["", "push", "gdid"], so index 2 is the column name; a
			// shorter path throws and is only logged. Only an update is issued, never an insert.
			String key = uri.getPath().split("/")[2];
			ContentValues values = new ContentValues();
			values.put(key, value);
			resolver.update(uri, values, null, null);
		} catch (Exception e) {
			PushLog.error("setProviderValue: " + uri + ", excep:" + e.getMessage());
		}
	}
}
