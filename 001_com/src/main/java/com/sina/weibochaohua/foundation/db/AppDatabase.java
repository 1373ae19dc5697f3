package com.sina.weibochaohua.foundation.db;

import android.arch.persistence.room.RoomDatabase;

/**
 * <p>
 * 数据库基类
 */

public abstract class AppDatabase extends RoomDatabase {

}
