/*
 * Broadcasts a video config string under the UPDATE_VIDEO_CONFIG action with the extra key
 * "update_video_config" for any receiver registered for that action, then logs the call.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.wcfc.util.Logger;

public class VideoConfigHelper {

    public static final String TAG = VideoConfigHelper.class.getSimpleName();

    public static void sendUpdateVideoConfigBroadcast(Context context, String liveConfig){
        Intent intent = new Intent();
        intent.setAction("com.sina.weibo.lightning.video.action.UPDATE_VIDEO_CONFIG");
        intent.putExtra("update_video_config", liveConfig);
        context.sendBroadcast(intent);
        Logger.log(TAG, "call sendUpdateVideoConfigBroadcast");
    }
}
