/*
 * Opens the video list screen through the router, passing a one-item list of media and the
 * caller's channel id in a Bundle. Both overloads build the same Bundle and route, and differ only
 * in where the media comes from.
 */
package com.sina.weibochaohua.sdk.video;

import android.os.Bundle;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListLauncher {

    /**
     * The media comes from VideoDataHelper.getMediaData, so the list holds a single null entry
     * when the source carries no media.
     */
    public static void openVideoList(ContextDelegate context, VideoSource source, int channelId) {
        List<MediaDataObject> list = new ArrayList<>();
        list.add(VideoDataHelper.getMediaData(source));
        Bundle bundle = new Bundle();
        bundle.putInt("video_list_from", channelId);
        // Passing the list this way needs each MediaDataObject, including its titles, to be
        // serializable; transient fields are not carried to the new screen.
        bundle.putSerializable("video_list_content", (Serializable) list);
        RouterManager.getInstance()
                .routeToPath("/video/main")
                .withFlags(1073741824)
                .withBundle(bundle)
                .navigate(context);
    }

    public static void openVideoList(ContextDelegate context, MediaDataObject media, int channelId) {
        List<MediaDataObject> list = new ArrayList<>();
        list.add(media);
        Bundle bundle = new Bundle();
        bundle.putInt("video_list_from", channelId);
        bundle.putSerializable("video_list_content", (Serializable) list);
        RouterManager.getInstance()
                .routeToPath("/video/main")
                .withFlags(1073741824)
                .withBundle(bundle)
                .navigate(context);
    }

}
