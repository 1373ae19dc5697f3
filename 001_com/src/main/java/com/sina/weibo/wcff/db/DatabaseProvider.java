/*
 * Defines how Room databases are obtained by class and file name. The overloads differ in whether
 * a User scopes the name and whether requireMigration is given. In DatabaseManager, the overloads
 * without the flag pass true, and the user overloads append the user's uid to the name.
 */
package com.sina.weibo.wcff.db;

import android.arch.persistence.room.migration.Migration;

import com.sina.weibo.wcff.account.model.User;

public interface DatabaseProvider {

    <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName,
                                             boolean requireMigration,
                                             Migration... migrations);

    <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName,
                                             Migration... migrations);

    <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName,
                                             User account,
                                             boolean requireMigration,
                                             Migration... migrations);

    <T extends AppDatabase> T createDatabase(Class<T> classType, String dbName,
                                             User account,
                                             Migration... migrations);

}
