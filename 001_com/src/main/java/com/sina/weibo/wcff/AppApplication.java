package com.sina.weibo.wcff;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.push.listener.PushEventListener;
import com.sina.weibo.wcff.service.AppService;
import com.sina.weibo.wcff.service.AppServiceRegistry;
import com.sina.weibo.wcff.service.MainService;

/**
 * Application that doubles as the AppContext; app-level services run through MainService, selected
 * by the "app_service_action" extra.
 */
public class AppApplication extends Application implements AppContext {
    @Override
    public Application getSysApplication() {
        return this;
    }

    @Override
    public Context getSysApplicationContext() {
        return getApplicationContext();
    }

    @Override
    public Context getSysContext() {
        return getBaseContext();
    }

    @Override
    public AppContext getAppContext() {
        // This is the context held by AppBootstrap, which need not be this Application.
        return AppBootstrap.getInstance().getAppContext();
    }

    @Override
    public AppBootstrap getAppCore() {
        return AppBootstrap.getInstance();
    }

    /**
     * 注册 APP 级别 Service
     *
     * @param serviceAction serviceAction
     * @param appService    appService
     */
    public void registerAppService(String serviceAction, AppService appService) {
        AppServiceRegistry.register(serviceAction, appService);
    }

    /**
     * 反注册 APP 级别 Service
     *
     * @param serviceAction serviceAction
     */
    public void unRegisterAppService(String serviceAction) {
        AppServiceRegistry.unregister(serviceAction);
    }

    /**
     * 开始 APP 级别 Service
     *
     * @param serviceAction serviceAction
     * @param initArgs      初始化数据
     */
    @Override
    public void startAppService(String serviceAction, Bundle initArgs) {
        Intent intent = new Intent(getApplicationContext(), MainService.class);
        intent.putExtra("app_service_action", serviceAction);
        // A method code of 0 means start and 1 means stop; MainService tells the two requests
        // apart by this extra.
        intent.putExtra("app_service_method", 0);
        if (initArgs != null) {
            // initArgs are merged after the two keys, so an initArgs entry with the same key
            // replaces "app_service_action" or "app_service_method".
            intent.putExtras(initArgs);
        }
        startService(intent);
    }

    /**
     * 停止 APP 级别 Service
     *
     * @param serviceAction serviceAction
     */
    public void stopAppService(String serviceAction) {
        Intent intent = new Intent(getApplicationContext(), MainService.class);
        intent.putExtra("app_service_action", serviceAction);
        intent.putExtra("app_service_method", 1);
        // The request is delivered to onStartCommand with its extras, where method code 1 selects stop.
        startService(intent);
    }

    /**
     * 注册 APP 级别的推送事件监听器
     *
     * @param pushEventListener 事件监听者
     */
    public void registerAppPushListener(PushEventListener pushEventListener) {
        // Push listeners are stored as AppBootstrap state listeners, so they live as long as that
        // singleton.
        getAppCore().addStateListener(pushEventListener);
    }

    /**
     * 反注册 APP 级别的推送事件监听器
     *
     * @param pushEventListener 事件监听者
     */
    public void unRegisterAppPushListener(PushEventListener pushEventListener) {
        getAppCore().removeStateListener(pushEventListener);
    }

}
