/*
 * FrameLayout that serves both as the container for one auto-played video card and as that
 * playback's callback. When a play type change arrives, it resolves the media to play: either the
 * set mediaData or one built from the VideoSource business info. It then passes itself as both
 * container and callback to AutoPlayUtils.playVideoCard. Player events fan out to the single
 * autoListener first and then to every added listener. Its context is cast to PageContext and to
 * Activity, so it expects an activity that implements PageContext.
 */
package com.sina.weibochaohua.video.autoplay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.VideoDataHelper;
import com.sina.weibochaohua.sdk.video.VideoSource;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayTypeListener;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;

import java.util.ArrayList;
import java.util.List;

public class AutoPlayTextureView extends FrameLayout implements PlayTypeListener, PlayerCallback {


    public AutoPlayTextureView(Context context) {
        super(context);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private VideoSource videoSource;
    private MediaDataObject mediaData;
    /**
     * The single slot from setAutoListener and the list from addAutoListener are both notified.
     * The list only grows, so adding the same listener twice calls it twice.
     */
    private AutoListener autoListener;
    private List<AutoListener> listeners = new ArrayList<>();

    public interface AutoListener {
        void onPlay();
        void onShow(boolean isShow);
        void onPause();
    }

    private int from = 0;
    
    public void setFrom(int from){
    	this.from = from;
    }
    
    
    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public void setMediaData(MediaDataObject mediaData) {
        this.mediaData = mediaData;
    }


    public void setAutoListener(AutoListener autoListener) {
        this.autoListener = autoListener;
    }

    public void addAutoListener(AutoListener autoListener) {
        listeners.add(autoListener);
    }

    @Override
    public boolean isPlayable() {
        // Playable only while AutoPlayHelper judges this view mostly visible.
        return AutoPlayHelper.isMostlyVisible(getAutoPlayContainer());
    }

    public ViewGroup getAutoPlayContainer() {
        return this;
    }

    @Override
    public void onPlayTypeChanged(boolean isAutoPlay, boolean repeat, VideoPlayManager.PlayType playType) {
        MediaDataObject mediaDataObject;
        // Resolution order: the set mediaData; else the card under "video_card", or one derived
        // from the "video_blog" Status. With no card or no media, nothing plays. getMedia() is the
        // check, but media_info is the object used.
        if (mediaData == null) {
            if (videoSource == null) {
                return;
            } else {
                // 根据videoSource生成mediaData对象
                Status status = videoSource.getBusinessInfo("video_blog", Status.class);
                MblogCardInfo mblogCardInfo = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
                if (mblogCardInfo == null) {
                    mblogCardInfo = VideoDataHelper.getCardFromBlog(status);
                }
                MediaDataObject media = mblogCardInfo != null ? mblogCardInfo.getMedia() : null;
                if (media != null) {
                    mediaDataObject = mblogCardInfo.media_info;
                    // This writes into the card's own media_info, so its objectId equals mediaId
                    // from then on.
                    mediaDataObject.objectId = mediaDataObject.mediaId;
                } else {
                    return;
                }
            }
        } else {
            mediaDataObject = mediaData;
        }
        AutoPlayUtils.playVideoCard(mediaDataObject, this, this, true, playType, null
                , (PageContext) getContext());
    }

    @Override
    public void onPlayStarted() {
        if (autoListener != null) {
            autoListener.onPlay();
        }
        for (AutoListener listener : listeners) {
            listener.onPlay();
        }
    }

    @Override
    public void onDetached(boolean isShow) {
        if (autoListener != null) {
            autoListener.onShow(isShow);
        }
        for (AutoListener listener : listeners) {
            listener.onShow(isShow);
        }
    }

    @Override
    public void hideCover() {

    }

    public void onClose() {
        // Closing the player inside VideoListActivity also finishes that page unless it is already
        // finishing; listeners then get onShow(true).
        if((Activity) getContext() instanceof VideoListActivity){
            Activity activity = (Activity) getContext();
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
        if (autoListener != null) {
            autoListener.onShow(true);
        }
        for (AutoListener listener : listeners) {
            listener.onShow(true);
        }
    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onVideoClick() {
        if (autoListener != null) {
            autoListener.onPause();
        }
        for (AutoListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void onExitFullScreen() {

    }


    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onDoubleClick(MediaControllable controller) {
    }

    /**
     * Tells a non-null controller to auto-play as soon as it is attached.
     */
    public void onControllerAttached(MediaControllable controller) {
        if(controller != null){
            controller.autoPlay();
        }
    }
}
