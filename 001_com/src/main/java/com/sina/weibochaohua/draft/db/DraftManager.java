/*
 * Keeps one DraftManager for the most recent uid and forwards draft operations to that account's
 * DraftDao. getInstance replaces the shared instance whenever the uid differs from the last one
 * seen. Each account switch therefore opens that user's draft database through the
 * DatabaseProvider service.
 */
package com.sina.weibochaohua.draft.db;

import android.arch.persistence.room.migration.Migration;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.db.DatabaseProvider;
import com.sina.weibochaohua.draft.DraftStruct;
import com.sina.weibochaohua.draft.db.migration.DraftMigrations.AddErrorInfoAndUidMigration;
import com.sina.weibochaohua.draft.db.migration.DraftMigrations.AddLocalIdMigration;

import java.util.List;

public class DraftManager {
    private static DraftManager instance;
    private DraftDao draftDao;
    private static User currentUser;

    public static synchronized DraftManager getInstance(User currentAccount) {
        // A new manager is built when none exists, when no user was recorded, or when the uid has
        // changed; a call with the same uid reuses the existing manager.
        if (instance == null || currentUser == null || !currentAccount.getUid().equals(currentUser.getUid())) {
            instance = new DraftManager(currentAccount);
            currentUser = currentAccount;
        }
        return instance;
    }

    private DraftManager(User currentAccount) {
        DatabaseProvider dbManager = AppBootstrap.getInstance().getService(DatabaseProvider.class);
        // The migrations chain from version 1 to 3 and then from 3 to 6, which ends at version 6,
        // the schema version the database declares.
        DraftDataBase database = dbManager.createDatabase(DraftDataBase.class, "draft", currentAccount, false
                , new Migration[]{new AddLocalIdMigration(1, 3)
                , new AddErrorInfoAndUidMigration(3, 6)});
        if (database != null) {
            draftDao = database.getDraftDao();
        }
    }

    public void insert(DraftStruct draft) {
        // A null draft is ignored instead of being passed to the DAO.
        if (draft != null) {
            draftDao.insert(draft);
        }
    }

    public void delete(DraftStruct draft) {
        // The same null guard as insert; deleteAll, getAll and count have no guard and call the
        // DAO directly.
        if (draft != null) {
            draftDao.delete(draft);
        }
    }

    public void deleteAll() {
        draftDao.deleteAll();
    }

    public List<DraftStruct> getAll() {
        return draftDao.getAll();
    }

    public Integer count() {
        return draftDao.count();
    }
}
