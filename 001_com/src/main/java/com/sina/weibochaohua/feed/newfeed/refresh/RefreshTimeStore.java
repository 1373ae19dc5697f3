/*
 * Stores the last feed refresh time for each user and container in a shared preferences file, and
 * tells whether three hours or more have passed since then. The uid is read once in the
 * constructor, so an existing instance does not see a later account switch.
 */
package com.sina.weibochaohua.feed.newfeed.refresh;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.storage.StorageManager;

/**
 * 自动刷新检查
 * 1.按用户和containerId存储刷新时间，单位：ms
 */
public class RefreshTimeStore {
    private PageContext context;
    private SharedPreferences preferences;
    /**
     * Stays "invalid" when no user is logged in, so all logged-out refreshes share one key per
     * container.
     */
    private String currentUid = "invalid";

    public RefreshTimeStore(PageContext context){
        this.context = context;
        this.preferences = this.context.getAppCore().getManager(StorageManager.class).getSharedPreferences("flow_auto_refresh");
        AccountManager accountManager = context.getAppCore().getManager(AccountManager.class);
        User user = accountManager.getCurrentUser();
        if(null != user) {
            this.currentUid = user.getUid();
        }
    }

    public boolean isRefreshDue(String containerId){
        boolean ret = false;
        if(!TextUtils.isEmpty(this.currentUid) && !TextUtils.isEmpty(containerId)){
            long nowTs = System.currentTimeMillis();
            long lastRefreshTs = getLastRefreshTime(containerId);
            // 3小时
            if(Math.abs(lastRefreshTs - nowTs) >= 10800000L) {
                ret = true;
            }
        }
        return ret;
    }

    public long getLastRefreshTime(String containerId){
        String key = buildKey("refresh_time",this.currentUid,containerId);
        return this.preferences.getLong(key,0L);
    }

    public void saveRefreshTime(String containerId){
        long nowTs = System.currentTimeMillis();
        String key = buildKey("refresh_time",this.currentUid,containerId);
        this.preferences.edit().putLong(key,nowTs).commit();
    }

    /**
     * For example, uid 42 and container c1 give the key refresh_time_42_c1.
     */
    private static String buildKey(String prefix,String uid,String containerId){
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append("_").append(uid).append("_").append(containerId);
        return sb.toString();
    }
}
