/*
 * Caches ad definitions for the adcache table in SQLite and serves them back filtered for display.
 * saveAds replaces a position's ads, time slots and click rectangles inside one transaction.
 * getAdListByPosid joins the cached rows with today's view counts and link-tip flags, then drops
 * ads past their daily limit, outside their date range or in a hidden time slot. Smaller methods
 * adjust visibility and counters, clear old click, close and day-count rows, and resolve a user
 * id. All public database methods except deleteNotIn are synchronized on the single shared
 * instance.
 */
package com.weibo.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdLog;
import com.weibo.mobileads.util.AdUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdCacheStore extends BaseDao {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AdCacheStore instance;
    /**
     * Fallback user id returned by getUid; it starts empty until setUid is called.
     */
    private String uid = "";

    public static final class AdCacheTable {
        public static void dropTable(SQLiteDatabase p_db) {
            p_db.execSQL("DROP TABLE IF EXISTS adcache");
        }

        public static TableBuilder getSchema() {
            // The unique constraint on (posid, adid) allows one row per ad per position, which is
            // why saveAds updates a known pair instead of inserting it. Columns with default "1"
            // (visible, tempinvisible, cachevalid) make a freshly inserted row displayable unless
            // a later write clears them.
            return new TableBuilder("adcache").addColumn("posid", Column.ColumnType.VARCHAR, "16", null).addColumn("adid", Column.ColumnType.VARCHAR, "16", null).addColumn("type", Column.ColumnType.VARCHAR, "16", null).addColumn("adword", Column.ColumnType.VARCHAR, "200", null).addColumn("adwordid", Column.ColumnType.VARCHAR, "16", null).addColumn("begintime", Column.ColumnType.LONG, null, null).addColumn("endtime", Column.ColumnType.LONG, null, null).addColumn("url", Column.ColumnType.VARCHAR, "255", null).addColumn("adurl", Column.ColumnType.VARCHAR, "255", null).addColumn("allownetwork", Column.ColumnType.INTEGER, null, "0").addColumn("allowdisplaytime", Column.ColumnType.INTEGER, null, null).addColumn("allowdisplaynum", Column.ColumnType.INTEGER, null, null).addColumn("imageurl", Column.ColumnType.VARCHAR, "255", null).addColumn("adurltype", Column.ColumnType.INTEGER, null, null).addColumn("sortnum", Column.ColumnType.INTEGER, null, "1").addColumn("allowdayclicknum", Column.ColumnType.INTEGER, null, "1").addColumn("allowdaydisplaynum", Column.ColumnType.INTEGER, null, "0").addColumn("showclosebuttontype", Column.ColumnType.INTEGER, null, "01").addColumn("tokenid", Column.ColumnType.VARCHAR, "20", null).addColumn("currentdisplaycount", Column.ColumnType.INTEGER, null, "0").addColumn("currentclickcount", Column.ColumnType.INTEGER, null, "0").addColumn("currentclosecount", Column.ColumnType.INTEGER, null, "0").addColumn("currenttimeoutcount", Column.ColumnType.INTEGER, null, "0").addColumn("visible", Column.ColumnType.INTEGER, null, "1").addColumn("tempinvisible", Column.ColumnType.INTEGER, null, "1").addColumn("cachevalid", Column.ColumnType.INTEGER, null, "1").addColumn("cachetime", Column.ColumnType.LONG, null, null).addColumn("filename", Column.ColumnType.VARCHAR, "60", null).addColumn("monitorurl", Column.ColumnType.TEXT, null, null).addColumn("monitorcode", Column.ColumnType.VARCHAR, "50", null).addColumn("monitorclickurl", Column.ColumnType.TEXT, null, null).addColumn("monitorclickcode", Column.ColumnType.VARCHAR, "50", null).addColumn("adurlbackup", Column.ColumnType.VARCHAR, "255", null).addColumn("allowskip", Column.ColumnType.INTEGER, null, "0").addColumn("imageWidth", Column.ColumnType.INTEGER, null, "0").addColumn("imageHeight", Column.ColumnType.INTEGER, null, "0").addColumn("linkadid", Column.ColumnType.VARCHAR, "16", "0").addColumn("content_rect", Column.ColumnType.VARCHAR, "255", "0").addColumn("wifidownload", Column.ColumnType.INTEGER, null, "0").addColumn("isaskapi", Column.ColumnType.VARCHAR, "16", null).addColumn("timeout", Column.ColumnType.INTEGER, null, "0").addConstraint(new Column.Constraint(Column.Constraint.ConflictAction.UNIQUE).addColumn("posid").addColumn("adid"));
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private AdCacheStore(Context context) {
        // Keeps the application context rather than the caller's context, since the singleton
        // outlives any one caller.
        this.appContext = context.getApplicationContext();
    }

    public static AdCacheStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCacheStore.class) {
                if (instance == null) {
                    instance = new AdCacheStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "adcache";
    }

    /**
     * Touches only the adclose, adclick and addaycount tables, not adcache. The transaction makes
     * the three deletes all-or-nothing: an exception is swallowed, setTransactionSuccessful is
     * skipped, and endTransaction in finally rolls them back. Nothing runs when getTodayTimeRange
     * returns null.
     */
    public synchronized void clearExpired() {
        long[] range = AdUtil.getTodayTimeRange();
        if (range != null) {
            try {
                getDatabase().beginTransaction();
                // range[0] and range[1] bound today; close and click rows timed before the start
                // or after the end are removed, so counts based on these tables only see today.
                execSql("delete from adclose where closetime<" + range[0] + " or closetime>" + range[1]);
                execSql("delete from adclick where clicktime<" + range[0] + " or clicktime>" + range[1]);
                // Removes day-count rows whose date is more than one day before the current local
                // time.
                execSql("delete from addaycount where julianday(datetime('now','localtime'))-julianday(addate)>1");
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                getDatabase().endTransaction();
            }
        }
    }

    /**
     * Returns every cached row regardless of visible, tempinvisible, cachevalid or dates, unlike
     * getAdListByPosid. On a query error the rows read so far are returned.
     */
    public synchronized List<AdInfo> getAllAds() {
        List<AdInfo> list = new ArrayList();
        Cursor c = null;
        try {
            c = query(new String[]{"adid", "adword", "adwordid", "adurl", "allownetwork", "begintime", "endtime", "allowdisplaytime", "allowdisplaynum", "sortnum", "allowdayclicknum", "allowdaydisplaynum", "showclosebuttontype", "tokenid", "currentclickcount", "currentclosecount", "currenttimeoutcount", "currentdisplaycount", "visible", "cachetime", "posid", "filename", "monitorurl", "monitorcode", "monitorclickurl", "monitorclickcode", "adurlbackup", "allowskip", "imageWidth", "imageHeight", "content_rect", "wifidownload", "linkadid", "isaskapi", "timeout"}, null, null, null, null, null);
            if (c.moveToFirst()) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    list.add(AdInfo.fromCursor(c));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            AdLog.logError("getAllAdListFromDB", e);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * Returns the adword id of the first visible row with this adid, or null when no visible row
     * matches or the query fails.
     */
    public synchronized String getAdwordId(String adId) {
        String adwordId = null;
        Cursor cursor = null;
        try {
            cursor = rawQuery("select adwordid from adcache where adid = ? and visible = 1 ", new String[]{adId});
            if (cursor.moveToFirst()) {
                adwordId = cursor.getString(0);
            }
        } catch (Exception e) {
            AdLog.logError("getAdInfoByAdid", e);
        } finally {
            closeCursor(cursor);
        }
        return adwordId;
    }

    /**
     * With relatedUid empty, today's counts from all users are joined; otherwise the day-count
     * subquery is limited to that uid. Only rows for posId that are visible, not temporarily
     * hidden and still cache-valid are read, highest sortnum first, and that order carries into
     * the returned list. Errors are logged and the ads collected so far are returned.
     */
    public synchronized List<AdInfo> getAdListByPosid(String posId, String relatedUid) {
        List<AdInfo> list;
        long currentDate = System.currentTimeMillis();
        list = new ArrayList();
        Cursor c = null;
        try {
            String[] params;
            if (TextUtils.isEmpty(relatedUid)) {
                params = new String[]{posId};
                // The left joins keep ads that have no day-count or link-tip row; pvcount is
                // today's view count, counted only from rows less than one day old.
                c = getDatabase().rawQuery("select adcache.*,a.pvcount,l.allow_display from adcache left join adlinktips l on adcache.adid=l.adid left join (select * from addaycount where  julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1) a on adcache.posid=a.posid and adcache.adid=a.adid where adcache.posid =? and adcache.visible = 1 and adcache.tempinvisible=1 and adcache.cachevalid=1 order by adcache.sortnum desc", params);
            } else {
                params = new String[]{relatedUid, posId};
                c = getDatabase().rawQuery("select adcache.*,a.pvcount,l.allow_display from adcache left join adlinktips l on adcache.adid=l.adid left join (select * from addaycount where  julianday(datetime('now','localtime'))-julianday(addaycount.addate)<1 and uid=?) a on adcache.posid=a.posid and adcache.adid=a.adid where adcache.posid =? and adcache.visible = 1 and adcache.tempinvisible=1 and adcache.cachevalid=1 order by adcache.sortnum desc", params);
            }
            while (c.moveToNext()) {
                int idx = c.getColumnIndex("allowdaydisplaynum");
                int allowdaydisplaynum = c.getInt(idx);
                idx = c.getColumnIndex("pvcount");
                int pvcount = c.getInt(idx);
                // Daily-limit check: a limit or view count of zero or less means no cap. Example:
                // limit 3 with pvcount 3 fails 3 > 3 and is skipped, while pvcount 2 passes.
                if (allowdaydisplaynum <= 0 || pvcount <= 0 || allowdaydisplaynum > pvcount) {
                    AdInfo ad = AdInfo.fromCursor(c);
                    // Click rectangles are read from their own store by posId and adId, matching
                    // what saveAds wrote into adclickRects.
                    ad.setClickRects(AdCacheManager.getClickRectStore(this.appContext).loadClickRects(posId, ad.getAdId()));
                    ad.setDayDisplayNum(allowdaydisplaynum);
                    ad.setImageUrl(c.getString(c.getColumnIndex("imageurl")));
                    ad.setAdUrlTypeText(c.getString(c.getColumnIndex("adurltype")));
                    ad.setUrl(c.getString(c.getColumnIndex("url")));
                    // The type column holds the enum ordinal written by toContentValues, so the
                    // enum order must stay stable.
                    ad.setAdTypeByOrdinal(c.getInt(c.getColumnIndex("type")));
                    // Both bounds are strict: an ad whose begin or end time equals the current
                    // millisecond is left out.
                    if (currentDate < ad.getEndTime().getTime() && currentDate > ad.getBeginTime().getTime()) {
                        List<AdInfo.AdTime> times = AdCacheManager.getAdTimeStore(this.appContext).getAdTimes(posId, ad.getAdId());
                        // Without time slots the date range alone decides; with slots, the ad is
                        // shown only if findCurrentAdTime finds a slot and that slot's visible
                        // flag is 1.
                        if (times == null || times.size() == 0) {
                            list.add(ad);
                        } else {
                            ad.setAdTimes(times);
                            AdInfo.AdTime timeSlot = ad.findCurrentAdTime();
                            if (!(timeSlot == null || timeSlot.getVisible() != 1)) {
                                list.add(ad);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLog.logError("getAdListFromDBWithFilter", e);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    @Override
    protected void update(ContentValues values, String whereClause, String[] whereArgs) {
        // Delegates unchanged to BaseDao.update.
        super.update(values, whereClause, whereArgs);
    }

    /**
     * Removes every cached row of this adword at the given position; failures are logged and not
     * rethrown.
     */
    public synchronized void deleteAdword(String posid, String adwordid) {
        try {
            delete("posid=? and adwordid=?", new String[]{posid, adwordid});
        } catch (Exception e) {
            AdLog.logError("deleteInvalidAdwordCache", e);
        }
    }

    /**
     * Splits a comma-separated position list, e.g. "7,9" gives ["7", "9"]; no trimming is done.
     */
    private String[] splitCsv(String csv) {
        return csv.split(",");
    }

    /**
     * Maps an ad to adcache column values for both insert and update. Enums are stored as ordinals
     * except the close-button type, which uses its code.
     */
    private ContentValues toContentValues(AdInfo ad) {
        ContentValues values = new ContentValues();
        values.put("posid", ad.getPosId());
        values.put("adid", ad.getAdId());
        values.put("type", Integer.valueOf(ad.getAdType().ordinal()));
        values.put("adword", ad.getAdWord());
        values.put("adwordid", ad.getAdWordId());
        values.put("begintime", Long.valueOf(ad.getBeginTimeMillis()));
        values.put("endtime", Long.valueOf(ad.getEndTimeMillis()));
        values.put("url", ad.getUrl());
        values.put("imageurl", ad.getImageUrl());
        values.put("adurl", ad.getAdUrl());
        values.put("allownetwork", Integer.valueOf(ad.getAllowNetwork().ordinal()));
        values.put("allowdisplaytime", Integer.valueOf(ad.getDisplayTime()));
        values.put("allowdisplaynum", Integer.valueOf(ad.getDisplayNum()));
        values.put("adurltype", Integer.valueOf(ad.getAdUrlType().ordinal()));
        values.put("sortnum", Integer.valueOf(ad.getSortNum()));
        values.put("allowdayclicknum", Integer.valueOf(ad.getDayClickNum()));
        values.put("allowdaydisplaynum", Integer.valueOf(ad.getDayDisplayNum()));
        values.put("showclosebuttontype", Integer.valueOf(ad.getCloseButtonType().getCode()));
        values.put("tokenid", ad.getTokenId());
        // With display mode 0 the visibility flags are not written: an update keeps the row's
        // current flags and an insert falls back to the schema defaults.
        if (ad.getDisplayMode() != 0) {
            values.put("visible", Integer.valueOf(1));
            values.put("tempinvisible", Integer.valueOf(1));
        }
        // Sets the row valid again after saveAds has cleared cachevalid for the whole position.
        values.put("cachevalid", Integer.valueOf(1));
        values.put("cachetime", Long.valueOf(System.currentTimeMillis()));
        values.put("filename", ad.getFileName());
        values.put("monitorurl", ad.getMonitorUrl());
        values.put("monitorcode", ad.getMonitorCode());
        values.put("monitorclickurl", ad.getMonitorClickUrl());
        values.put("monitorclickcode", ad.getMonitorClickCode());
        values.put("adurlbackup", ad.getAdUrlBackup());
        values.put("allowskip", Integer.valueOf(ad.getAllowSkip()));
        values.put("imageWidth", Integer.valueOf(ad.getExtraClickCount()));
        values.put("imageHeight", Integer.valueOf(ad.getExtraDisplayCount()));
        values.put("linkadid", ad.getLinkAdId());
        values.put("content_rect", ad.getContentRect());
        values.put("wifidownload", Integer.valueOf(ad.getWifiDownload()));
        values.put("isaskapi", ad.getAskApi());
        values.put("timeout", Integer.valueOf(ad.getTimeout()));
        return values;
    }

    /**
     * cachetime is set to the current time on every save; the slot's visible flag is added only by
     * saveAds when inserting a new slot, so updates keep the stored flag.
     */
    private ContentValues toTimeSlotValues(AdInfo ad, AdInfo.AdTime timeSlot) {
        ContentValues values = new ContentValues();
        values.put("posid", ad.getPosId());
        values.put("adid", ad.getAdId());
        values.put("start", Integer.valueOf(timeSlot.getStart()));
        values.put("end", Integer.valueOf(timeSlot.getEnd()));
        values.put("allowclickcount", Integer.valueOf(timeSlot.getAllowClickCount()));
        values.put("allowdisplaycount", Integer.valueOf(timeSlot.getAllowDisplayCount()));
        values.put("cachetime", Long.valueOf(System.currentTimeMillis()));
        return values;
    }

    /**
     * posId may be a comma-separated list of positions. Steps: drop ads missing from the list,
     * note which (adid, posid) pairs exist, mark every row of these positions invalid, then upsert
     * each ad, which makes it valid again, so ads left out stay hidden. Time slots are upserted
     * and stale ones deleted, and click rectangles are replaced. Only SQLException is caught; any
     * other exception also leaves the transaction unmarked, so endTransaction rolls everything
     * back and the exception propagates.
     */
    public synchronized void saveAds(String posId, List<AdInfo> ads) {
        Cursor c = null;
        try {
            getDatabase().beginTransaction();
            // Runs before the per-position queries and deletes, for every position, any row whose
            // adid is absent from ads.
            deleteNotIn(ads);
            String[] posIds = splitCsv(posId);
            // The selection is built from the split ids and bound with the same array, so the
            // placeholder count and posIds must agree.
            String selection = PosIdSelection.buildPosIdWhere(posIds);
            Set<String> existingAdIds = new HashSet();
            c = query(new String[]{"adid", "posid"}, selection, posIds, null, null, null);
            while (c.moveToNext()) {
                // Keys join adid and posid with "_": adid "42" at position "7" gives "42_7",
                // matched against the same form built from each ad below.
                existingAdIds.add(new StringBuilder(String.valueOf(c.getString(0))).append("_").append(c.getString(1)).toString());
            }
            closeCursor(c);
            // Invalidates all rows of these positions before the loop; rows not rewritten below
            // keep cachevalid=0 and are skipped by getAdListByPosid.
            execSql("update adcache set cachevalid=0 where " + selection, (Object[]) posIds);
            List<String> oldAdTimes = new ArrayList();
            c = AdCacheManager.getAdTimeStore(this.appContext).query(new String[]{"posid", "adid", "start", "end"}, selection, posIds, null, null, null);
            while (c.moveToNext()) {
                // Slot keys join posid, adid, start and end with "#", e.g. "7#42#8#12", so a slot
                // is identified by its exact bounds.
                oldAdTimes.add(new StringBuilder(String.valueOf(c.getString(0))).append("#").append(c.getString(1)).append("#").append(c.getInt(2)).append("#").append(c.getInt(3)).toString());
            }
            closeCursor(c);
            List<String> allAdTimes = new ArrayList();
            for (AdInfo ad : ads) {
                ContentValues values = toContentValues(ad);
                // An existing pair is updated so counters and other columns not in toContentValues
                // keep their values; a new pair is inserted with defaults.
                if (existingAdIds.contains(new StringBuilder(String.valueOf(ad.getAdId())).append("_").append(ad.getPosId()).toString())) {
                    update(values, "adid=? and posid=?", new String[]{ad.getAdId(), ad.getPosId()});
                } else {
                    insert(null, values);
                }
                if (ad.getAdTimes() != null && ad.getAdTimes().size() > 0) {
                    for (AdInfo.AdTime timeSlot : ad.getAdTimes()) {
                        String adTime = new StringBuilder(String.valueOf(ad.getPosId())).append("#").append(ad.getAdId()).append("#").append(timeSlot.getStart()).append("#").append(timeSlot.getEnd()).toString();
                        allAdTimes.add(adTime);
                        ContentValues timeSlotValues = toTimeSlotValues(ad, timeSlot);
                        if (oldAdTimes.contains(adTime)) {
                            AdCacheManager.getAdTimeStore(this.appContext).update(timeSlotValues, "posid=? and adid=? and start=? and end=?", new String[]{ad.getPosId(), ad.getAdId(), new StringBuilder(String.valueOf(timeSlot.getStart())).toString(), new StringBuilder(String.valueOf(timeSlot.getEnd())).toString()});
                        } else {
                            // Only newly inserted slots are forced visible; an updated slot keeps
                            // the visible value already stored.
                            timeSlotValues.put("visible", Integer.valueOf(1));
                            AdCacheManager.getAdTimeStore(this.appContext).insert(null, timeSlotValues);
                        }
                    }
                }
                // Rectangles are replaced wholesale per ad; an empty or null list leaves the
                // stored rectangles untouched.
                if (ad.getClickRects() != null && ad.getClickRects().size() > 0) {
                    getDatabase().delete("adclickRects", "posid=? and adid=?", new String[]{ad.getPosId(), ad.getAdId()});
                    for (AdInfo.AdClickRects clickRect : ad.getClickRects()) {
                        ContentValues clickRectContentValues = toClickRectValues(ad, clickRect);
                        getDatabase().insert("adclickRects", null, clickRectContentValues);
                    }
                }
            }
            // time slots that are no longer delivered get removed
            oldAdTimes.removeAll(allAdTimes);
            for (String time : oldAdTimes) {
                // Splitting the "#" key gives back posid, adid, start and end; a key whose posid
                // or adid itself contains "#" gives more than four parts and is skipped.
                String[] args = time.split("#");
                if (args.length == 4) {
                    AdCacheManager.getAdTimeStore(this.appContext).delete("posid=? and adid=? and start=? and end=?", new String[]{args[0], args[1], args[2], args[3]});
                }
            }
            // Marks the transaction successful only after every insert, update and delete above
            // completed.
            getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            // the transaction is left unsuccessful and rolled back below
        } finally {
            getDatabase().endTransaction();
            closeCursor(c);
        }
    }

    /**
     * Maps one click rectangle to adclickRects columns; coordinates are stored as doubles, image
     * size as integers.
     */
    private ContentValues toClickRectValues(AdInfo ad, AdInfo.AdClickRects clickRect) {
        ContentValues values = new ContentValues();
        values.put("posid", ad.getPosId());
        values.put("adid", ad.getAdId());
        values.put("click_rect_top", Double.valueOf(clickRect.getClickRectTop()));
        values.put("click_rect_bottom", Double.valueOf(clickRect.getClickRectBottom()));
        values.put("btn_rect_left", Double.valueOf(clickRect.getBtnRectLeft()));
        values.put("btn_rect_right", Double.valueOf(clickRect.getBtnRectRight()));
        values.put("btn_image_normal_url", clickRect.getImageNormalUrl());
        values.put("btn_image_clicked_url", clickRect.getImageClickedUrl());
        values.put("click_url", clickRect.getClickUrl());
        values.put("click_url_backup", clickRect.getBackUpClickUrl());
        values.put("normal_file_name", clickRect.getNormalFileName());
        values.put("clicked_file_name", clickRect.getClickedFileName());
        values.put("normal_file_name", clickRect.getNormalFileName());
        values.put("clicked_file_name", clickRect.getClickedFileName());
        values.put("btn_image_width", Integer.valueOf(clickRect.getBtnImageWidth()));
        values.put("btn_image_height", Integer.valueOf(clickRect.getBtnImageHeight()));
        return values;
    }

    /**
     * Returns distinct adids at this position whose visible flag is 0. The query only runs when
     * getTodayTimeRange returns non-null; otherwise, or on any error, the set is empty or partial.
     */
    public synchronized Set<String> getUnvisibleAdIds(String posId) {
        Set<String> adids;
        Cursor c = null;
        adids = new HashSet();
        try {
            if (AdUtil.getTodayTimeRange() != null) {
                c = rawQuery("select distinct adid from adcache where posid=? and visible=0", new String[]{posId});
                while (c.moveToNext()) {
                    adids.add(c.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return adids;
    }

    /**
     * Deletes rows across every position whose adid is not one of the given ad ids. One "?" is
     * added per ad, e.g. three ads give "?,?,?". Not synchronized itself; saveAds calls it while
     * holding the lock and inside its transaction. Errors are swallowed.
     */
    public void deleteNotIn(List<AdInfo> adList) {
        StringBuffer placeholders = new StringBuffer();
        String[] adIds = new String[adList.size()];
        for (int i = 0; i < adList.size(); i++) {
            adIds[i] = adList.get(i).getAdId();
            placeholders.append("?");
            if (adList.size() - 1 != i) {
                placeholders.append(",");
            }
        }
        try {
            getDatabase().execSQL("delete from adcache where adid not in (" + placeholders.toString() + ")", adIds);
        } catch (Exception e) {
        }
    }

    /**
     * Zeroes the four current counters for every ad at this position, then deletes that position's
     * day-count rows. The two steps are not in one transaction, and errors are swallowed, so the
     * first may succeed without the second.
     */
    public synchronized void resetClickAndDisplayCount(String posId) {
        try {
            ContentValues initValues = new ContentValues();
            initValues.put("currentclosecount", Integer.valueOf(0));
            initValues.put("currenttimeoutcount", Integer.valueOf(0));
            initValues.put("currentdisplaycount", Integer.valueOf(0));
            initValues.put("currentclickcount", Integer.valueOf(0));
            update(initValues, "posid=?", new String[]{posId});
            AdCacheManager.getDayCountStore(this.appContext).delete("posid=?", new String[]{posId});
        } catch (Exception e) {
        }
    }

    /**
     * A null ad changes nothing.
     */
    public synchronized void incrementTimeoutCount(String posid, AdInfo ad) {
        if (ad == null) {
            closeCursor(null);
        } else {
            try {
                // The database counter is incremented first; the in-memory count follows only if
                // the SQL did not throw, so a failed write leaves both unchanged.
                execSql("update adcache set currenttimeoutcount=currenttimeoutcount+1 where posid=? and adid=?", (Object[]) new String[]{posid, ad.getAdId()});
                ad.setCurrentTimeoutCount(ad.getCurrentTimeoutCount() + 1);
            } catch (Exception e) {
            } finally {
                closeCursor(null);
            }
        }
    }

    /**
     * Any visible value other than 1 is written as 0; the ad's own fields are not changed. Errors
     * are swallowed.
     */
    public synchronized void updateVisible(String posId, AdInfo ad) {
        try {
            execSql(new StringBuilder("update adcache set visible = ").append(ad.getVisible() == 1 ? 1 : 0).append(" where ").append("posid").append("=? and ").append("adid").append("=?").toString(), new Object[]{posId, ad.getAdId()});
        } catch (Exception e) {
        }
    }

    /**
     * Only when the app's package name equals the one compared below is the user id read from that
     * package's content provider; every other app gets the id set through setUid.
     */
    public synchronized String getUid() {
        String uid;
        String pkName = this.appContext.getPackageName();
        if (pkName != null && pkName.equals("com.sina.weibo")) {
            Uri uiuri = Uri.parse("content://com.sina.weibo.blogProvider/user_info");
            List<String> uids = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = this.appContext.getContentResolver().query(uiuri, null, null, null, null);
                if (cursor == null) {
                    // A null cursor means the provider could not be queried, so null is returned
                    // instead of the fallback id.
                    return null;
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    uids.add(cursor.getString(cursor.getColumnIndex("uid")));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a read error the stored uid is returned; the finally block still closes the
                // cursor.
                return this.uid;
            } finally {
                closeCursor(cursor);
            }
            // Only the first provider row is used. If its uid is empty, the stored uid wins, then
            // AdUtil.getVisitorUid as a last resort.
            uid = uids.size() > 0 ? uids.get(0) : null;
            if (TextUtils.isEmpty(uid)) {
                if (!TextUtils.isEmpty(this.uid)) {
                    return this.uid;
                }
                uid = AdUtil.getVisitorUid();
            }
            return uid;
        }
        return this.uid;
    }
}
