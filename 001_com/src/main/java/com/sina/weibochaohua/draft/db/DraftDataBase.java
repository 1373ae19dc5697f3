/*
 * Abstract Room database for drafts that exposes a single DAO accessor.
 */
package com.sina.weibochaohua.draft.db;

import com.sina.weibo.wcff.db.AppDatabase;

public abstract class DraftDataBase extends AppDatabase {
    public abstract DraftDao getDraftDao();
}
