/*
 * Main frame for users without a full account: the feed tab uses the visitor presenter with a
 * login view, and no mine page is offered. Each resume checks the account again and, once it
 * qualifies, opens the regular frame and finishes this one.
 */
package com.sina.weibochaohua.main;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.newfeed.FeedLoginView;
import com.sina.weibochaohua.feed.newfeed.VisitorFeedPresenter;
import com.sina.weibochaohua.foundation.business.base.BaseLifeCycleContract;

/**
 * 访客框架：首页为访客流（带登录引导），没有"我的"页
 */
public class VisitorFrameActivity extends MainFrameActivity {

    @Override
    protected BaseLifeCycleContract.LifeCycleInPagerPresenter createFeedPresenter() {
        return new VisitorFeedPresenter(this, new FeedLoginView(this));
    }

    @Override
    protected boolean hasMinePage() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from a sign-in opened over this frame (login cell, Post): the user's frame takes its place
        if (LoginUtils.isTypeTwoAccount()) {
            RouterManager.getInstance().routeToPath("/main/frame").navigate(this);
            finish();
        }
    }
}
