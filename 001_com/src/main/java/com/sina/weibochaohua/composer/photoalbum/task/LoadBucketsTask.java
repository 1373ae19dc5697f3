/*
 * Background task that lists the media buckets of one media type through PhotoAlbumHelper, using
 * the page context held by the base task and handing the result callback to the base task.
 */
package com.sina.weibochaohua.composer.photoalbum.task;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.photoalbum.helper.PhotoAlbumHelper;
import com.sina.weibochaohua.composer.photoalbum.modle.BucketInfo;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;

import java.util.List;

public class LoadBucketsTask extends RunningContextTask<Void, Void, List<BucketInfo>> {
    private int mediaType;

    public LoadBucketsTask(final int mediaType, final BaseContext context, final ResultCallback<List<BucketInfo>> callback) {
        super(context, callback);
        this.mediaType = mediaType;
    }

    @Override
    protected List<BucketInfo> doInBackground(final Void... params) {
        return loadBuckets(params);
    }

    /**
     * Returns null without querying when contextRef is absent or no longer yields a page;
     * otherwise the helper runs on that page's system context.
     */
    protected List<BucketInfo> loadBuckets(final Void... params) {
        if (contextRef != null) {
            final PageContext context = contextRef.get();
            if (context != null) {
                return PhotoAlbumHelper.getBuckets(context.getSysContext(), mediaType);
            }
        }
        return null;
    }

}
