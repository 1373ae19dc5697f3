package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcff.db.AppDatabase;

/**
 * Room database "userlist": the named users offered in the login-name list.
 */
public abstract class UserListDataBase extends AppDatabase {

    /**
     * Room supplies the implementation; it is created once per database instance.
     */
    public abstract UserDataSource userListDao();
}
