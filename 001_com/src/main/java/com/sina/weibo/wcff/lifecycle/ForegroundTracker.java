package com.sina.weibo.wcff.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * This class track which app of this application is in the foreground or
 * background
 * 
 */
public class ForegroundTracker {

    /**
     * Created lazily by getInstance() with no synchronization, so the first call is expected on a
     * single thread, normally the main thread.
     */
    private static ForegroundTracker instance;
    public LifecycleCallbacks lifecycleCallbacks;
    private List<ForegroundListener> listeners = new ArrayList<ForegroundListener>();
    private Context appContext;

    private ForegroundTracker() {

    }

    /**
     * Getting the instance of this class
     * 
     * @return The instance of tracker
     */

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    /**
     * Register the tracker to framework
     * 
     * @param coreApplication
     *            the application to track
     */
    public void register(Application coreApplication) {
        appContext = coreApplication.getApplicationContext();
        // Each call makes a fresh callbacks object with counts of zero. A second register call
        // would leave the earlier one registered, and both would then notify listeners.
        lifecycleCallbacks = new LifecycleCallbacks();
        coreApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Add the foreground or background listener
     * 
     * @param listener
     *            the listener to notify the foreground/background changes
     */
    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

   /**
    * Remove the foreground or background listener
    * 
    * @param listener
    *            the listener to remove
    */
    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run in the order they were added. A listener that adds or removes listeners from
     * inside its callback breaks the iteration over the ArrayList with a
     * ConcurrentModificationException.
     */
    private void notifyForeground() {
        for (ForegroundListener l : listeners) {
            if (l != null) {
                l.onForeground();
            }
        }
    }

    private void notifyBackground() {
        for (ForegroundListener l : listeners) {
            if (l != null) {
                l.onBackground();
            }
        }
    }

   /**
    * Check if any app of this application is in the foreground
    * 
    * @return true - if any app of this application is in the foreground;
    *         false - otherwise
    */
    public boolean isForeground() {
        // Until register() has run there are no counts, so the app reports background and zero
        // activities.
        if (lifecycleCallbacks == null) {
            return false;
        }
        return lifecycleCallbacks.isStarted();
    }

    /**
     * Get the number of activity of this application are in the background or foreground
     * @return the number of activity
     */
    public int getActivityCount() {
        if (lifecycleCallbacks == null) {
            return 0;
        }
        return lifecycleCallbacks.getCreatedCount();
    }

    /**
     * Counts activities across the whole application. Foreground means at least one activity sits
     * between onStart and onStop. The created count covers activities between onCreate and
     * onDestroy, whether visible or not.
     */
    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private int startedCount = 0;
        private int createdCount = 0;
        private boolean started;

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdCount++;
        }

        public void onActivityStarted(Activity activity) {
            // When one activity starts another, the new one starts before the old one stops, so
            // the count stays above zero. Listeners therefore get no background/foreground pair
            // during in-app navigation.
            startedCount++;
            if (!started) {
                started = true;
                notifyForeground();
            }
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Only the transition to exactly zero notifies. The count assumes every stop matches
            // an earlier start seen by this callback, so registering after an activity has already
            // started would drive it negative.
            if (startedCount == 0) {
                started = false;
                notifyBackground();
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            createdCount--;
        }

        /**
         * Whether at least one activity of this application is started
         *
         * @return true if an activity is started; false otherwise
         * 
         */
        public boolean isStarted() {
            return started;
        }

        /**
         * Getting the created count of this application
         * @return the created count
         */
        public int getCreatedCount() {
            return createdCount;
        }
    }
}
