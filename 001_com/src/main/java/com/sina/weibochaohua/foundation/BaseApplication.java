/*
 * Application subclass that registers the statistics and account services under the AppStarter
 * keys, so that AppStarter.startServices can later start them by name.
 */
package com.sina.weibochaohua.foundation;

import com.sina.weibo.wcff.AppApplication;
import com.sina.weibochaohua.foundation.account.UserAccountComponent;
import com.sina.weibochaohua.foundation.session.StatisticsService;

public class BaseApplication extends AppApplication {
    public BaseApplication(){
        super();
    }
    @Override
    public void onCreate(){
        super.onCreate();
        this.registerAppService(AppStarter.APP_SERVICE_STATISTICS, new StatisticsService(this));
        // The COMMON key maps to the user account component.
        this.registerAppService(AppStarter.APP_COMMONSERVICE, new UserAccountComponent(this));
    }
}
