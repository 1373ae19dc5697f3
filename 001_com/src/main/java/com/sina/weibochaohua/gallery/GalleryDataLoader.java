/*
 * Model behind the gallery presenter: it keeps the start data and the picture item of the current
 * page, and runs background tasks through AsyncTaskManager that parse media data and save
 * pictures. Both tasks get the shared GalleryContext. The parse task also gets the init data, so
 * setInitData must come before loadMediaData.
 */
package com.sina.weibochaohua.gallery;

import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.core.GalleryContext;
import com.sina.weibochaohua.gallery.core.GalleryContract;
import com.sina.weibochaohua.gallery.data.GalleryInitData;
import com.sina.weibochaohua.gallery.data.SavePicItem;
import com.sina.weibochaohua.gallery.task.ParseMediaDataTask;
import com.sina.weibochaohua.gallery.task.SavePicTask;

public class GalleryDataLoader implements GalleryContract.GalleryModel {
    private GalleryContext galleryContext;
    private GalleryInitData initData;
    private ParseMediaDataTask loadTask;
    private SavePicTask saveTask;
    private SavePicItem savedItem;

    public GalleryDataLoader(GalleryContext context) {
        galleryContext = context;
    }

    @Override
    public GalleryInitData getInitData() {
        return initData;
    }

    @Override
    public void setInitData(GalleryInitData channelInit) {
        initData = channelInit;
    }

    @Override
    public void savePic(SavePicItem item, ResultCallback<Boolean> callBack) {
        // A null item is ignored. A request for the same non-empty url as a save that is still
        // running is dropped, so repeated taps don't start duplicate downloads. A different url
        // starts a new task, and this field then tracks only the newest one.
        if (item != null) {
            if (saveTask != null
                    && saveTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
                SavePicItem currentItem = saveTask.getPicItem();
                if (currentItem != null
                        && !TextUtils.isEmpty(currentItem.url)
                        && currentItem.url.equals(item.url)) {
                    Logger.d("is saving the same url pic");
                    return;
                }
            }
            saveTask = new SavePicTask(galleryContext, callBack, item);
            AsyncTaskManager.getInstance().execute(saveTask);
        }
    }

    @Override
    public SavePicItem getPicItem() {
        return savedItem;
    }

    @Override
    public void setPicItem(SavePicItem result) {
        savedItem = result;
    }

    @Override
    public void loadMediaData(ResultCallback<MediaOperations> callBack) {
        // At most one parse task runs at a time; a call made while one is running is dropped
        // together with its callback.
        if (loadTask == null || loadTask.getStatus() != ExtendedAsyncTask.Status.RUNNING) {
            loadTask = new ParseMediaDataTask(galleryContext, callBack, initData);
            AsyncTaskManager.getInstance().execute(loadTask);
        }
    }

    @Override
    public void clearCache() {
        // Only the parse task is cancelled, with interruption allowed; a running save task is left
        // to finish.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
