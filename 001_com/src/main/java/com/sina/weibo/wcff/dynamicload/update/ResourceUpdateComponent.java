package com.sina.weibo.wcff.dynamicload.update;

import android.os.Bundle;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.base.BaseComponent;
import com.sina.weibo.wcff.lifecycle.ForegroundListener;
import com.sina.weibo.wcff.lifecycle.ForegroundTracker;

/**
 * 资源更新组件，负责调用{@linkplain com.sina.weibo.wcff.dynamicload.ResourceManager}更新资源
 */
public class ResourceUpdateComponent extends BaseComponent {

    /**
     * A single callback instance is kept so that stop() removes the same listener that start()
     * added.
     */
    private UpdateCallback callback = new UpdateCallback();

    public ResourceUpdateComponent(AppContext context) {
        super(context);
    }

    @Override
    public void start() {
        super.start();
        // Registering in start() means every return to the foreground starts a new
        // ResourceLoadTask, in addition to runs started by handleAction; a start while the app is
        // already in front (a cold start) runs one at once.
        addForegroundListener(callback);
        if (ForegroundTracker.getInstance().isForeground()) {
            startUpdate();
        }
    }

    @Override
    public int handleAction(String action, Bundle bundle) {
        // Any action or bundle starts an update; the return value is always 0.
        this.startUpdate();
        return 0;
    }

    @Override
    public void stop() {
        // super.stop() is not called here, unlike start(), which calls super.start().
        this.removeForegroundListener(callback);
    }

    /**
     * 开始更新
     */
    private void startUpdate() {
        // Each call builds a new task, so overlapping foreground events and actions can run
        // several fetches at once.
        ResourceLoadTask updateTask = new ResourceLoadTask(this);
        AsyncTaskManager.getInstance().execute(updateTask);
    }

    /**
     * 前台监听
     */
    private class UpdateCallback implements ForegroundListener {

        @Override
        public void onForeground() {
            ResourceUpdateComponent.this.startUpdate();
        }

        @Override
        public void onBackground() {
        }
    }
}
