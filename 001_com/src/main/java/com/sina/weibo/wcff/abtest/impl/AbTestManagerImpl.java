/*
 * Fronts the ABEngine library: each operation looks up the engine core for the current user id and
 * calls one of its methods. init must run first, since it starts ABEngine with the system context
 * and fetches the AccountManager that getUserId reads. Before init, every other call fails on a
 * null manager. clear calls onStart, reset calls onError and refresh calls onComplete.
 */
package com.sina.weibo.wcff.abtest.impl;

import android.text.TextUtils;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.abtest.AbTestManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.weibo.abtest.ABEngine;
import com.weibo.abtest.net.ABTestCallback;

import java.util.Map;

/**
 * ABTest管理接口
 */
public class AbTestManagerImpl implements AbTestManager {

    private AppContext appContext;
    private AccountManager accountManager;

    /**
     * 初始化
     */
    @Override
    public void init() {
        ABEngine.init(appContext.getSysContext());
        accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
    }

    private String getUserId() {
        // Used when no user is signed in or the uid is empty, so all such calls pass this same id.
        String uid = "defualt_uid";
        User user = accountManager.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            uid = user.getUid();
        }
        return uid;
    }

    public AbTestManagerImpl(AppContext mAppContext) {
        this.appContext = mAppContext;
    }

    @Override
    public Map<String, String> getConfigs() {
        ABTestCallback abEngine = com.weibo.abtest.ABEngine.getCore(getUserId());

        return abEngine.getAll();
    }

    /**
     * 要求重新请求网络配置
     */
    @Override
    public void refresh() {
        ABTestCallback abEngine = com.weibo.abtest.ABEngine.getCore(getUserId());

        // No page exists here, so a FallbackPageContext supplies the context the builder needs for
        // its request parameters, which are handed to the core together with true.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(appContext));
        abEngine.onComplete(true, builder.getParams());
    }

    /**
     * 清除配置
     */
    @Override
    public void clear() {
        ABTestCallback abEngine = com.weibo.abtest.ABEngine.getCore(getUserId());
        abEngine.onStart();
    }

    /**
     * 自定义配置数据
     */
    @Override
    public void setConfig(String field, String value) {
        ABTestCallback abEngine = com.weibo.abtest.ABEngine.getCore(getUserId());
        abEngine.save(field, value);
    }

    @Override
    public void reset() {
        ABTestCallback abEngine = com.weibo.abtest.ABEngine.getCore(getUserId());
        abEngine.onError();
    }

}
