/*
 * Opens sinamobilead.db at schema version 16 and creates each table listed in onCreate. Any
 * version change, up or down, drops all those tables and recreates them, so stored ad data does
 * not survive a schema change. getInstance hands out one shared helper built on the application
 * context.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper{
    private static volatile AdDatabaseHelper instance;

    public static AdDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdDatabaseHelper.class) {
                if (instance == null) {
                    instance = new AdDatabaseHelper(context);
                }
            }
        }
        return instance;
    }
    
    public AdDatabaseHelper(Context context) {
        // Raising 16 runs onUpgrade and lowering it runs onDowngrade; both wipe the data.
        super(context.getApplicationContext(),"sinamobilead.db",null, 16);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
        AdCacheStore.AdCacheTable.getSchema().createTable(db);
        AdClickStore.AdClickTable.getSchema().createTable(db);
        // 关闭记录
        AdCloseDao.AdCloseTable.createTable().createTable(db);
        // 浏览记录
        AdPvDao.AdPvTable.createTable().createTable(db);
        // 链接提示
        AdLinkTipsDao.AdLinkTipsTable.createTable().createTable(db);
        AdDayCountDao.AddaycountTable.createTable().createTable(db);
        AdPosCloseDao.AdPosCloseTable.createTable().createTable(db);
        AdRefreshDao.AdRefreshTable.createTable().createTable(db);
        // times
        AdTimesDao.AdTimesTable.createTableSchema().createTable(db);
        // log
        AdLogDao.Schema.buildTableDefinition().createTable(db);
        // switch background
        AdSwitchBackgroundDao.AdSwitchBackgroundTable.createTable().createTable(db);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Data is discarded, not migrated. Dropping first lets onCreate build the tables in their
        // current layout.
        dropAllTables(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTables(db);
        onCreate(db);
    }

    /**
     * Must name the same tables that onCreate creates, or a version change leaves a table in its
     * old layout. The shown drops use IF EXISTS, so a missing table causes no error.
     */
    private void dropAllTables(SQLiteDatabase db){
        AdCacheStore.AdCacheTable.dropTable(db);
        AdClickStore.AdClickTable.dropTable(db);
        // 关闭记录
        AdCloseDao.AdCloseTable.dropTable(db);
        // 浏览记录
        AdPvDao.AdPvTable.dropTable(db);
        // 链接提示
        AdLinkTipsDao.AdLinkTipsTable.dropTable(db);
        AdDayCountDao.AddaycountTable.dropTable(db);
        AdRefreshDao.AdRefreshTable.dropTable(db);
        // times
        AdTimesDao.AdTimesTable.dropTable(db);
        AdPosCloseDao.AdPosCloseTable.dropTable(db);
        AdLogDao.Schema.dropTable(db);
        AdSwitchBackgroundDao.AdSwitchBackgroundTable.dropTable(db);
    }
}
