/*
 * Starts the two app-level services by key, statistics first; the keys must match those
 * BaseApplication registers.
 */
package com.sina.weibochaohua.foundation;

import com.sina.weibo.wcff.PageContext;

public class AppStarter {
    /**
     * 启动所有app级service
     */
    public static void startServices(PageContext context){
        context.startAppService(APP_SERVICE_STATISTICS, null);
        context.startAppService(APP_COMMONSERVICE, null);
    }

    public static final String APP_SERVICE_STATISTICS = "STATISTICS";
    public static final String APP_COMMONSERVICE = "COMMON";
}
