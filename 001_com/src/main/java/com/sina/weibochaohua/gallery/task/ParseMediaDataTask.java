/*
 * Parses GalleryInitData.json into MediaOperations with GsonUtils in doInBackground and returns it
 * as the task result, with the result callback handed to the RunningContextTask base. The parsed
 * object is also written back into the init data's mediaData.
 */
package com.sina.weibochaohua.gallery.task;

import com.sina.weibo.wcff.PageContext;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.data.GalleryInitData;

public class ParseMediaDataTask extends RunningContextTask<Void, Void, MediaOperations> {

    private GalleryInitData initItem;

    public ParseMediaDataTask(BaseContext ctx, ResultCallback<MediaOperations> dataCallback,
                              GalleryInitData item) {
        super(ctx, dataCallback);
        this.initItem = item;
    }

    @Override
    protected MediaOperations doInBackground(Void... voids) {
        // A missing or cleared page context yields null without parsing.
        if (contextRef == null) return null;
        PageContext ctx = contextRef.get();
        if (ctx == null) return null;

        try {
            // Empty JSON yields null with no error recorded. A parse failure, by contrast, sets
            // the inherited error field.
            if (TextUtils.isEmpty(initItem.json)) return null;

            //解析Json数据
            initItem.mediaData = GsonUtils.fromJson(initItem.json, MediaOperations.class);

        } catch (Exception e) {
            error = e;
            return null;
        }
        return initItem.mediaData;
    }
}
