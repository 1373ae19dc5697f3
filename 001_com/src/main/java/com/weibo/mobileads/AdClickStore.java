/*
 * Records ad clicks: each click adds a timestamped row to the adclick table and raises the click
 * counters both in the database and on the in-memory ad. One shared instance is created on first
 * use. AdCacheStore.clearExpired later deletes click rows timed outside today.
 */
package com.weibo.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdLog;

public class AdClickStore extends BaseDao {
    private static volatile AdClickStore instance;

    public static final class AdClickTable {
        public static TableBuilder getSchema() {
            // One row per click, so clicks can be counted per position and ad over a time range.
            return new TableBuilder("adclick").addColumn("posid", Column.ColumnType.VARCHAR, "16", null).addColumn("adid", Column.ColumnType.VARCHAR, "16", null).addColumn("clicktime", Column.ColumnType.LONG, null, null);
        }

        public static void dropTable(SQLiteDatabase p_db) {
            p_db.execSQL("DROP TABLE IF EXISTS adclick");
        }
    }

    private AdClickStore(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static AdClickStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdClickStore.class) {
                if (instance == null) {
                    instance = new AdClickStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "adclick";
    }

    /**
     * Does nothing for a null ad. The writes are not in a transaction: if a later statement
     * throws, earlier ones stay and the error is only logged. The adtimes counter is raised only
     * when the ad has a current time slot, matched by its start and end, and each in-memory count
     * is raised only after its SQL update succeeds.
     */
    public synchronized void recordClick(String posId, AdInfo AdInfo) {
        if (AdInfo != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("posid", posId);
                values.put("adid", AdInfo.getAdId());
                values.put("clicktime", Long.valueOf(System.currentTimeMillis()));
                insert(null, values);
                execSql("update adcache set currentclickcount=currentclickcount+1 where posid=? and adid=?", (Object[]) new String[]{posId, AdInfo.getAdId()});
                AdInfo.setCurrentClickCount(AdInfo.getCurrentClickCount() + 1);
                com.weibo.mobileads.model.AdInfo.AdTime timeSlot = AdInfo.findCurrentAdTime();
                if (timeSlot != null) {
                    execSql("update adtimes set currentclickcount=currentclickcount+1 where  posid=? and adid=? and start=? and end=?", new Object[]{posId, AdInfo.getAdId(), Integer.valueOf(timeSlot.getStart()), Integer.valueOf(timeSlot.getEnd())});
                    timeSlot.setCurrentClickCount(timeSlot.getCurrentClickCount() + 1);
                }
            } catch (Exception e) {
                AdLog.logError("recordClickAd", e);
            }
        }
    }
}
