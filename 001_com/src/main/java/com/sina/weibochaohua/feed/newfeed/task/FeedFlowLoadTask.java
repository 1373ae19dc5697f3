/*
 * Loads the cached home feed structure in the background for the current user, attempting a login
 * first when the account manager reports state 0. The structure comes from FlowStructRepository
 * keyed by the user's uid, and the status list comes from that user's StatusCache. Both must be
 * present, so a missing structure or list yields null. Any throwable is stored in the inherited
 * error field, and whatever was built before it is still returned.
 */
package com.sina.weibochaohua.feed.newfeed.task;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.login.LoginRequestFactory;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;
import com.sina.weibochaohua.feed.newfeed.refresh.FlowStructRepository;
import com.sina.weibochaohua.sdk.db.StatusCache;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.List;

public class FeedFlowLoadTask extends RunningContextTask {


    public FeedFlowLoadTask(PageContext context, ResultCallback callBack) {
        super(context, callBack);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        FeedFlowStruct feedFlowStruct = null;
        try {
            // The context is held through a reference that may have been cleared; in that case the
            // task ends with null before touching any service.
            PageContext context = (PageContext) contextRef.get();
            if(context == null) return null;
            AccountManager accountManager = context.getAppCore().getService(AccountManager.class);
            if (accountManager.getLoginState() == 0) { //未登录
                RequestImpl requestImpl = LoginRequestFactory.create(context.getAppContext());
                // Login is attempted before reading the current user, so the repository and cache
                // lookups below are keyed by that user.
                accountManager.login(requestImpl);
            }
            User user = accountManager.getCurrentUser();
            feedFlowStruct = FlowStructRepository.getInstance(user).getFlowStruct(user.getUid());
            if(null == feedFlowStruct){
                return null;
            }
            List<com.sina.weibochaohua.sdk.models.Status> blogs = StatusCache.getInstance(user).getStatuses();
            if(blogs == null || blogs.size()<0){
                return null;
            }
            // The same list object is assigned to both fields, so statuses and cachedStatuses
            // share it rather than holding separate lists.
            feedFlowStruct.statuses = blogs;
            feedFlowStruct.cachedStatuses = blogs;
        } catch (Throwable e) {
            // On failure the result is whatever was assigned before the exception: null, or a
            // structure without the cached statuses attached.
            error = e;
        }
        return feedFlowStruct;
    }
}
