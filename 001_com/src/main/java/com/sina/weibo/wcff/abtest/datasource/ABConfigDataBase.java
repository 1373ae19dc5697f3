/*
 * Abstract database type for the ab_test_config key/value table.
 */
package com.sina.weibo.wcff.abtest.datasource;

import com.sina.weibo.wcff.db.AppDatabase;

public abstract class ABConfigDataBase extends AppDatabase {
}
