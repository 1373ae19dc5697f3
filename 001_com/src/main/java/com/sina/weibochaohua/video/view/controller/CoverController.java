/*
 * Shows a still cover picture with a centred play icon over a video player view, and picks how the
 * picture is scaled against the view's shape. On a source change, a card is taken from the
 * source's business info and a picture size is chosen from it. That size's URL and dimensions then
 * drive the scale type and the image load. The cover is shown when attached to a host and when
 * playback pauses outside a definition switch, and fades out on any player event.
 */
package com.sina.weibochaohua.video.view.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.video.VideoDataHelper;
import com.sina.weibochaohua.sdk.video.VideoSource;
import com.sina.weibochaohua.video.player.SharedPlayer;
import com.sina.weibochaohua.video.util2.PicSizeUtils;
import com.sina.weibochaohua.video.view.BaseController;
import com.sina.weibochaohua.video.view.VideoPlayerView;

public class CoverController extends BaseController {
  /**
   * When non-null, a fixed scale type that applyScaleType uses instead of comparing picture and
   * view ratios; the no-argument constructor leaves it null.
   */
  private ImageView.ScaleType scaleType;
  protected ImageView coverView;
  protected FrameLayout coverContainer;
  protected ImageView playIcon;

  /**
   * Drawable resource id, set by initDefaultCover while the constructor runs.
   */
  public int defaultCover;

  public CoverController() {
    this(null);
  }

  public CoverController(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    initDefaultCover();
  }

  @Override
  public View createView(Context context) {
    coverContainer = new FrameLayout(context);
    ViewGroup.LayoutParams coverParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    coverContainer.setLayoutParams(coverParams);

    // Starts as FIT_CENTER on black; applyScaleType replaces the scale type once a source with
    // usable picture dimensions arrives.
    coverView = new ImageView(context);
    coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    coverView.setBackgroundColor(Color.BLACK);
    coverView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onCoverClick();
      }
    });


    playIcon = new ImageView(context);
    playIcon.setScaleType(ImageView.ScaleType.CENTER);
    FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    playIconParams.gravity = Gravity.CENTER;
    playIcon.setLayoutParams(playIconParams);
    playIcon.setImageResource(R.drawable.common_icon_play);

    // The play icon is added second so it is drawn over the cover, centred by its gravity.
    coverContainer.addView(coverView);
    coverContainer.addView(playIcon);

    return coverContainer;
  }

  public void initDefaultCover() {
    defaultCover = R.drawable.video_default_cover;
  }

  @Override
  public FrameLayout.LayoutParams createLayoutParams() {
    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
  }

  @Override
  public void onSourceChanged(VideoSource videoSource) {
    Status mblog = null;

    // A source with a blog status under video_blog gets its card from VideoDataHelper; otherwise a
    // card stored under video_card is used, and a null source leaves the card null.
    if (videoSource != null) {
      mblog = videoSource.getBusinessInfo("video_blog",
          Status.class);
    }

    MblogCardInfo card = null;
    if (mblog != null) {
      //convert status to card object if needed
      card = VideoDataHelper.getCardFromVideo(videoSource);
    } else if (videoSource != null) {
      card = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
    }

    String coverUrl = null;
    PicInfoSize picSize = PicSizeUtils.selectPicSize(card);
    if (picSize != null) {
      coverUrl = picSize.getUrl();
    }

    // Both calls run even when no picture size was found, so loadCover then receives a null URL.
    applyScaleType(picSize, container);
    loadCover(coverUrl);
  }

  protected final void applyScaleType(PicInfoSize picSize, VideoPlayerView view) {
    // Nothing changes until the cover view exists and the inherited container is non-null; a fixed
    // scaleType is then applied even if the picture size is unknown.
    if (coverView == null || view == null) {
      return;
    }

    if (scaleType != null) {
      coverView.setScaleType(scaleType);

      return;
    }

    float viewRatio = view.getRatio();
    // Without a positive view ratio and positive picture dimensions the current scale type is
    // kept.
    if (viewRatio <= 0 || picSize == null || picSize.width <= 0 || picSize.height <= 0) {
      return;
    }

    float picRatio = (float)picSize.width / (float)picSize.height;
    // Example: a 1600x900 picture gives picRatio 1.78; against a view ratio of 1.0, mode 2 gives
    // CENTER_CROP, mode 1 gives FIT_CENTER, mode 4 always crops and any other mode fits.
    switch (view.getVideoScalingMode()) {
      case 2:
        if (picRatio > viewRatio) {
          coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
          coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        break;
      case 1:
        if (picRatio > viewRatio) {
          coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
          coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        break;
      case 4:
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        break;
      default:
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
  }

  protected final void loadCover(String url) {
    // Loads through the application context, not the view's; skipped if createView has not run
    // yet.
    if (coverView != null) {
      ImageManager.builder(CommonUtils.getAppContext())
              .setUrl(url)
              .display(coverView);
    }
  }

  @Override
  public void attachToHost(VideoPlayerView container) {
    super.attachToHost(container);
    show();
  }

  @Override
  public void onPlayerEvent(SharedPlayer player, int event, int what) {
    // Fades out for every event and what value, without checking either.
    this.fadeOut();
  }

  @Override
  public void onPlayerPaused(SharedPlayer player) {
    // A pause during a definition switch leaves the cover hidden.
    if (!this.isDefinitionSwitching()) {
      this.show();
    }
  }

  protected void onCoverClick() {
    // A tap while the player is not playing calls onAttached; a tap during playback does nothing.
    if (!this.isPlayerPlaying()) {
      this.onAttached();
    }
  }

  @Override
  public String toString() {
    return "CoverController";
  }
}
