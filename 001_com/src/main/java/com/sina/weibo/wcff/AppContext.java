package com.sina.weibo.wcff;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;

/**
 * App 的 Context
 *
 */
public interface AppContext {

    /**
     * 获取 Application
     *
     * @return Application
     */
    Application getSysApplication();

    /**
     * 获取 AppicationContext
     *
     * @return Context
     */
    Context getSysApplicationContext();

    /**
     * 获取 Context
     *
     * @return Context
     */
    Context getSysContext();

    /**
     * 获取 AppContext
     *
     * @return AppContext
     */
    AppContext getAppContext();

    /**
     * 获取 AppBootStrap
     *
     * @return AppBootStrap
     */
    AppBootstrap getAppCore();

    /**
     * 启动 APP 级别服务
     *
     * @param serviceName 服务名
     * @param params      参数
     */
    void startAppService(String serviceName, Bundle params);

}
