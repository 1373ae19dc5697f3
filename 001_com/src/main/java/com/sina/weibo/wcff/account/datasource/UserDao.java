package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcff.account.model.User;

import java.util.List;

/**
 * Access to the user table of the account database; UserDaoImpl runs the statements.
 */
public interface UserDao {

    /**
     * The user table holds users keyed by uid.
     */
    void insertUser(User user);

    /**
     * Removes the user's row (matched by uid).
     */
    void updateUser(User user);

    void insertUsers(List<User> users);

    /**
     * All rows of the user table.
     */
    List<User> getAllUsers();

    /**
     * The user whose userState is 1, or null.
     */
    User getCurrentUser();

    User getDefaultUser();

    User getLastLoginUser();
}
