/*
 * Gives the TableRebuildMigration base, for the version range passed to its constructor, a table
 * list holding only user and a CREATE statement for it with uid as TEXT primary key and no
 * goto_scheme or fastregist_callback_scheme columns.
 */
package com.sina.weibo.wcff.account.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;

import com.sina.weibo.wcff.db.migration.TableRebuildMigration;

/**
 * Recreates the user table without the goto_scheme and fastregist_callback_scheme columns.
 */
public class CreateUserTableMigration extends TableRebuildMigration {
  public CreateUserTableMigration(int startVersion, int endVersion) {
    super(startVersion, endVersion);
  }

  @Override
  protected String[] getTableNames() {
    return new String[]{"user"};
  }

  @Override
  protected void createTable(SupportSQLiteDatabase database, String tableName) {
    // Ignores tableName and always creates user; IF NOT EXISTS leaves an existing user table
    // unchanged.
    String createTableSql = "CREATE TABLE IF NOT EXISTS `user` (`uid` TEXT NOT NULL, `gsid` TEXT, `aid` TEXT, `name` TEXT, `pass` TEXT, `screen_name` TEXT, `userState` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `cookie` TEXT, `oauth_token` TEXT, `oauth_token_secret` TEXT, `oauth2` TEXT, PRIMARY KEY(`uid`))";
    database.execSQL(createTableSql);
  }
}
