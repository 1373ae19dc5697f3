/*
 * Sets up the application at process start. Every process gets crash reporting, common utilities,
 * a logger with all output turned off, debug mode off, and the custom Gson type adapters. Only the
 * main process then goes on to install the Atlas class-not-found callback, the router table, the
 * update services, foreground tracking, AppBootstrap, the config-driven log switch, the
 * foreground/background listener, the image manager, the extra card factory and statistics.
 * initLogSwitch and the foreground listener look up services from AppBootstrap, so
 * AppBootstrap.initialize runs before the log switch and before the listener is registered.
 */
package com.sina.weibochaohua;

import android.support.v7.app.AppCompatDelegate;
import android.taobao.atlas.framework.Atlas;

import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.sina.weibo.router.Interceptor;
import com.sina.weibo.router.RouterConfigurations;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.WcfcConfig;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.ProjectConfig;
import com.sina.weibo.wcff.config.update.ConfigUpdateController;
import com.sina.weibo.wcff.dynamicload.update.ResourceUpdateComponent;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.lifecycle.ForegroundTracker;
import com.sina.weibo.wcff.process.ProcessUtils;
import com.sina.weibo.wcff.push.PushManager;
import com.sina.weibochaohua.bundle.BundleInterceptor;
import com.sina.weibochaohua.card.CardFactory;
import com.sina.weibochaohua.card.CardFactory2;
import com.sina.weibochaohua.foundation.BaseApplication;
import com.sina.weibochaohua.foundation.utils.AppForegroundMonitor;
import com.sina.weibochaohua.foundation.utils.PushActivationReporter;
import com.sina.weibochaohua.foundation.notification.NotificationHelper;
import com.sina.weibochaohua.foundation.router.PrimaryRouteInterceptor;
import com.sina.weibochaohua.foundation.router.RouteTable;
import com.sina.weibochaohua.foundation.router.SecondaryRouteInterceptor;
import com.sina.weibochaohua.messagebox.adapter.UnreadHelper;
import com.sina.weibochaohua.sdk.json.ActionLogAdapterFactory;
import com.sina.weibochaohua.sdk.json.PicInfosAdapterFactory;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class WeiboApplication extends BaseApplication {
    static {
        // Runs in the static initializer, so AppCompat can inflate vector drawables from resources
        // before any activity is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crashlytics is started first, so that failures later in onCreate can be reported.
        Fabric.with(this, new Crashlytics());

        CommonUtils.init(getApplicationContext());
        //初始化log
        Logger.getInstance()
                .setLogEnabled(false)
                .setFileLogEnabled(false)
                .setUploadLogEnabled(false)
                .setLogType(1);
        // Logging starts fully off. In the main process, initLogSwitch may later turn console
        // logging back on from project config, but file and upload logging stay as set here.
        WcfcConfig.debugMode = false;

        // The Gson adapters are set up outside the main-process check, so every process parses
        // JSON with the same factories.
        initGsonConfig();

        // Other processes stop here and get only crash reporting, logging settings and Gson setup.
        if (ProcessUtils.isMainProcess(this)) {
            // Glide stores its request on views under this tag id, so the id is set before
            // ImageManager starts any image loading.
            ViewTarget.setTagId(R.id.tag_glide);
            //application host class not found 的处理器
            Atlas.getInstance().setClassNotFoundInterceptorCallback(new BundleInterceptor());
            //初始化路由配置表
            initRouterConfig();
            // 初始化服务
            registerAppService("CONFIG_UPDATE", new ConfigUpdateController(this));
            //注册远端更新控制Service
            registerAppService("DYNAMIC_RESOURCE_UPDATE", new ResourceUpdateComponent(this));

            ForegroundTracker.getInstance().register(this);
            AppBootstrap.getInstance().initialize(this);
            initLogSwitch();

            registerAppFrontBackHelper();

            Logger.log("start_trace", "WeiboApplication onCreate");

            ImageManager.init(getApplicationContext());
            registerExtCard();

            StatisticsLogger.initStatistics(getAppCore());
        }
    }


    /**
     * On foreground, this disables the notification ticker, disconnects the push connection and
     * starts the activation report. On background, it re-enables the ticker and sets the app badge
     * to the total unread count.
     */
    private void registerAppFrontBackHelper() {
        AppForegroundMonitor helper = new AppForegroundMonitor();
        helper.registerListener(this, new AppForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                NotificationHelper.getInstance().setTickerEnabled(false);
                PushManager pushManager = AppBootstrap.getInstance().getService(PushManager.class);
                pushManager.disconnect();
                PushActivationReporter.startActivationReport(new FallbackPageContext(WeiboApplication.this));
            }

            @Override
            public void onBackground() {
                NotificationHelper.getInstance().setTickerEnabled(true);
                NotificationHelper.setBadgeCount(WeiboApplication.this, UnreadHelper.getTotalUnread(WeiboApplication.this));
            }
        });
    }

    /**
     * Builds the router configuration from the static route table plus the primary and secondary
     * interceptors, applied to every route. It then installs this configuration on the shared
     * RouterManager.
     */
    private void initRouterConfig() {
        List<Interceptor> globalInterceptors = new ArrayList<>();
        globalInterceptors.add(new PrimaryRouteInterceptor());
        globalInterceptors.add(new SecondaryRouteInterceptor());
        RouterConfigurations configurations = new RouterConfigurations.Builder()
                .addRoutes(RouteTable.getRoutes())
                .addInterceptors(globalInterceptors)
                .build();
        RouterManager.getInstance().setConfigurations(configurations);
    }

    /**
     * Reads the project config on an AsyncTaskManager worker instead of the startup thread. Until
     * the task runs, console logging stays disabled as set in onCreate.
     */
    private void initLogSwitch() {
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ConfigProvider configProvider = AppBootstrap.getInstance().getService(ConfigProvider.class);
                // Only console logging follows the config flag; file and upload logging are left
                // as onCreate set them.
                ProjectConfig config = (ProjectConfig) configProvider.getConfig(1);
                boolean logEnabled = config.isLogEnabled();

                Logger.getInstance()
                        .setLogEnabled(logEnabled);
            }
        });
    }

    /**
     * 初始Gson
     */
    private void initGsonConfig() {
        // The factory list is typed as Object because GsonUtils.init takes a List of Object.
        List<Object> typeAdapterFactoryList = new ArrayList<>();

        typeAdapterFactoryList.add(new PicInfosAdapterFactory());
        typeAdapterFactoryList.add(new ActionLogAdapterFactory());

        GsonUtils.init(typeAdapterFactoryList);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Passes the system memory-trim level on to the image manager so that it can shrink its
        // caches.
        ImageManager.trimMemory(level);
    }

    /**
     * 注册拓展卡片
     */
    private void registerExtCard() {
        // Adds CardFactory2 to the shared CardFactory so that its card types can be built as well.
        CardFactory.getInstance().addCardFactory(new CardFactory2());
    }
}
