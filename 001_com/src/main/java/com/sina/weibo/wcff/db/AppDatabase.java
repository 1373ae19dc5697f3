/*
 * Shared Room base type; every DatabaseProvider method returns a subtype of it.
 */
package com.sina.weibo.wcff.db;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

}
