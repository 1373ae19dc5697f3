/*
 * Fetches the home timeline from the network and parses it into a FeedFlowStruct. Before the
 * request it attempts a login when the account manager reports state 0. It then converts the
 * FeedLoadParam given at construction into a Bundle of body parameters. The request uses execute
 * rather than the executeCached call used by the operation tasks, and the response message is
 * handed to FeedFlowStruct.parse. Any throwable is printed and stored in the error field, leaving
 * the result null.
 */
package com.sina.weibochaohua.feed.newfeed.task;

import android.os.Bundle;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.login.LoginRequestFactory;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;
import com.sina.weibochaohua.feed.newfeed.param.FeedLoadParam;
import com.sina.weibochaohua.feed.newfeed.refresh.LoadParamConverter;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;

public class HomeTimelineTask extends RunningContextTask {

   /**
    * Load parameters supplied per task; they are converted into request body fields each time
    * doInBackground runs.
    */
   private FeedLoadParam loadParam;

    public HomeTimelineTask(PageContext context, ResultCallback callBack,FeedLoadParam feedLoadParam) {
        super(context, callBack);
        loadParam = feedLoadParam;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        FeedFlowStruct feedFlowStruct = null;
        try {
            PageContext context = (PageContext) contextRef.get();
            AccountManager accountManager = context.getAppCore().getService(AccountManager.class);
            if (accountManager.getLoginState() == 0) { //未登录
                RequestImpl requestImpl = LoginRequestFactory.create(context.getAppContext());
                // Login is attempted before the request is built, so the timeline call is made for
                // a signed-in account.
                accountManager.login(requestImpl);
            }
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder((PageContext) contextRef.get()).resetRequestType()
                    .setHostCode(1007)
                    .setUrl("https://chaohua.weibo.cn/home/timeline");
            Bundle bundle = LoadParamConverter.toBundle(loadParam);
            // Every entry of the converted bundle becomes a body parameter of the request.
            builder.addBodyParams(bundle);

            NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
            Response response = netWorkManager.execute(builder.build());
            // Parsing happens on the background thread, so the result is a ready structure; a
            // parse failure lands in the catch and leaves the result null.
            feedFlowStruct = FeedFlowStruct.parse(response.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            error = e;
        }
        return feedFlowStruct;
    }
}
