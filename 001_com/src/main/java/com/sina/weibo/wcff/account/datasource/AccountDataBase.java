package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcff.db.AppDatabase;

/**
 * Room database "account" (version 3) holding the user table; AccountDataBase_Impl supplies it.
 */
public abstract class AccountDataBase extends AppDatabase {

    /**
     * Room supplies the implementation; it is created once per database instance.
     */
    public abstract UserDao userDao();
}
