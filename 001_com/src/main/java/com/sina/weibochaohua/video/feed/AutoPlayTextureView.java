/*
 * A frame layout that acts as its own auto-play container. isAutoPlayable asks AutoPlayChecker
 * about this view. startAutoPlay pulls the card's media out of the attached VideoSource and hands
 * it to AutoPlayLauncher, passing this view as both the container and the playback callback. The
 * start, pause and repeat callbacks go on to the AutoPlayListener, and the other callbacks do
 * nothing. startAutoPlay does nothing until setVideoSource has supplied a source, so the source
 * must be set first.
 */
package com.sina.weibochaohua.video.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.autoplay.AutoPlayChecker;
import com.sina.weibochaohua.video.autoplay.AutoPlayLauncher;
import com.sina.weibochaohua.video.playback.AutoPlayable;
import com.sina.weibochaohua.video.playback.MediaController;
import com.sina.weibochaohua.video.playback.VideoPlaybackCallback;
import com.sina.weibochaohua.video.util.VideoCardHelper;
import com.sina.weibochaohua.video.player.model.VideoSource;

public class AutoPlayTextureView extends FrameLayout implements VideoPlaybackCallback, AutoPlayable {

    private VideoSource videoSource;
    private AutoPlayListener autoListener;

    public AutoPlayTextureView(Context context) {
        super(context);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    /**
     * The listener must be set before playback begins, because onAutoPlayStart, onAutoPlayPause
     * and onAutoPlayRepeat call it without a null check.
     */
    public void setAutoListener(AutoPlayListener listener) {
        this.autoListener = listener;
    }

    @Override
    public void bindMediaController(MediaController mediaController) {
    }

    @Override
    public boolean isAutoPlayable() {
        ViewGroup container = getAutoPlayContainer();
        return AutoPlayChecker.canAutoPlay(container);
    }

    /**
     * Returns this view, so the auto-play check and the launch both run against the same layout.
     */
    public ViewGroup getAutoPlayContainer() {
        return this;
    }

    @Override
    public void startAutoPlay(boolean netAuto, boolean netAutoPlay) {
        // Copied into a local so the null check and the lookups below all use one reference.
        VideoSource videoSource = this.videoSource;
        if (videoSource != null) {
            // The blog entry under "video_blog" is only a fallback: it is used to build the card
            // when "video_card" is missing or is not an MblogCardInfo.
            Status blog = videoSource.getBusinessInfo("video_blog", Status.class);
            MblogCardInfo cardInfo = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
            if (cardInfo == null) {
                cardInfo = VideoCardHelper.getCardFromStatus(blog);
            }
            // Nothing is launched unless there is a card and getMedia() returns non-null; the
            // media object is then read from the media_info field.
            if ((cardInfo != null ? cardInfo.getMedia() : null) != null) {
                MediaDataObject media = cardInfo.media_info;
                // This changes the card's media object in place, so anyone else holding this card
                // sees the new objectId.
                media.objectId = media.mediaId;
                // The cast requires this view's Context to be a PageContext, otherwise a
                // ClassCastException is thrown here.
                AutoPlayLauncher.launch(media, this, this, true, VideoPlayManager.PlayType.AUTO, null, (PageContext) getContext());
            }
        }
    }

    @Override
    public void onAutoPlayStart() {
        autoListener.onStart();
    }

    @Override
    public void onAutoPlayPause() {
        autoListener.onPause();
    }

    @Override
    public void onAutoPlayResume() {
    }

    @Override
    public void onAutoPlayComplete() {
    }

    @Override
    public void onAutoPlayError() {
    }

    @Override
    public void onAutoPlayRepeat() {
        autoListener.onRepeat();
    }

    @Override
    public void onDetach() {
    }

    public interface AutoPlayListener {
        void onStart();

        void onPause();

        void onRepeat();
    }

}
