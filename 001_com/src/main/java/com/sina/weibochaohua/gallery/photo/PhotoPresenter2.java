/*
 * Holds the state of one gallery photo page: the request parameters, the page index and the loaded
 * MediaOperations, and runs the network load for it. setParams should come first, since it stores
 * the parameters that LoadPhotoInfoTask later receives. When the activity is a FragmentActivity
 * and the item has an itemId, setParams also binds an activity-scoped PhotoViewModel. saveState
 * and restoreState move the loaded data into and out of that view model rather than the Bundle.
 * loadPhotoData and cancelLoad share the one task kept in loadTask.
 */
package com.sina.weibochaohua.gallery.photo;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.foundation.business.impl.EmptyResultCallback;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.photo.core.PhotoContext;
import com.sina.weibochaohua.gallery.photo.core.PhotoContract;
import com.sina.weibochaohua.gallery.photo.model.PhotoRequestParams;
import com.sina.weibochaohua.gallery.photo.model.PhotoViewModel;
import com.sina.weibochaohua.gallery.photo.task.LoadPhotoInfoTask;

public class PhotoPresenter2 implements PhotoContract.Model {


    private PhotoRequestParams initData;
    private boolean loadingMore;
    /**
     * Stays -1 until setPageIndex is called.
     */
    private int position = -1;

    private MediaOperations result;

    private PhotoViewModel viewModel;

    private PhotoContext context;

    private LoadPhotoInfoTask loadTask;

    public PhotoPresenter2(PhotoContext context) {
        this.context = context;
    }


    @Override
    public PhotoRequestParams getParams() {
        return initData;
    }

    @Override
    public void setParams(PhotoRequestParams iniData) {
        this.initData = iniData;

        Activity activity = context.getActivity();
        if (activity != null && activity instanceof FragmentActivity
                && initData != null && initData.dataInfo != null && !TextUtils.isEmpty(initData.dataInfo.itemId)) {
            // Keying by itemId gives each item its own PhotoViewModel in the activity's store, so
            // pages for different items never share data, while a recreated page for the same item
            // gets the instance already stored under that key.
            viewModel = new ViewModelProvider((FragmentActivity) activity, new ViewModelProvider.NewInstanceFactory()).get(initData.dataInfo.itemId, PhotoViewModel.class);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        loadingMore = isLoading;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.position = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return position;
    }

    @Override
    public MediaOperations getPhotoData() {
        return result;
    }

    @Override
    public void setPhotoData(MediaOperations data) {
        this.result = data;
    }


    @Override
    public void loadPhotoData(EmptyResultCallback<MediaOperations> simpleCallBack) {
        // Only one load runs at a time: while the previous task is RUNNING the request is logged
        // and dropped, and the new callback is never invoked. A task in any other status is
        // replaced by a fresh one.
        if (loadTask != null && loadTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            Logger.warn("loadMoreDataFromNet last not cancelled");
        } else {
            loadTask = new LoadPhotoInfoTask(context, simpleCallBack, initData);
            AsyncTaskManager.getInstance().execute(loadTask);
        }
    }

    @Override
    public void restoreState(Bundle insetanceState) {
        if (viewModel != null) {
            // Without a view model (setParams not called, a non-FragmentActivity, or an empty
            // itemId), both state methods do nothing and the Bundle is ignored.
            this.result = viewModel.getPhotoData();
        }
    }

    @Override
    public void saveState(Bundle insetanceState) {
        if (viewModel != null) {
            viewModel.setPhotoData(result);
        }
    }

    @Override
    public void cancelLoad() {
        if (loadTask != null) {
            // Passing true also asks for the task's work to be interrupted; nothing happens if no
            // load was ever started.
            loadTask.cancel(true);
        }
    }


}
