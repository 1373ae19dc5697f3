/*
 * Per-user cache of Status objects, backed by the status table of that user's main database.
 * getInstance keeps one shared instance and replaces it when a user with a different uid asks for
 * it. Each method converts between Status and StatusRef and delegates the database work to
 * StatusDao.
 */
package com.sina.weibochaohua.sdk.db;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.StatusRef;

import java.util.ArrayList;
import java.util.List;

public class StatusCache {
    private StatusDao statusDao;

    /**
     * These fields are static, so only the cache of the most recently requested user is held, and
     * switching users drops the earlier instance.
     */
    private static User cachedUser;
    private static StatusCache instance;

    public static synchronized StatusCache getInstance(User user) {
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            throw new IllegalArgumentException("User null");
        }
        // A new instance, which opens that user's database, is built only when none exists or the
        // uid differs. The same uid returns the existing instance even when a different User
        // object is passed.
        if (instance == null || cachedUser == null
                || !user.getUid().equals(cachedUser.getUid())) {
            instance = new StatusCache(user);
            cachedUser = user;
        }
        return instance;
    }


    private StatusCache(User user) {
        MainDataBase database = DatabaseProvider.getInstance().openDatabase(user);
        statusDao = database.getStatusDao();
    }


    /**
     * Get all cached statuses.
     * @return Null if nothing cached.
     */
    public List<Status> getStatuses() {
        // Rows whose wrapper or decoded status is null are skipped, so two rows with one null
        // status give a list of one. If every row is skipped, the result is an empty list, not
        // null.
        List<StatusRef> statusWrappers = statusDao.loadAll();
        List<Status> statuses = null;
        if (statusWrappers != null && statusWrappers.size() > 0) {
            statuses = new ArrayList<>();
            for(StatusRef statusWrapper : statusWrappers) {
                if (statusWrapper != null && statusWrapper.getStatus() != null) {
                    statuses.add(statusWrapper.getStatus());
                }
            }
        }
        return statuses;
    }


    /**
     * Save all statuses. Null or empty lists are ignored.
     */
    public void saveStatuses(List<Status> statuses) {
        if (statuses != null && statuses.size() > 0) {
            List<StatusRef> statusWrappers = new ArrayList<>();
            for (Status status : statuses) {
                // Each status is wrapped as it is; null elements are not filtered out here.
                statusWrappers.add(new StatusRef(status));
            }
            // saveAll inserts with replace, so a status whose id is already stored overwrites that
            // row.
            statusDao.saveAll(statusWrappers);
        }
    }


    public void saveStatus(Status status) {
        // A null status, or one with an empty id, is ignored without error.
        if (status != null && !TextUtils.isEmpty(status.id)) {
            statusDao.save(new StatusRef(status));
        }
    }


    public void clear() {
        // Removes every row of the status table, and this cache instance stays usable afterwards.
        statusDao.deleteAll();
    }

}
