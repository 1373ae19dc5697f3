/*
 * Abstract Room database for the main store, exposing the feed-flow and status DAOs.
 */
package com.sina.weibochaohua.sdk.db;

import com.sina.weibo.wcff.db.AppDatabase;

public abstract class MainDataBase extends AppDatabase {
    
    public abstract FeedFlowDao getFeedFlowDao();

    public abstract StatusDao getStatusDao();

}
