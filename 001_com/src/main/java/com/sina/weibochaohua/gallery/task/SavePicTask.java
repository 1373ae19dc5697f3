/*
 * Saves one picture into a fixed folder under external storage in the background and returns
 * whether the save succeeded. The file name is TextEncoder.encode of the URL plus a type suffix.
 * An existing file counts as success; otherwise the image is fetched through GlideHelper and
 * copied by ImageFileSaver.
 */
package com.sina.weibochaohua.gallery.task;

import com.sina.weibo.wcff.PageContext;
import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.weibo.wcff.image.glide.GlideHelper;
import com.sina.weibo.wcff.utils.TextEncoder;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;
import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.foundation.utils.ImageFileSaver;
import com.sina.weibochaohua.gallery.data.SavePicItem;

import java.io.File;
import java.lang.ref.WeakReference;

public class SavePicTask extends RunningContextTask<Void, Void, Boolean> {

    /**
     * Held weakly, so the task does not keep the item alive, and getPicItem and doInBackground may
     * find null.
     */
    private WeakReference<SavePicItem> picItemRef;

    public SavePicTask(BaseContext ctx, ResultCallback<Boolean> dataCallback,
                       SavePicItem picItem) {
        super(ctx, dataCallback);
        picItemRef = new WeakReference<>(picItem);
    }

    /**
     * 获取要保存的图片对象
     */
    public SavePicItem getPicItem() {
        return picItemRef == null ? null : picItemRef.get();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A missing page context or a collected item yields false with no error.
        if (contextRef == null) return false;
        PageContext ctx = contextRef.get();
        if (ctx == null) return false;

        Application app = ctx.getSysApplication();
        SavePicItem item = picItemRef.get();
        if (item == null) return false;

        boolean saveSucc = false;
        try {
            if (!TextUtils.isEmpty(item.url)) {
                String suffix = ".jpg";
                // Only GIF gets .gif; every other type, VIDEO included, is saved as .jpg.
                if (GalleryMediaData.WB_MEDIA_TYPE.GIF == item.mediaType) {
                    suffix = ".gif";
                }
                // The same URL always maps to the same name, so saving it a second time finds the
                // file and returns true without downloading.
                String fileName = TextEncoder.encode(item.url) + suffix;
                String dirAbsolutePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "超话";

                //如果图片已存在，则直接返回成功
                File exist = new File(dirAbsolutePath, fileName);
                if (exist.exists()) return true;

                // get() blocks this background thread until the download finishes or fails.
                File exe = GlideHelper.with(app)
                        .download(item.url)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                if (exe != null) saveSucc = ImageFileSaver.copyFileToDir(ctx.getActivity(), exe,
                        dirAbsolutePath, fileName);
            }
        } catch (Exception e) {
            // Any failure is kept in the inherited error field and the result stays false. An
            // empty URL also gives false, but with no error.
            error = e;
        }

        return saveSucc;
    }
}
