package com.sina.weibo.wcff.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountStateDispatcher;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.lifecycle.ForegroundListener;
import com.sina.weibo.wcff.lifecycle.ForegroundTracker;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibo.wcff.service.AppService;
import com.sina.weibo.wcff.statistics.StatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StatisticsBundleHelper;

/**
 * This base component class should be the super class of all components. It
 * integrate some default implemented interfaces.
 * 
 * @see AppService
 * @see PageContext
 * 
 * 
 */
public abstract class BaseComponent implements PageContext, AppService {

    /**
     * Only set by handleAction. It stays null until the first action arrives and is replaced by
     * each later one.
     */
    private StackStatisticsInfo stackStatistics;
    private boolean active;
    protected AppContext context;

    public BaseComponent(AppContext context) {
        this.context = context;
    }

    @Override
    public void start() {
        this.active = true;
    }

    @Override
    public boolean isStarted() {
        return active;
    }

    @Override
    public int handleAction(String action, Bundle bundle) {
        // Every action overwrites the statistics with those from its bundle, and 0 is always
        // returned.
        stackStatistics = StatisticsBundleHelper.getStatisticsFromBundle(bundle);
        return 0;
    }

    @Override
    public void stop() {
        this.active = false;
    }

    @Override
    public Application getSysApplication() {
        return context.getSysApplication();
    }

    @Override
    public Context getSysApplicationContext() {
        return context.getSysApplicationContext();
    }

    @Override
    public Context getSysContext() {
        return context.getSysContext();
    }

    @Override
    public AppContext getAppContext() {
        // Reads the app context from the bootstrap singleton rather than from the context passed
        // to the constructor.
        return AppBootstrap.getInstance().getAppContext();
    }

    @Override
    public AppBootstrap getAppCore() {
        return context.getAppCore();
    }

    @Override
    public void startAppService(String action, Bundle bundle) {
        context.startAppService(action, bundle);
    }

    /**
     * Add the listener for the lifecycle information of applications belonging
     * to this app
     * 
     * @see ForegroundListener
     * 
     * @param listener
     *            the listener to receive the lifecycle callbacks
     */
    public void addForegroundListener(ForegroundListener listener) {
        ForegroundTracker.getInstance().addListener(listener);
    }

    /**
     * Remove the listener for lifecycle information of applications belonging
     * to this app
     * 
     * @param listener
     *            the listener to be uninstalled
     */
    public void removeForegroundListener(ForegroundListener listener) {
        ForegroundTracker.getInstance().removeListener(listener);
    }

    /**
     * Add the listener for account service
     * 
     * @see AccountStateListener
     * 
     * @param listener
     *            the listener to be installed
     */
    public void addAccountListener(AccountStateListener listener) {
        AccountStateDispatcher.getInstance().addListener(listener);
    }

    /**
     * Remove the listener for account service
     * 
     * @param listener
     *            the listener to be uninstalled
     */
    public void removeAccountListener(AccountStateListener listener) {
        AccountStateDispatcher.getInstance().removeListener(listener);
    }
    
    /* (non-Javadoc)
     * @see com.sina.weibo.wcff.PageContext#getContext()
     */
    @Override
    public Context getContext() {
        return context.getSysContext();
    }

    @Override
    public void injectExtras(Bundle bundle) {
        StatisticsBundleHelper.putStatisticsIntoBundle(bundle, getStatisticsStack());
    }

    /**
     * A component has no activity, so callers must handle null.
     */
    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void attachStatistics(Intent intent) {
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        // startActivity is called on the host context. If that is not an activity context,
        // FLAG_ACTIVITY_NEW_TASK is added so that Android accepts the launch.
        Context sysContext = context.getSysContext();
        if (!(sysContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sysContext.startActivity(intent);
    }

    @Override
    public void attachStatisticsForResult(Intent intent, int requestCode) {
        // The request code is ignored and a plain startActivity is used, so no result is ever
        // delivered.
        attachStatistics(intent);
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
    public void handleError(Throwable throwable) {
        // by default the error will do nothing and return to it's caller
    }

    @Override
    public SessionLog getLogger() {
        // no session log by default
        return null;
    }
}
