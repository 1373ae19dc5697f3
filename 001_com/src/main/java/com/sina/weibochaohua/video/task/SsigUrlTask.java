/*
 * Background task that asks a network endpoint for a signed video URL and hands the result to a
 * callback when it finishes. The worker step builds a request from the media's storage type and
 * the given URL, then parses the JSON reply. onPostExecute passes whatever came back, including
 * null or an empty string, to the callback.
 */
package com.sina.weibochaohua.video.task;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.sdk.video.MediaDataObject;

import org.json.JSONObject;

/**
 * @Description: 获取videoSsigUrl任务，异步任务
 */
public class SsigUrlTask extends ExtendedAsyncTask {

    public interface Callback {
        void onResult(String ssigUrl);
    }

    private String url;
    private Callback callback;
    private MediaDataObject mediaData;

    /**
     * Inputs are kept as given; a null media object makes the task deliver null without sending
     * any request.
     */
    public SsigUrlTask(MediaDataObject mediaData, String url, Callback callback) {
        this.mediaData = mediaData;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Params are not read.
        return fetchSsigUrl();
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((String) result);
    }

    /**
     * Returns null when there is no media or anything throws, such as a network error, bad JSON or
     * a missing result key. Returns an empty string when the result code is not 0 or when
     * result_data or ssig_url is absent, and otherwise the URL.
     */
    protected String fetchSsigUrl(Void... params) {
        if (mediaData == null) {
            return null;
        }
        Logger.log("GetVideoSsigUrlTask",
                "GetVideoSsigUrlTask--->doInBackground---> mediaId = " + mediaData.objectId + ", storageType = " + mediaData.storageType + ", url = " + url);
        // The request runs synchronously on the task's worker thread through the app's network
        // service.
        NetworkManager netWorkManager = AppBootstrap.getInstance().getService((NetworkManager.class));
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(AppBootstrap
                .getInstance().getAppContext()));
        builder.resetRequestType().setUrl("https://api.app.example/2/!/statuses/get_ssig_url");
        RequestImpl request = builder.addParam("type", mediaData.storageType).addParam("url", url).build();
        String ssigUrl = "";
        try {
            Response response = netWorkManager.execute(request);
            JSONObject jResult = new JSONObject(response.getMessage());
            if (jResult.getInt("result") == 0) {
                JSONObject resultDataJsonObj = jResult.optJSONObject("result_data");
                if (resultDataJsonObj != null) {
                    ssigUrl = resultDataJsonObj.optString("ssig_url");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
        return ssigUrl;
    }

    protected void notifyResult(String ssigUrl) {
        Logger.log("GetVideoSsigUrlTask", "GetVideoSsigUrlTask--->result--->" + ssigUrl);
        // With no callback, the result is only logged.
        if (callback != null) {
            callback.onResult(ssigUrl);
        }
    }

}
