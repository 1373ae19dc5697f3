/*
 * Gives each app service a PageContext in which the service itself is the context and
 * application-wide objects come from the bootstrap singleton. onStartCommand stores the statistics
 * carried by each start intent, and getStackStatistics returns them until the next start command
 * replaces them, or null before the first. Activities launched from here get a freshly built
 * statistics stack, and requests to other app services go to MainService as start commands.
 */
package com.sina.weibo.wcff.base;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibo.wcff.service.MainService;
import com.sina.weibo.wcff.statistics.StatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StatisticsBundleHelper;

/**
 * This class is the base class of the all services of this application
 * 
 *
 */
public abstract class BaseService extends Service implements PageContext {
    private StackStatisticsInfo stackStatistics;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the default start handling, so the stored statistics belong to the most
        // recent start intent; the return value is the framework default.
        stackStatistics = StatisticsBundleHelper.getStatisticsFromIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public Application getSysApplication() {
        return getApplication();
    }

    @Override
    public Context getSysApplicationContext() {
        return getApplicationContext();
    }
    
    /* (non-Javadoc)
     * @see com.sina.weibo.wcff.PageContext#getContext()
     */
    @Override
    public Context getContext() {
        return this;
    }
    
    @Override
    public void injectExtras(Bundle bundle) {
        StatisticsBundleHelper.putStatisticsIntoBundle(bundle, getStatisticsStack());
    }
    
    @Override
    public Activity getActivity() {
        // A service has no activity, so callers that ask a service context for one get this
        // exception instead of null.
        throw  new UnsupportedOperationException("The service unsupported this operation!");
    }

    @Override
    public Context getSysContext() {
        return this;
    }

    @Override
    public AppContext getAppContext() {
        return AppBootstrap.getInstance().getAppContext();
    }

    @Override
    public AppBootstrap getAppCore() {
        return AppBootstrap.getInstance();
    }

    @Override
    public StatisticsInfo getStatisticsInfo() {
        return StatisticsBundleHelper.createSessionStatistics(this);
    }

    @Override
    public StackStatisticsInfo getStatisticsStack() {
        return StatisticsBundleHelper.createStackStatistics(this);
    }

    @Override
    public StackStatisticsInfo getStackStatistics() {
        return stackStatistics;
    }

    @Override
    public void attachStatistics(Intent intent) {
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        super.startActivity(intent);
    }

    @Override
    public void attachStatisticsForResult(Intent intent, int requestCode) {
        // A service cannot receive activity results, so requestCode is not used and the launch is
        // a plain startActivity.
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        super.startActivity(intent);
    }

    @Override
    public void startAppService(String action, Bundle bundle) {
        // Same request shape as in BaseActivity: the action name and method 0 are set first, then
        // the caller's bundle is merged, and its keys can replace them.
        Intent startIntent = new Intent(BaseService.this, MainService.class);
        startIntent.putExtra("app_service_action", action);
        startIntent.putExtra("app_service_method", 0);
        if (bundle != null) {
            startIntent.putExtras(bundle);
        }
        startService(startIntent);
    }

    @Override
    public void handleError(Throwable throwable) {
        // by default the error will do nothing and return to it's caller
    }

    @Override
    public SessionLog getLogger() {
        return null;
    }
}
