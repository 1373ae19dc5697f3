/*
 * Queues background switch times for upload. saveSwitchTime adds a row with isupload 0,
 * getSwitchTimesNoUpload reads pending rows into AdFormatInfo objects, markSwitchTimesUploaded
 * flags the given ids with 1, and deleteUploadedSwitchTimes removes flagged rows. Because only the
 * ids read earlier get flagged, rows saved in the meantime stay pending for the next round. Each
 * method locks the shared instance and logs failures through AdLog.
 */
package com.weibo.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.mobileads.model.AdFormatInfo;
import com.weibo.mobileads.util.AdLog;

import java.util.ArrayList;

public class AdSwitchBackgroundDao extends BaseDao{
    private static volatile AdSwitchBackgroundDao instance;

    private AdSwitchBackgroundDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdSwitchBackgroundDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AdSwitchBackgroundDao.class) {
                if (instance == null) {
                    instance = new AdSwitchBackgroundDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "adswitchbackgroundtime";
    }

    public synchronized void saveSwitchTime(int  switchTime) {
        try {
                // switchid is not supplied here; the table declares it as an integer primary key
                // for the database to fill in.
                ContentValues values = new ContentValues();
                values.put("switchtime", switchTime);
                values.put("isupload", 0);
                getDatabase().insert("adswitchbackgroundtime", null, values);
        } catch (Exception e) {
            AdLog.logError("saveUserSwitchTime", e);
        }
    }

    public synchronized ArrayList<AdFormatInfo> getSwitchTimesNoUpload() {
        Cursor cursor = null;
        ArrayList<AdFormatInfo> formatInfos = new ArrayList<>();
        try {
            String selectSql= "select * from adswitchbackgroundtime where isupload=?";
            // The bind argument "0" selects pending rows. An empty table yields an empty list.
            cursor = getDatabase().rawQuery(selectSql, new String[]{"0"});
            while (cursor.moveToNext()) {
                AdFormatInfo adFormatInfo = new AdFormatInfo();
                adFormatInfo.setSwitchId(cursor.getInt(cursor.getColumnIndex("switchid")));
                adFormatInfo.setSwitchTime(cursor.getInt(cursor.getColumnIndex("switchtime")));
                adFormatInfo.setUploadFlag(cursor.getInt(cursor.getColumnIndex("isupload")));
                formatInfos.add(adFormatInfo);
            }
        } catch (Exception e) {
            AdLog.logError("getUserSwitchTimeNoUpload", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return formatInfos;
    }

    public synchronized void markSwitchTimesUploaded(ArrayList<AdFormatInfo> times) {
        try {
            // A null or empty list issues no SQL.
            if (times != null && times.size() != 0) {
                // Joins the ids with commas, so ids 3, 7 and 9 make the statement end in "in
                // (3,7,9)". The ids go straight into the SQL text instead of being bound.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < times.size(); i++) {
                    stringBuffer.append(times.get(i).getSwitchId());
                    if (times.size() - 1 != i) {
                        stringBuffer.append(",");
                    }
                }
                String sql = "update adswitchbackgroundtime set isupload=1 where switchid in " +
                        "(" + stringBuffer.toString() + ")";
                getDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            AdLog.logError("updateSwitchTimeUploaded", e);
        }
    }

    public synchronized void deleteUploadedSwitchTimes() {
        try {
            String deleteNoUploadSql = "delete from adswitchbackgroundtime where isupload=?";
            // Removes only rows already flagged as uploaded; rows with isupload 0 stay.
            getDatabase().execSQL(deleteNoUploadSql, new Integer[]{1});
        } catch (Exception e) {
            AdLog.logError("deleteAllSwitchTimeUploaded", e);
        }
    }
    public final static class AdSwitchBackgroundTable {

        public final static TableBuilder createTable() {
            return new TableBuilder("adswitchbackgroundtime")
                    .addColumn(new Column("switchid", Column.ColumnType.INTEGER, null, null,
                            Column.Constraint.ConflictAction.PRIMARY_KEY))
                    .addColumn("switchtime", Column.ColumnType.INTEGER, null, null)
                    .addColumn("isupload", Column.ColumnType.INTEGER, null, null);
        }

        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS adswitchbackgroundtime");
        }
    }
}
