/*
 * Feed video player view that turns a post or a card into a video source and opens the full-screen
 * video list when the cover is tapped. bindBlog picks the video card and sizes the view. It then
 * either refreshes the business info on a source already bound to the same video, or builds a new
 * source keyed by the card's object id. The cover click reads the stored post and card back out of
 * the source, so openFullscreenVideo depends on bindBlog having run first. The constructor sets
 * the scaling mode and the controllers.
 */
package com.sina.weibochaohua.video.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ObjectEqualUtils;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.VideoCardUtils;
import com.sina.weibochaohua.sdk.video.VideoDataHelper;
import com.sina.weibochaohua.sdk.video.VideoListLauncher;
import com.sina.weibochaohua.sdk.video.VideoPlayerActionLayout;
import com.sina.weibochaohua.sdk.video.VideoSource;
import com.sina.weibochaohua.video.autoplay.AutoPlayTextureView;
import com.sina.weibochaohua.video.detect.DetectedViewProvider;
import com.sina.weibochaohua.video.util2.PicSizeUtils;
import com.sina.weibochaohua.video.view.PlayerShapeMode;
import com.sina.weibochaohua.video.view.VideoPlayerView;
import com.sina.weibochaohua.video.view.controller.CoverController;
import com.sina.weibochaohua.video.view.controller.HintController;
import com.sina.weibochaohua.video.view.controller.PlayPauseButtonController;

public class FeedVideoPlayerView extends VideoPlayerView implements DetectedViewProvider {
    private HintController actionLayoutController;
    private CoverController coverController;
    public FeedVideoPlayerView(Context context) {
        this(context, null);
    }

    public FeedVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaling mode is fixed for every feed instance before any controller is attached.
        setVideoScalingMode(1);
        initControllers();
    }

    private PlayPauseButtonController playbackController;

    private void initControllers() {
        // Tapping the cover goes to the full-screen list for the container's player view instead
        // of playing inline.
        coverController = new CoverController() {
            @Override
            protected void onCoverClick() {
                openFullscreenVideo(container.getPlayerView());
            }
        };
        // Hint layout configured for the feed display type.
        actionLayoutController = new HintController(VideoPlayerActionLayout.SHOWTYPE.FEED);
        // Play/pause controller that shows itself as soon as it is attached to a host.
        playbackController = new PlayPauseButtonController() {
            @Override
            public void attachToHost(VideoPlayerView container) {
                super.attachToHost(container);
                show();
            }
        };
        // Registration is chained, with the cover controller first and the hint controller second.
        getControllerManager().addController(coverController).addController(actionLayoutController);
    }


    /**
     * blog不为空时使用blog对象，否则从卡片中提取
     */
    public void bindBlog(Status blog, MblogCardInfo blogCardFromPcell) {
        MblogCardInfo videoCard;
        // A given post wins over the page card; if neither yields a video card, the view is left
        // untouched.
        if (blog != null) {
            videoCard = VideoDataHelper.getCardFromBlog(blog);
        } else {
            videoCard = VideoCardUtils.findAutoPlayCard(blogCardFromPcell);
        }
        if (videoCard == null) {
            return;
        }
        // Layout is resized before the same-video check, so rebinding the current video still
        // applies the new card's ratio.
        setPlayerRatioWidthIfNeeded(videoCard);
        VideoSource videoSource = getSource();
        // Same video already bound: the existing source is kept, and a stored post or card is
        // swapped only when one was stored before and differs. A source without a stored post
        // never gains one here.
        if (videoSource != null && ObjectEqualUtils.equalsNullSafe(videoSource.getUniqueId(), videoCard.getObjectId())) {
            Status originalStatus = videoSource.getBusinessInfo("video_blog", Status.class);
            if (originalStatus != null && !ObjectEqualUtils.equalsNullSafe(blog, originalStatus)) {
                videoSource.putBusinessInfo("video_blog", blog);
            }
            MblogCardInfo originCard = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
            if (originCard != null && !ObjectEqualUtils.equalsNullSafe(videoCard, originCard)) {
                videoSource.putBusinessInfo("video_card", videoCard);
            }
            return;
        }

        // A card with an empty object id cannot key a source, so nothing is bound.
        String videoBuessId = videoCard.getObjectId();
        if (TextUtils.isEmpty(videoBuessId)) {
            return;
        }
        // The object id serves both as the source id and as the play-position key.
        VideoSource video = VideoSource.create(videoBuessId);
        if (video != null) {
            video.setPlayPositionKey(videoBuessId);
            video.setVideoType("video");
            video.putBusinessInfo("video_card", videoCard);
            // The post is stored only when one was given; card-only binds keep just the card.
            if (blog != null) {
                video.putBusinessInfo("video_blog", blog);
            }
        }
        setSource(video);
    }

    private void setPlayerRatioWidthIfNeeded(MblogCardInfo videoCard) {
        // Example: a 720x1280 picture gives a ratio of 0.5625, which is at or below 3/4, so the
        // first branch runs. A missing or zero size keeps 16/9 (about 1.78), so the second branch
        // runs.
        PicInfoSize picSize = PicSizeUtils.selectPicSize(videoCard);
        float videoRatio = 16f / 9;
        if (picSize != null && picSize.getWidth() > 0 && picSize.getHeight() > 0) {
            videoRatio = picSize.getWidth() * 1.0f / picSize.getHeight();
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        float viewRatio = 3f / 4f;
        if (videoRatio <= viewRatio) {
            getContext();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The display ratio comes from the card rather than the picture size; zero or negative
            // falls back to 16/9.
            float aspectRatio = videoCard.getRatio();
            if (aspectRatio <= 0) {
                aspectRatio = 16f / 9;
            }
            setShapeMode(PlayerShapeMode.DEFAULT);
            setRatio(aspectRatio);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            float aspectRatio = videoCard.getRatio();
            if (aspectRatio <= 0) {
                aspectRatio = 16f / 9;
            }
            setShapeMode(PlayerShapeMode.DEFAULT);
            setRatio(aspectRatio);
        }
    }

    @Override
    protected AutoPlayTextureView createPlayerView() {
        return new AutoPlayTextureView(getContext());
    }

    @Override
    public View getDetectedView() {
        // Visibility detection watches the player surface itself.
        return getPlayerView();
    }

    private void openFullscreenVideo(View playerView) {
        // Any other player view type is ignored.
        if (!(playerView instanceof AutoPlayTextureView)) {
            return;
        }
        AutoPlayTextureView autoPlayTextureView = (AutoPlayTextureView) playerView;
        VideoSource videoSource = getSource();
        if (videoSource == null) {
            return;
        }
        Status status = videoSource.getBusinessInfo("video_blog", Status.class);
        MblogCardInfo blogCardInfo = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
        // When no card was stored, it is derived from the stored post instead.
        if (blogCardInfo == null) {
            blogCardInfo = VideoDataHelper.getCardFromBlog(status);
        }
        MediaDataObject media = null;
        if (blogCardInfo != null) {
            media = blogCardInfo.getMedia();
        }
        // Without media on the card nothing opens; the media object itself is not passed on.
        if (media == null) {
            return;
        }
        // The context is cast to ContextDelegate, so this view must live in a context of that type
        // or the cast throws.
        VideoListLauncher.openVideoList((ContextDelegate) getContext(), videoSource, 1);
    }


    public void setVideoClickExtraListener(View.OnClickListener listener) {
        videoClickExtraListener = listener;
    }

    private View.OnClickListener videoClickExtraListener;
}
