package com.sina.weibochaohua.main;

import android.os.Bundle;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.foundation.AppStarter;
import com.sina.weibochaohua.foundation.base.BaseActivity;

/**
 * 启动页：启动app级service，按登录状态进入主框架或访客框架
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStarter.startServices(this);
        String path = LoginUtils.isTypeTwoAccount() ? "/main/frame" : "/main/visitorframe";
        RouterManager.getInstance().routeToPath(path).navigate(this);
        finish();
    }
}
