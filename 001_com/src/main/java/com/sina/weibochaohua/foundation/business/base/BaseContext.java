/*
 * Adapts a PageContext into a BaseWeiboContext by forwarding most calls to the wrapped page and
 * adding statistics and service lookup on top. StatisticsBundleHelper builds the statistics
 * objects from this object itself. Every launch or extras injection first writes the stack
 * statistics into the Intent or Bundle. Each instance also owns a lazily created ServiceRegistry
 * and keeps the Fragment handed to it by the pager fragments' setPresenter.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibo.wcff.statistics.StatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StatisticsBundleHelper;
import com.sina.weibochaohua.foundation.business.impl.ServiceRegistry;
import com.sina.weibochaohua.foundation.business.api.ServiceProvider;

/**
 * 扩充Context 两个方法
 */

public class BaseContext implements BaseWeiboContext {
    /**
     * The wrapped page; every forwarding method dereferences it, so those calls need a non-null
     * constructor argument.
     */
    private PageContext weiboContext;
    /**
     * Created on the first getServiceProvider call, not in the constructor.
     */
    private ServiceProvider serviceProvider;
    /**
     * Set by MVPLCInPagerFragment and MVPLCLazyFragment when a presenter is attached to them.
     */
    private Fragment fragment;

    public BaseContext(PageContext context) {
        weiboContext = context;
    }

    public PageContext getWeiboContext() {
        return weiboContext;
    }

    @Override
    public StatisticsInfo getStatisticsInfo() {
        // Built fresh on each call from this context rather than cached.
        return StatisticsBundleHelper.createSessionStatistics(this);
    }

    @Override
    public StackStatisticsInfo getStatisticsStack() {
        return StatisticsBundleHelper.createStackStatistics(this);
    }

    @Override
    public Activity getActivity() {
        return weiboContext.getActivity();
    }

    @Override
    public Context getContext() {
        return weiboContext.getSysContext();
    }

    @Override
    public void injectExtras(Bundle bundle) {
        // Writes the same stack statistics that attachStatistics puts into launch Intents.
        StatisticsBundleHelper.putStatisticsIntoBundle(bundle, getStatisticsStack());
    }

    @Override
    public SessionLog getLogger() {
        return weiboContext.getLogger();
    }

    @Override
    public StackStatisticsInfo getStackStatistics() {
        return weiboContext.getStackStatistics();
    }

    @Override
    public void handleError(Throwable e) {
        weiboContext.handleError(e);
    }

    /**
     * The first call creates a ServiceRegistry and later calls return that same one, so services
     * registered through one BaseContext are not visible through another.
     */
    public ServiceProvider getServiceProvider() {
        if (serviceProvider == null) {
            serviceProvider = new ServiceRegistry();
        }
        return serviceProvider;
    }

    @Override
    public Application getSysApplication() {
        return weiboContext.getSysApplication();
    }

    @Override
    public Context getSysApplicationContext() {
        return weiboContext.getSysApplicationContext();
    }

    @Override
    public Context getSysContext() {
        return weiboContext.getSysContext();
    }

    @Override
    public AppContext getAppContext() {
        return weiboContext.getAppContext();
    }

    @Override
    public AppBootstrap getAppCore() {
        return weiboContext.getAppCore();
    }

    @Override
    public void attachStatistics(Intent intent) {
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        // Started from the page's system Context, which may not be an Activity; then
        // FLAG_ACTIVITY_NEW_TASK is added so that Android accepts the launch.
        Context sysContext = weiboContext.getSysContext();
        if (!(sysContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sysContext.startActivity(intent);
    }

    @Override
    public void attachStatisticsForResult(Intent intent, int requestCode) {
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        // Unlike attachStatistics there is no fallback for a non-Activity context: the launch goes
        // through the page's Activity so that the result comes back to it.
        weiboContext.getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void startAppService(String action, Bundle args) {
        weiboContext.startAppService(action, args);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
