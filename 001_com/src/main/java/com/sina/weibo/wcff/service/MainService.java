/*
 * Android service that hosts every registered AppService. onCreate starts all of them. Each start
 * command looks one up by its action extra and either forwards the action or stops the service.
 * onDestroy stops whatever is still registered.
 */
package com.sina.weibo.wcff.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.sina.weibo.wcff.base.BaseService;

import java.util.Collection;
import java.util.Map;

public class MainService extends BaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, AppService> mAppServices = AppServiceRegistry.getAll();
        Collection<AppService> services = mAppServices.values();
        for (AppService appService : services) {
            appService.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is dispatched.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String appServiceAction = intent.getStringExtra("app_service_action");
        // A missing method extra defaults to 0, so an intent carrying only the action forwards it
        // to handleAction.
        int method = intent.getIntExtra("app_service_method", 0);
        // An unknown or missing action gives null, which dispatch ignores.
        AppService service = AppServiceRegistry.get(appServiceAction);
        dispatch(appServiceAction, method, service, intent.getExtras());
        return super.onStartCommand(intent, flags, startId);
    }

    // method 0 forwards the action to the service, method 1 stops and unregisters it
    private void dispatch(String action, int method, AppService service, Bundle bundle) {
        if (service != null) {
            // Services registered after onCreate, or stopped elsewhere, are started lazily here.
            // As a result, a method other than 0 or 1 only starts the service.
            if (!service.isStarted()) {
                service.start();
            }
            if (method == 0) {
                service.handleAction(action, bundle);
            } else if (method == 1) {
                // Stopped here, since once unregistered it misses the stop call in onDestroy.
                service.stop();
                AppServiceRegistry.unregister(action);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Map<String, AppService> mAppServices = AppServiceRegistry.getAll();
        Collection<AppService> services = mAppServices.values();
        for (AppService appService : services) {
            appService.stop();
        }
        super.onDestroy();
    }
}
