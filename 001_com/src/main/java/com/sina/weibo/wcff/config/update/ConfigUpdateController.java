/*
 * Every trigger ends in onForeground or onBackground, and each starts one ConfigUpdateTask with
 * flag 1 or 0 and a time in milliseconds. onForeground records a new timestamp in
 * lastForegroundTime, and onBackground sends that same stored value. The listeners are registered
 * in start and removed in stop, so callbacks reach this controller only between those two calls.
 */
package com.sina.weibo.wcff.config.update;

import android.os.Bundle;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseComponent;
import com.sina.weibo.wcff.lifecycle.ForegroundTracker;

/**
 * Triggers a config sync at start when the app is in front, each time the app changes between
 * foreground and background, when the account changes, and when any action is handled.
 */
public class ConfigUpdateController extends BaseComponent {

    private ForegroundChangeListener foregroundListener = new ForegroundChangeListener();
    private UserChangeListener userChangeListener = new UserChangeListener();
    /**
     * Milliseconds of the last foreground sync. It stays 0 until the first onForeground, so a
     * background sync sent before that carries a time of 0.
     */
    private long lastForegroundTime;

    public ConfigUpdateController(AppContext appContext) {
        super(appContext);
    }

    @Override
    public void start() {
        super.start();
        addForegroundListener(foregroundListener);
        addAccountListener(userChangeListener);
        // started after the app came to the front (a cold start): that foreground is synced here
        if (ForegroundTracker.getInstance().isForeground()) {
            onForeground();
        }
    }

    @Override
    public int handleAction(String action, Bundle bundle) {
        syncConfigs();
        // The result is 0 for every action; the action name and bundle are not read.
        return 0;
    }

    private class UserChangeListener implements AccountStateListener {

        @Override
        public void onAccountChanged(User currentUser, User lastUser) {
            syncConfigs();
        }
    }

    /**
     * Chooses by the tracker's current state, not by the event. An account change while in front
     * therefore counts as a new foreground and also updates lastForegroundTime.
     */
    private void syncConfigs() {
        if (ForegroundTracker.getInstance().isForeground()) {
            onForeground();
        } else {
            onBackground();
        }
    }

    @Override
    public void stop() {
        removeForegroundListener(foregroundListener);
        removeAccountListener(userChangeListener);
    }

    private class ForegroundChangeListener implements com.sina.weibo.wcff.lifecycle.ForegroundListener {

        @Override
        public void onForeground() {
            // Qualified with the outer class because an unqualified call would recurse into this
            // listener method.
            ConfigUpdateController.this.onForeground();
        }

        @Override
        public void onBackground() {
            ConfigUpdateController.this.onBackground();
        }
    }


    /**
     * ConfigUpdateTask.runUpdate reads the array by index, so it must stay [flag, localTime]. A
     * new task is built for every call and gets the controller itself as its page context.
     */
    private void startUpdateTask(long flag, long localTime) {
        ConfigUpdateTask mConfigUpdateTask = new ConfigUpdateTask(this);
        mConfigUpdateTask.setmParams(new Long[]{flag, localTime});
        AsyncTaskManager.getInstance().execute(mConfigUpdateTask);
    }


    private void onForeground() {
        lastForegroundTime = System.currentTimeMillis();
        startUpdateTask(1L, lastForegroundTime);
    }


    private void onBackground() {
        // Sends the time of the previous foreground sync, not the current time. The background
        // request therefore repeats that request's sequenceid.
        startUpdateTask(0L, lastForegroundTime);
    }

}
