package com.sina.weibo.wcff;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibo.wcff.statistics.StatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.statistics.basic.StatisticsBundleHelper;

/**
 * Stands in as a PageContext where no page exists, built over an AppContext. Application, context,
 * core and service calls are forwarded to that AppContext. Page-only parts return null or do
 * nothing, and the logger throws. Activity launches go through the wrapped system context, and the
 * statistics attached to them come from getStatisticsStack, which here always returns null.
 */
public class FallbackPageContext implements PageContext {

    /**
     * Never checked for null, so every forwarded call depends on it being supplied.
     */
    private AppContext appContext;

    public FallbackPageContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public SessionLog getLogger() {
        // Callers must not ask this context for a logger; every call throws.
        throw new UnsupportedOperationException("unsupported");
    }

    @Override
    public StackStatisticsInfo getStackStatistics() {
        return null;
    }

    @Override
    public Application getSysApplication() {
        return appContext.getSysApplication();
    }

    @Override
    public Context getSysApplicationContext() {
        return appContext.getSysApplicationContext();
    }

    @Override
    public Context getSysContext() {
        return appContext.getSysContext();
    }

    /**
     * Returns whatever the wrapped context reports as its AppContext, not the wrapped object
     * itself.
     */
    @Override
    public AppContext getAppContext() {
        return appContext.getAppContext();
    }

    @Override
    public AppBootstrap getAppCore() {
        return appContext.getAppCore();
    }

    @Override
    public Context getContext() {
        // Same context as getSysContext, so the launch methods below treat it as an Activity only
        // when that context is one.
        return appContext.getSysContext();
    }

    @Override
    public void injectExtras(Bundle bundle) {
        // The stack handed over is always the null from getStatisticsStack.
        StatisticsBundleHelper.putStatisticsIntoBundle(bundle, getStatisticsStack());
    }

    @Override
    public void attachStatistics(Intent intent) {
        StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
        // Starts through the system context; from a non-Activity context FLAG_ACTIVITY_NEW_TASK
        // is added so that Android accepts the launch.
        Context context = appContext.getSysContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void attachStatisticsForResult(Intent intent, int requestCode) {
        // A context built on an Activity starts for the result; a non-Activity context cannot, so
        // there requestCode is ignored and no result ever comes back.
        Context context = appContext.getSysContext();
        if (context instanceof Activity) {
            StatisticsBundleHelper.putStatisticsIntoIntent(intent, getStatisticsStack());
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        // Falls back to a plain launch, which attaches the statistics and adds the new-task flag.
        attachStatistics(intent);
    }

    @Override
    public void startAppService(String serviceName, Bundle params) {
        appContext.startAppService(serviceName, params);
    }

    @Override
    public StatisticsInfo getStatisticsInfo() {
        return null;
    }

    @Override
    public StackStatisticsInfo getStatisticsStack() {
        return null;
    }

    /**
     * Errors are swallowed: nothing is logged or rethrown.
     */
    @Override
    public void handleError(Throwable throwable) {
    }

}
