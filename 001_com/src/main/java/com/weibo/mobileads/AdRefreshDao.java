/*
 * Logs refreshes per user and position in the adrefresh table and reads them back grouped by user,
 * then by position. recordRefresh dispatches a RefreshRecordTask in one of three ways chosen by
 * AdUtil.saveDbType, as AdPvDao does for views. clearRefreshCount and getRefreshCountOfPos delete
 * and read rows by position.
 */
package com.weibo.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.weibo.mobileads.util.AdLog;
import com.weibo.mobileads.util.AdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRefreshDao extends BaseDao {
    private static volatile AdRefreshDao instance;

    private AdRefreshDao(Context context) {
        this.context = context.getApplicationContext();
        // getApplicationContext can return null; in that case the context passed in is kept
        // instead.
        if (this.context == null) {
            this.context = context;
        }
    }

    public static AdRefreshDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AdRefreshDao.class) {
                if (instance == null) {
                    instance = new AdRefreshDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "adrefresh";
    }

    /**
     * 记录刷新次数
     */
    public synchronized void recordRefresh(Context context, String uid, String posId,Handler handler) {
        try {
            // Only a null uid skips recording. An empty uid still creates a task, which replaces
            // it.
            if (uid != null ) {
                switch (AdUtil.saveDbType) {
                    case Handler:
                        if (handler != null) {
                            // In Handler mode a null handler means nothing is recorded.
                            handler.post(new RefreshRecordTask(context, uid, posId));
                        }
                        break;
                    case Thread:
                        new Thread(new RefreshRecordTask(context, uid, posId)).start();
                        break;
                    default:
                        new RefreshRecordTask(context, uid, posId).run();
                        break;
                }

            }
        } catch (Exception e) {
            AdLog.logError("recordRefreshCount", e);
        }
    }
    class RefreshRecordTask implements Runnable {
        private String uid;
        private String posId;
        private Context context;
        public RefreshRecordTask(Context context, String uid, String posId) {
            this.uid = uid;
            this.posId = posId;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                ContentValues values = new ContentValues();
                values.put("posid", posId);
                // A null or empty uid falls back to the cached aid. The lookup runs on whichever
                // thread runs the task.
                if (TextUtils.isEmpty(uid)) {
                    uid = AdUtil.getAidFromCache(context);
                }
                values.put("uid", uid);
                values.put("refreshtime", System.currentTimeMillis());
                // Each call adds a new row and nothing is merged, so a position's refresh count is
                // the number of its rows.
                insert(null, values);
            } catch (Exception e) {
                AdLog.logError("RecordRefreshCount Error.msg:" + e.getMessage(), e);
            } finally {
                closeCursor(null);
            }
        }
    }
    public synchronized void clearRefreshCount(String posId) {
        try {
            // Deletes the position's refresh rows for all users.
            execSql("delete from adrefresh where posid=?", posId);
        } catch (Exception e) {
            AdLog.logError("clearRefreshCount", e);
        }
    }
    public synchronized Map<String, Map<String, List<Long>>> getRefreshCountOfPos(String posIds) {
        // Splits posIds on commas, and each element is a bind argument for the where clause. A
        // null posIds throws here, before the try block.
        String[] posArray = posIds.split(",");
        String where = PosIdSelection.buildPosIdWhere(posArray);
        Map<String, Map<String, List<Long>>> refreshCountMap = new HashMap<String, Map<String, List<Long>>>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(
                    "select uid,posid,refreshtime from adrefresh where " + where,posArray);
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String pos = cursor.getString(cursor.getColumnIndex("posid"));
                // Converts milliseconds to whole seconds.
                long refreshTime = cursor.getLong(cursor.getColumnIndex("refreshtime")) / 1000;
                // Builds a map from uid to a map from posid to times. Rows (u1,p1,t1), (u1,p1,t2)
                // and (u1,p2,t3) give u1 mapped to p1 with [t1,t2] and p2 with [t3].
                if (refreshCountMap.containsKey(uid)) {
                    Map<String, List<Long>> tempMap = refreshCountMap.get(uid);
                    if (tempMap.containsKey(pos)) {
                        tempMap.get(pos).add(refreshTime);
                    }else{
                        List<Long> tempList = new ArrayList<>();
                        tempList.add(refreshTime);
                        tempMap.put(pos,tempList);
                    }
                } else{
                    Map<String, List<Long>> tempMap = new HashMap<>();
                    List<Long> tempList = new ArrayList<>();
                    tempList.add(refreshTime);
                    tempMap.put(pos,tempList);
                    refreshCountMap.put(uid, tempMap);
                }
            }
        } catch (Exception e) {
            AdLog.logError("getRreshCountOfPos", e);
        } finally {
            if(cursor!= null){
                cursor.close();
            }
        }
        // After a query error the rows read so far are returned; the map is never null.
        return refreshCountMap;
    }
    public final static class AdRefreshTable {
        public final static TableBuilder createTable() {
            // refreshtime has no default, so each insert must set it, as RefreshRecordTask does.
            return new TableBuilder("adrefresh")
                    .addColumn("uid", Column.ColumnType.VARCHAR, "20", null)
                    .addColumn("posid", Column.ColumnType.VARCHAR, "16", null)
                    .addColumn("refreshtime", Column.ColumnType.LONG, null, null);
        }
        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS adrefresh");
        }
    }
}
