/*
 * Room database base type exposing one DAO for stored resources.
 */
package com.sina.weibo.wcff.dynamicload.datasource;

import com.sina.weibo.wcff.db.AppDatabase;

/**
 * 动态资源数据库
 */
public abstract class DynamicResourceDataBase extends AppDatabase {
    public abstract DynamicResourceDao getDynamicResourceDao();

}
