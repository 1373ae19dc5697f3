/*
 * Background task that loads the media items of one bucket through PhotoAlbumHelper, reading the
 * page context from the base task's contextRef and handing the callback to the base task.
 */
package com.sina.weibochaohua.composer.photoalbum.task;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.photoalbum.helper.PhotoAlbumHelper;
import com.sina.weibochaohua.composer.photoalbum.modle.BucketInfo;
import com.sina.weibochaohua.composer.photoalbum.modle.SMediaInfo;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;

import java.util.List;

public class LoadMediaTask extends RunningContextTask<Void, Void, List<SMediaInfo>> {

    private BucketInfo bucketInfo;

    public LoadMediaTask(final BaseContext context, final BucketInfo bucketInfo, final ResultCallback<List<SMediaInfo>> callback) {
        super(context, callback);
        this.bucketInfo = bucketInfo;
    }

    @Override
    protected List<SMediaInfo> doInBackground(final Void... params) {
        return loadMedia(params);
    }

    /**
     * Produces null when there is no contextRef or it no longer yields a page; the bucket stored
     * at construction is passed to the helper as given, including null.
     */
    protected List<SMediaInfo> loadMedia(final Void... params) {
        if (contextRef != null) {
            final PageContext context = contextRef.get();
            if (context != null) {
                return PhotoAlbumHelper.getMedia(context.getSysContext(), bucketInfo);
            }
        }
        return null;
    }

}
