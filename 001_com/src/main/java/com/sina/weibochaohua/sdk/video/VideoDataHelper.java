/*
 * Looks up a video's post, card and media from the business info attached to a VideoSource, and
 * relies on VideoCardUtils to choose the auto-play card inside a post. Each method returns null
 * instead of failing when any link in the chain is absent.
 */
package com.sina.weibochaohua.sdk.video;

import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.Status;

public class VideoDataHelper {

    public static Status getVideoBlog(VideoSource video) {
        return video != null ? video.getBusinessInfo("video_blog", Status.class) : null;
    }

    /**
     * Tries three sources in order: the media of the auto-play card in the "video_blog" post, then
     * the media of a stored "video_card", then a stored "video_media" object. A stored card with
     * no media returns null without falling back to "video_media".
     */
    public static MediaDataObject getMediaData(VideoSource video) {
        MediaDataObject result = null;
        if (video != null) {
            Status blog = video.getBusinessInfo("video_blog", Status.class);
            if (blog != null) {
                MblogCardInfo card = VideoDataHelper.getCardFromBlog(blog);
                if (card != null) {
                    return card.getMedia();
                }
            }
            MblogCardInfo card = video.getBusinessInfo("video_card", MblogCardInfo.class);
            if (card != null) {
                result = card.getMedia();
            } else {
                result = video.getBusinessInfo("video_media", MediaDataObject.class);
            }
        }
        return result;
    }

    public static MediaDataObject getMediaFromBlog(Status blog) {
        MblogCardInfo card = VideoDataHelper.getCardFromBlog(blog);
        return card != null ? card.getMedia() : null;
    }

    /**
     * A null video and a source with no stored post both lead to getCardFromBlog(null), which
     * returns null.
     */
    public static MblogCardInfo getCardFromVideo(VideoSource video) {
        Status blog = video != null ? video.getBusinessInfo("video_blog", Status.class) : null;
        return getCardFromBlog(blog);
    }

    public static MblogCardInfo getCardFromBlog(Status blog) {
        MblogCardInfo cardInfo = blog != null ? blog.getCardInfo() : null;
        return VideoCardUtils.findAutoPlayCard(cardInfo);
    }
}
