/*
 * Chooses which url of a MediaDataObject to play and builds the cache key for a given url.
 * getPlayableUrl first asks getCachedUrl, which tries the HD, SD and stream urls in that order and
 * returns the first one VideoCacheHelper reports under the key from buildMediaIdKey. If none is
 * cached it falls back to getPlayUrl, which prefers HD only on Wi-Fi, then SD, then stream. Each
 * method returns an empty string rather than null when nothing applies.
 */
package com.sina.weibochaohua.video.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.NetworkUtils;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;
import com.sina.weibochaohua.video.cache.VideoCacheHelper;

/**
 * 计算播放地址
 *
 */
public class MediaUrls {
    private static final String TAG = MediaUrls.class.getSimpleName();
    public static double lastProgress = 0;

    /**
     * 播放时的视频地址
     */
    public static String getPlayUrl(MediaDataObject mediaDataObject) {
        String result = "";
        if (mediaDataObject != null) {
            // Example: an object with only an HD url yields that url on Wi-Fi but an empty string
            // on any other network, because the HD branch is skipped there.
            if (NetworkUtils.isWifiConnected(CommonUtils.getAppContext()) && !TextUtils.isEmpty(mediaDataObject.mp4HdUrl)) {
                result = mediaDataObject.mp4HdUrl;
            } else if (!TextUtils.isEmpty(mediaDataObject.mp4SdUrl)) {
                result = mediaDataObject.mp4SdUrl;
            } else if (!TextUtils.isEmpty(mediaDataObject.streamUrl)) {
                result = mediaDataObject.streamUrl;
            }
        }
        return result;
    }

    /**
     * 创建key
     */
    public static String buildMediaIdKey(MediaDataObject mediaDataObject, String videoUrl) {
        Logger.d(TAG, "getMediaIdKey videoUrl = " + videoUrl);
        StringBuffer mediaIdKey = new StringBuffer("");
        // A null object or empty url leaves the key as an empty string.
        if (mediaDataObject != null && !TextUtils.isEmpty(videoUrl)) {
            String encodePath = "";
            try {
                Uri uri = Uri.parse(videoUrl);
                if (uri != null) {
                    String path = Uri.parse(videoUrl).getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // Base64.DEFAULT wraps its output with line breaks, which is why newlines
                        // are stripped from the returned key.
                        encodePath = Base64.encodeToString(path.getBytes(), Base64.DEFAULT);
                    }
                }
            } catch (Exception e) {
            }
            mediaIdKey.append(mediaDataObject.objectId);
            // The suffix depends on which field equals the url, tested HD, then SD, then stream; a
            // url matching none yields just the objectId, and when two fields hold the same url
            // the HD side wins. Example: objectId 123 with the SD url gives "123_<encoded
            // path>_mp4_sd".
            if (TextUtils.equals(videoUrl, mediaDataObject.mp4HdUrl)) {
                //hd 是高清
                mediaIdKey.append("_").append(encodePath).append("_mp4_hd");
            } else if (TextUtils.equals(videoUrl, mediaDataObject.mp4SdUrl)) {
                mediaIdKey.append("_").append(encodePath).append("_mp4_sd");
            } else if (TextUtils.equals(videoUrl, mediaDataObject.streamUrl)) {
                mediaIdKey.append("_").append(encodePath).append("_stream_sd");
            }
        }
        Logger.d(TAG, "getMediaIdKey result = " + mediaIdKey.toString().replace("\n", ""));
        return mediaIdKey.toString().replace("\n", "");
    }

    /**
     * 返回缓存的url
     */
    public static String getCachedUrl(MediaDataObject mediaDataObject) {
        if (mediaDataObject != null) {
            String[] preferUrls = {mediaDataObject.mp4HdUrl, mediaDataObject.mp4SdUrl, mediaDataObject.streamUrl};
            Logger.d(TAG, "preferUrls----------->" + preferUrls.toString());
            if (preferUrls != null) {
                for (String s : preferUrls) {
                    if (!TextUtils.isEmpty(s)) {
                        Logger.d(TAG, "videoUrl------>" + s);
                        String key = buildMediaIdKey(mediaDataObject, s);
                        Logger.d(TAG, "key------>" + key);
                        // Any non-zero result is taken as cached; the first cached url in HD, SD,
                        // stream order wins even when a later one is also cached.
                        int exist = VideoCacheHelper.getInstance().checkCacheExist(AutoPlayUtils.getVideoCacheDir(), key);
                        if (exist != 0) {
                            Logger.d(TAG, "getPath " + s);
                            Logger.d("cachetest", "cacheurl:" + s);
                            return s;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 有缓存则返回缓存的url，没有缓存则返回播放的url
     */
    public static String getPlayableUrl(MediaDataObject mediaDataObject) {
        String cacheUrl = getCachedUrl(mediaDataObject);
        if (TextUtils.isEmpty(cacheUrl)) {
            cacheUrl = getPlayUrl(mediaDataObject);
        }
        return cacheUrl;
    }
}
