/*
 * Records that a user closed an ad. Each close adds a row to adclose and raises the close counter
 * both in the adcache table and on the in-memory AdInfo. One instance, bound to the application
 * context, is shared, and AdCloseTable supplies the schema that AdDatabaseHelper creates and
 * drops.
 */
package com.weibo.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.mobileads.model.AdInfo;

public class AdCloseDao extends BaseDao {
    private static volatile AdCloseDao instance;

    private AdCloseDao(Context context) {
        // Holding the application context keeps the shared instance from pinning a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    public static AdCloseDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCloseDao.class) {
                if (instance == null) {
                    instance = new AdCloseDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "adclose";
    }

    /**
     * 记录广告关闭
     */
    public synchronized void recordClose(String posId, AdInfo adInfo) {
        // A null adInfo records nothing. Exceptions are swallowed, so if the update fails after
        // the insert, the row stays while both counters are unchanged.
        try {
            if (adInfo != null) {
                ContentValues values = new ContentValues();
                values.put("posid", posId);
                values.put("adid", adInfo.getAdId());
                values.put("closetime", System.currentTimeMillis());
                insert(null, values);
                execSql("update adcache set currentclosecount=currentclosecount+1 where posid=? and adid=?",
                        posId, adInfo.getAdId());
                // Keeps the in-memory count in step with the adcache column that was just
                // incremented.
                adInfo.setCurrentCloseCount(adInfo.getCurrentCloseCount() + 1);
            }
        } catch (Exception e) {
        }
    }

    public final static class AdCloseTable {

        public final static TableBuilder createTable() {
            return new TableBuilder("adclose")
                    .addColumn("posid", Column.ColumnType.VARCHAR, "16", null)
                    .addColumn("adid", Column.ColumnType.VARCHAR, "16", null)
                    .addColumn("closetime", Column.ColumnType.LONG, null, null);
        }

        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS adclose");
        }
    }
}
