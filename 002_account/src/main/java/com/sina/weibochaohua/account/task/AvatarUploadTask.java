/*
 * Uploads an image file from a local path as a multipart JPEG request in the background, through
 * the NetworkManager service. It gives up with false before any network work when the page context
 * in contextRef is gone or the path is empty. The response body is only written to the debug log,
 * and a thrown error is kept in the inherited error field.
 */
package com.sina.weibochaohua.account.task;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.business.base.BaseTask;
import com.sina.weibochaohua.foundation.business.callback.ResultCallback;

import java.io.File;

public class AvatarUploadTask extends BaseTask<Void, Void, Boolean> {

    private String avatarPath;

    public AvatarUploadTask(PageContext context, ResultCallback<Boolean> callback, String avatarFile) {
        super(context, callback);

        avatarPath = avatarFile;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Both the reference and its target are checked, since the page may be gone by the time
        // the task runs.
        if (contextRef == null) {
            return false;
        }

        PageContext context = contextRef.get();
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(avatarPath)) {
            return false;
        }

        try {
            NetworkManager mNetworkMgr = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (mNetworkMgr == null) {
                return null;
            }

            File avatarFile = new File(avatarPath);

            // The file goes in the multipart part named "image" with type image/jpeg.
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setUrl("https://api.service.example/2/account/avatar_upload")
                .addParam("trim_user", "1")
                .addParam("file_source", 5)
                .addFile("image", avatarFile, "image/jpeg");

            Response httpResult = mNetworkMgr.executeCached(builder.build());
            String data = httpResult.getBody();
            Logger.debug(data);
        } catch (Throwable error) {
            // Catching Throwable means the failure does not escape doInBackground; it is stored
            // for the base task instead.
            this.error = error;
        }

        return true;
    }
}
