/*
 * Caches the upload strategy list that all uploads in the process share. getDiscoveryInfoList
 * returns the cached list until it is missing or reports itself expired. It then fetches the image
 * and video strategies with two separate requests and keeps the new list only if both came back. A
 * failed refresh throws and leaves the previous cached list in place, so callers keep getting the
 * old one once it is valid again.
 */
package com.sina.weibochaohua.composer.send.upload;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;

/**
 * 获取上传的多种策略group
 *
 */
public class UploadDiscoveryManager {
    /**
     * Null until the first valid fetch; it is replaced only by a list that passes isValid.
     */
    private UploadDiscoveryInfoList cachedInfoList;
    private static UploadDiscoveryManager instance;

    private UploadDiscoveryManager() {
    }

    public static synchronized UploadDiscoveryManager getInstance() {
        if (instance == null) {
            instance = new UploadDiscoveryManager();
        }
        return instance;
    }

    public boolean isCacheExpired() {
        // A missing list counts as expired, which forces a fetch on first use.
        return cachedInfoList != null ? cachedInfoList.isExpired() : true;
    }

    public UploadDiscoveryInfoList getDiscoveryInfoList(AppContext context, User user)
            throws Exception {
        if (isCacheExpired()) {
            UploadDiscoveryInfoList discoveryInfo = fetchDiscoveryInfoList(context, user);
            // Either fetch returning null makes the list invalid. FileUploader turns this plain
            // Exception into a SendException.
            if (!isValid(discoveryInfo)) {
                throw new Exception();
            }
            cachedInfoList = discoveryInfo;
        }
        return cachedInfoList;
    }

    /**
     * Sets only the image and video entries of the new list.
     */
    public UploadDiscoveryInfoList fetchDiscoveryInfoList(AppContext context, User user) {
        UploadDiscoveryInfoList discoveryInfoList = new UploadDiscoveryInfoList();
        UploadDiscoveryInfo imageInfo = fetchImageDiscoveryInfo(context);
        discoveryInfoList.setImageInfo(imageInfo);
        UploadDiscoveryInfo videoInfo = fetchVideoDiscoveryInfo(context);
        discoveryInfoList.setVideoInfo(videoInfo);
        return discoveryInfoList;
    }

    /**
     * Returns null on an empty body or on any error, which is logged. The raw body string is
     * handed to UploadDiscoveryInfo to parse.
     */
    public UploadDiscoveryInfo fetchImageDiscoveryInfo(AppContext context) {
        UploadDiscoveryInfo info = null;
        try {
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(
                    new FallbackPageContext(context))
                    .resetRequestType()
                    .setHostCode(1007)
                    .setUrl("https://api.example/operation/statuses/postimage")
                    .disableLoginCheck();
            NetworkManager netWorkManager = context.getAppCore().getManager(NetworkManager.class);
            Response response = netWorkManager.executeCached(builder.build());
            String result = response.getBody();
            if (!TextUtils.isEmpty(result)) {
                info = new UploadDiscoveryInfo(result);
            }
        } catch (Throwable e) {
            Logger.log("upload", "缓存策略加载error " + e.toString());
            info = null;
        }
        return info;
    }

    /**
     * Follows the same null rules as the image fetch, but requests the video strategy.
     */
    public UploadDiscoveryInfo fetchVideoDiscoveryInfo(AppContext context) {
        UploadDiscoveryInfo info = null;
        try {
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(context))
                    .resetRequestType()
                    .setHostCode(1007)
                    .setUrl("https://api.example/operation/statuses/postvideo")
                    .disableLoginCheck();
            NetworkManager netWorkManager = context.getAppCore().getManager(NetworkManager.class);
            Response response = netWorkManager.executeCached(builder.build());
            String result = response.getBody();
            if (!TextUtils.isEmpty(result)) {
                info = new UploadDiscoveryInfo(result);
            }
        } catch (Throwable e) {
            Logger.log("upload", "缓存策略加载error " + e.toString());
            info = null;
        }
        return info;
    }

    public static boolean isValid(UploadDiscoveryInfoList discoveryInfoList) {
        // Both the image and video entries are required, so one failed request blocks the whole
        // refresh.
        return discoveryInfoList != null &&
                discoveryInfoList.getVideoInfo() != null &&
                discoveryInfoList.getImageInfo() != null;
    }

}
