// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces RequestService: runs the request with OkHttp on a worker thread, gives the body to
// onRequestSuccessBg there and to onSuccess on the main thread; any failure goes to onFailure.
package com.sina.weibo.sdk.network.impl;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.network.IRequestParam;
import com.sina.weibo.sdk.network.IRequestService;
import com.sina.weibo.sdk.network.target.SimpleTarget;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each asyncRequest runs on a new thread: query values join the url, POST adds a form body, and a
 * non-2xx status throws. The body reaches onRequestSuccessBg there, then onSuccess on the main
 * thread; any exception, even from onRequestSuccessBg, goes to onFailure on the main thread.
 */
public class RequestService implements IRequestService {

    private static RequestService instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RequestService getInstance() {
        if (instance == null) {
            instance = new RequestService();
        }
        return instance;
    }

    @Override
    public void asyncRequest(final IRequestParam param, final SimpleTarget target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = execute(param);
                    target.onRequestSuccessBg(body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onFailure(e);
                        }
                    });
                }
            }
        }, "sdk-request").start();
    }

    private String execute(IRequestParam param) throws IOException {
        Uri.Builder uri = Uri.parse(param.getUrl()).buildUpon();
        Bundle get = param.getGetBundle();
        if (get != null) {
            for (String key : get.keySet()) {
                uri.appendQueryParameter(key, String.valueOf(get.get(key)));
            }
        }
        Request.Builder request = new Request.Builder().url(uri.build().toString());
        if (param.getRequestType() == IRequestParam.RequestType.POST) {
            FormBody.Builder form = new FormBody.Builder();
            Bundle post = param.getPostBundle();
            if (post != null) {
                for (String key : post.keySet()) {
                    form.add(key, String.valueOf(post.get(key)));
                }
            }
            request.post(form.build());
        }
        Response response = client.newCall(request.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        } finally {
            response.close();
        }
    }
}
