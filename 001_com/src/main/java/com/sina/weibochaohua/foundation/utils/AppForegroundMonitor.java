/*
 * Reports when the app moves between foreground and background by counting started activities
 * through Application lifecycle callbacks. registerListener stores one listener and hooks the
 * callbacks. After that, only the start and stop events do any work.
 */
package com.sina.weibochaohua.foundation.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppForegroundMonitor {
    private ForegroundListener listener;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Activities started and not yet stopped, counting only starts seen after registration.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only the step from 0 to 1 signals foreground: starting A gives 1 and fires
            // onForeground, then starting B gives 2 and fires nothing.
            if (startedCount == 1 && listener != null) {
                listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Continuing that example, stopping A gives 1, and stopping B gives 0, which fires
            // onBackground.
            if (startedCount == 0 && listener != null) {
                listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    //注册应用前后台切换的监听
    public void registerListener(Application application, ForegroundListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

}
