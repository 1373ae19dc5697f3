/*
 * Runs one fetch-and-save pass for dynamic resources through the app's ResourceManager.
 * loadResources fetches the list and records any exception in lastError. onPostExecute then hands
 * that list to saveResources, which stores it only if the fetch produced a list and left no error.
 * The context is held weakly, so if it has been collected both steps do nothing.
 */
package com.sina.weibo.wcff.dynamicload.update;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.model.DynamicResource;
import com.sina.weibo.wcff.exception.ExternalStorageUnavailableException;
import com.sina.weibo.wcff.exception.NoFreeSpaceException;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 资源更新任务，启动资源更新逻辑。
 */
public class ResourceLoadTask extends ExtendedAsyncTask {

    protected WeakReference<AppContext> contextRef;

    /**
     * Set by whichever step fails; once set, it makes saveResources skip, and it is never reset
     * for this task.
     */
    private Throwable lastError;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadResources((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        saveResources((List<DynamicResource>) result);
    }

    public ResourceLoadTask(AppContext context) {
        this.contextRef = new WeakReference<AppContext>(context);
    }

    protected List<DynamicResource> loadResources(String... names) {
        List<DynamicResource> resources = null;
        AppContext context = contextRef.get();
        if (context != null) {
            ResourceManager dynamicResourceManager = context.getAppCore().getManager(ResourceManager.class);
            try {
                resources = dynamicResourceManager.fetchResources();
            } catch (Throwable e) {
                this.lastError = e;
            }
        }
        return resources;
    }

    /**
     * 保存资源，仅在拉取成功且没有出错时执行
     */
    protected void saveResources(List<DynamicResource> resources) {
        if (resources != null && lastError == null) {
            AppContext context = contextRef.get();
            if (context != null) {
                ResourceManager dynamicResourceManager = context.getAppCore().getManager(ResourceManager.class);
                try {
                    dynamicResourceManager.saveResources(resources);
                } catch (ExternalStorageUnavailableException e) {
                    this.lastError = e;
                } catch (NoFreeSpaceException e) {
                    this.lastError = e;
                }
            }
        }
    }
}
