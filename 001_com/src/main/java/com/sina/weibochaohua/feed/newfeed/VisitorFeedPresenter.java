/*
 * Extends FeedPresenter without changes, passing the page context and feed view straight to its
 * constructor.
 */
package com.sina.weibochaohua.feed.newfeed;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.feed.newfeed.interfaces.FeedContract;

/**
 * <pre>
 *     Description : 游客微博列表。
 * </pre>
 */

public class VisitorFeedPresenter extends FeedPresenter {

    public VisitorFeedPresenter(PageContext context, FeedContract.FeedView view) {
        super(context, view);
    }

}
