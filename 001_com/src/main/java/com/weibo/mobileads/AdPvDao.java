/*
 * Records ad views and reads them back per position. recordPv hands a PvRecordTask to a Handler, a
 * new Thread or the calling thread, depending on AdUtil.saveDbType, and raises the AdInfo display
 * count at once, possibly before the task has run. The task writes an adpv row, increments
 * adcache.currentdisplaycount and, when a uid is present, updates that user's daily pvcount, with
 * getDatabase writes in one transaction. getPvOfPos and clearPv read and delete adpv rows by
 * position.
 */
package com.weibo.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdLog;
import com.weibo.mobileads.util.AdUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPvDao extends BaseDao{
    private static volatile AdPvDao instance;

    private AdPvDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdPvDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPvDao.class) {
                if (instance == null) {
                    instance = new AdPvDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "adpv";
    }
    /* 广告位浏览数据 */

    /**
     * 添加广告位浏览数据
     */
    public synchronized void recordPv(final String uid, final String posId, final AdInfo adInfo,
                                      Handler handler) {
        try {
            if (adInfo != null) {
                // In Handler mode with a null handler nothing reaches the database, yet the
                // in-memory count below still rises.
                switch (AdUtil.saveDbType) {
                    case Handler:
                        if (handler != null) {
                            handler.post(new PvRecordTask(uid, posId, adInfo.getAdId()));
                        }
                        break;
                    case Thread:
                        new Thread(new PvRecordTask(uid, posId, adInfo.getAdId())).start();
                        break;
                    default:
                        // The fallback case runs the task on the calling thread while this
                        // object's lock is held.
                        new PvRecordTask(uid, posId, adInfo.getAdId()).run();
                        break;
                }
                adInfo.setCurrentDisplayCount(adInfo.getCurrentDisplayCount() + 1);
            }
        } catch (Exception e) {
            AdLog.logError("recordPvAd", e);
        }
    }

    /**
     * Captures the ids when it is created, so the task can run later on any thread. As an inner
     * class it reaches the outer DAO's database and context.
     */
    class PvRecordTask implements Runnable {
        private String uid;
        private String posId;
        private String adId;

        public PvRecordTask(String uid, String posId, String adId) {
            this.uid = uid;
            this.posId = posId;
            this.adId = adId;
        }

        @Override
        public void run() {
            Cursor cursor = null;
            try {
                // Writes made through getDatabase commit together. An exception skips
                // setTransactionSuccessful, and endTransaction in finally then rolls them back.
                getDatabase().beginTransaction();
                ContentValues values = new ContentValues();
                values.put("posid", posId);
                values.put("adid", adId);
                values.put("pvtime", System.currentTimeMillis());
                // Each new view row starts as not uploaded.
                values.put("isupload", 0);
                // 添加
                getDatabase().insert("adpv", null, values);
                // 更新数据库中的展现量
                getDatabase()
                        .execSQL(
                                "update adcache set currentdisplaycount=currentdisplaycount+1 "
                                        + "where posid=? and adid=?",
                                new String[]{posId, adId});
                // 更新日记录中的展现数据
                if (!TextUtils.isEmpty(uid)) {
                    // Formats with the device's default time zone, so views on the same local
                    // calendar day share one day row.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String now = dateFormat.format(new Date());
                    ContentValues dayCountValues = new ContentValues();
                    dayCountValues.put("uid", uid);
                    dayCountValues.put("posid", posId);
                    dayCountValues.put("adid", adId);
                    dayCountValues.put("addate", now);
                    cursor = getDatabase().query("addaycount",
                            new String[]{"pvcount"},
                            "uid=? and posid=? and adid=? and addate=?",
                            new String[]{uid, posId, adId, now},
                            null, null, null);
                    // An existing day row is incremented; the first view of the day inserts it.
                    if (cursor.moveToNext()) {
                        // Writes back pv + 1, so a stored 4 becomes 5. The same values also
                        // rewrite uid, posid, adid and addate with the values they already match.
                        int pv = cursor.getInt(0);
                        dayCountValues.put("pvcount", pv + 1);
                        AdCacheManager.getCacheStore(context).update(
                                dayCountValues,
                                "uid=? and posid=? and adid=? and addate=?",
                                new String[]{uid, posId, adId, now});
                    } else {
                        dayCountValues.put("pvcount", 1);
                        AdCacheManager.getCacheStore(context).insert(null, dayCountValues);
                    }
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                getDatabase().endTransaction();
                closeCursor(cursor);
            }
        }
    }

    /**
     * 清空广告位的展现数据
     */
    public synchronized void clearPv(String posId) {
        try {
            // Deletes every view row of the position. The adcache display counters are left as
            // they are.
            getDatabase().execSQL("delete from adpv where posid=?", new String[]{posId});
        } catch (Exception e) {
            AdLog.logError("clearPvAd", e);
        }
    }

    /**
     * 得到所有的广告view数据
     */
    public synchronized Map<String, List<Long>> getPvOfPos(String posIds) {
        // posIds is a comma-separated list such as "a,b", and each part becomes one bind argument
        // for the where clause. A null posIds throws here, before the try block.
        String[] posArray = posIds.split(",");
        String where = PosIdSelection.buildPosIdWhere(posArray);
        Map<String, List<Long>> viewCountMap = new HashMap<String, List<Long>>();
        Cursor cursor = null;
        try {
            cursor = rawQuery(
                    "select adid,pvtime from adpv where "
                            + where, posArray);
            while (cursor.moveToNext()) {
                String adId = cursor.getString(cursor.getColumnIndex("adid"));
                long viewTime = cursor.getLong(cursor
                        .getColumnIndex("pvtime")) / 1000;
                // Groups times by adid: the first row for an ad creates its list and later rows
                // append to it.
                if (viewCountMap.containsKey(adId)) {
                    List<Long> tempList = viewCountMap.get(adId);
                    tempList.add(viewTime);
                } else {
                    List<Long> tempList = new ArrayList<Long>();
                    tempList.add(viewTime);
                    viewCountMap.put(adId, tempList);
                }
            }
        } catch (Exception e) {
            AdLog.logError("getAdPvOfPos", e);
        } finally {
            closeCursor(cursor);
        }
        // After a query error the map holds only the rows read before it failed.
        return viewCountMap;
    }

    public final static class AdPvTable {

        public final static TableBuilder createTable() {
            return new TableBuilder("adpv").addColumn("posid",
                    Column.ColumnType.VARCHAR, "16", null).addColumn("adid",
                    Column.ColumnType.VARCHAR, "16", null).addColumn("pvtime",
                    Column.ColumnType.LONG, null, null).addColumn("isupload",
                    Column.ColumnType.INTEGER, null, "0");
        }

        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS adpv");
        }
    }
}
