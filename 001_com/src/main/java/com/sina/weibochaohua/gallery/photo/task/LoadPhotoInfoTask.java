/*
 * Parses, in the background, the JSON text of the item's extra data into MediaOperations for the
 * callback given at construction. It returns null when the page context is gone, when the params,
 * their extra data or its JSON are missing, or when parsing throws. In that last case the
 * exception is kept in the inherited error field.
 */
package com.sina.weibochaohua.gallery.photo.task;

import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.impl.EmptyResultCallback;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.photo.core.PhotoContext;
import com.sina.weibochaohua.gallery.photo.model.PhotoRequestParams;

/**
 * Loads the operations (forward, comment, like, share) of one gallery page from the extras the
 * opening page handed with the item. Gives null when the item carries none.
 */
public class LoadPhotoInfoTask extends RunningContextTask<Void, Void, MediaOperations> {

    private final PhotoRequestParams params;

    public LoadPhotoInfoTask(PhotoContext context, EmptyResultCallback<MediaOperations> callback,
                             PhotoRequestParams params) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected MediaOperations doInBackground(Void... voids) {
        // Stops early when there is no page context left to load for.
        if (contextRef == null) return null;
        PageContext ctx = contextRef.get();
        if (ctx == null) return null;
        if (params == null || params.dataInfo == null || params.dataInfo.extraJson == null) {
            return null;
        }
        try {
            // The extra data is turned into text first and then parsed as a whole into
            // MediaOperations.
            return GsonUtils.fromJson(params.dataInfo.extraJson.toString(), MediaOperations.class);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }
}
