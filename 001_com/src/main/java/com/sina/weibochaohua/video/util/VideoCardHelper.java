/*
 * Resolves the video card and media data attached to a video source. A source carries its status
 * under the "video_blog" business key. getCardFromStatus hands that status's card to
 * StatusCardUtils.findAutoPlayCard, and getMediaData reads the media of the card it finds. Each
 * method returns null when its input is null.
 */
package com.sina.weibochaohua.video.util;

import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.player.model.VideoSource;

public class VideoCardHelper {

    public static Status getVideoBlog(VideoSource source) {
        return source != null ? source.getBusinessInfo("video_blog", Status.class) : null;
    }

    public static MediaDataObject getMediaData(Status status) {
        MblogCardInfo mblogCardInfo = getCardFromStatus(status);
        return mblogCardInfo != null ? mblogCardInfo.getMedia() : null;
    }

    public static MblogCardInfo getVideoCard(VideoSource source) {
        // Same lookup as getVideoBlog, done inline.
        Status mblog = source != null ? source.getBusinessInfo("video_blog", Status.class) : null;
        return getCardFromStatus(mblog);
    }

    public static MblogCardInfo getCardFromStatus(Status mblog) {
        MblogCardInfo cardInfo = mblog != null ? mblog.getCardInfo() : null;
        // A null status gives a null card, which findAutoPlayCard turns into a null result.
        return StatusCardUtils.findAutoPlayCard(cardInfo);
    }
}
