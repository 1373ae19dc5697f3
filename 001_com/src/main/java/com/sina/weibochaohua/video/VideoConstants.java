/*
 * Holds shared static settings for the video code: a timestamp pattern, three scale factors and a
 * fixed list of media host names.
 */
package com.sina.weibochaohua.video;

public class VideoConstants {

    public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * The scale fields run from 0.2 up to 1. They and dateFormat are not final, so any caller can
     * change them for every reader.
     */
    public static float scaleSmall = 0.2f;
    public static float scaleMedium = 0.3f;
    public static float scaleLarge = 1f;

    public static final String[] imageHosts = {"us.sinaimg.cn", "locallimit.us.sinaimg.cn",
            "mp.us.sinaimg.cn", "s3.us.sinaimg.cn", "tc.us.sinaimg.cn", "bjintdl.us.sinaimg.cn",
            "video.us.sinaimg.cn", "g.us.sinaimg.cn", "v.us.sinaimg.cn", "gslb.miaopai.com",
            "multimedia.api.weibo.com", "dslb.cdn.krcom.cn", "f.us.sinaimg.cn", "us.cdn.krcom.cn", "fus.cdn.krcom.cn"};

}
