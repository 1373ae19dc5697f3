/*
 * Provides Room schema migrations for the draftstruct table. Each one adds nullable TEXT columns
 * with ALTER TABLE, so existing rows get null in the new columns and no data is copied. The
 * version pair given to each constructor decides which upgrade step Room runs it for.
 */
package com.sina.weibochaohua.draft.db.migration;

public class DraftMigrations {

    /**
     *
     * 增加了一列 m_local_id
     *
     */
    public static class AddLocalIdMigration extends android.arch.persistence.room.migration.Migration {
        public AddLocalIdMigration(final int startVersion, final int endVersion) {
            super(startVersion, endVersion);
        }

        @Override
        public void migrate(final android.arch.persistence.db.SupportSQLiteDatabase database) {
            // The column must not exist yet, or SQLite rejects the ALTER and the upgrade fails.
            final String sql = "ALTER TABLE `draftstruct` ADD COLUMN `m_local_id` TEXT";
            database.execSQL(sql);
        }
    }


    /**
     *
     * 增加了一列 errorinfo 和 uid
     *
     */
    public static class AddErrorInfoAndUidMigration extends android.arch.persistence.room.migration.Migration {
        public AddErrorInfoAndUidMigration(final int startVersion, final int endVersion) {
            super(startVersion, endVersion);
        }

        @Override
        public void migrate(final android.arch.persistence.db.SupportSQLiteDatabase database) {
            // The columns are added by two statements because SQLite's ALTER TABLE adds one column
            // per statement.
            final String sql = "ALTER TABLE `draftstruct` ADD COLUMN `errorinfo` TEXT";
            database.execSQL(sql);
            final String sql2 = "ALTER TABLE `draftstruct` ADD COLUMN `uid` TEXT";
            database.execSQL(sql2);
        }
    }
}
