package com.sina.weibochaohua.foundation.db;

import android.arch.persistence.room.migration.Migration;

/**
 *<p>
 * 数据库
 *
 */

public interface DatabaseFactory {
 <T extends AppDatabase> T create(Class<T> mClass, String name, Migration... migrations);
}
