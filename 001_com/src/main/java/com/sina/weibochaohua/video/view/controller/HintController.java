/*
 * Overlays a hint panel on the video player with the video's title, a view-count line and a
 * duration label. Each time the source changes, it rebuilds those texts from the card and blog
 * found for the source. The title is filled only in FEED mode. The panel shows as soon as it is
 * attached to a host and on each pause, unless a definition switch is under way. It fades out when
 * playback starts.
 */
package com.sina.weibochaohua.video.view.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.video.DurationFormatter;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.VideoCardUtils;
import com.sina.weibochaohua.sdk.video.VideoDataHelper;
import com.sina.weibochaohua.sdk.video.VideoPlayerActionLayout;
import com.sina.weibochaohua.sdk.video.VideoSource;
import com.sina.weibochaohua.video.player.SharedPlayer;
import com.sina.weibochaohua.video.view.PlayerShapeMode;
import com.sina.weibochaohua.video.view.VideoPlayerView;
import com.sina.weibochaohua.video.view.BaseController;

public class HintController extends BaseController{
    private TextView titleText;
    private TextView vvCountText;
    private TextView durationText;
    private LinearLayout titleLayout;
    /**
     * Fixed at construction. Only FEED lets onSourceChanged touch the title; other modes leave the
     * title views as inflated.
     */
    private VideoPlayerActionLayout.SHOWTYPE showType;


    public HintController(VideoPlayerActionLayout.SHOWTYPE showtype){
        this.showType = showtype;
    }

    @Override
    public View createView(Context context) {
        int layoutResId = R.layout.controller_video_hint;

        // Inflated with no parent, so the root's own layout params are dropped and the host
        // applies the ones from createLayoutParams instead.
        View view = LayoutInflater.from(context).inflate(layoutResId, null, false);
        titleLayout = (LinearLayout) view.findViewById(R.id.video_title_layout);
        titleText = (TextView) view.findViewById(R.id.video_title_text);
        vvCountText = (TextView) view.findViewById(R.id.tv_vv_count);
        durationText = (TextView) view.findViewById(R.id.tv_duration);
        return view;
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        // 使用MATCH_PARENT高度，gravity底部对齐
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM
        );
    }


    @Override
    public void onSourceChanged(VideoSource source) {
        super.onSourceChanged(source);
        // May be null. Both update helpers below check for a null card before reading from it.
        MblogCardInfo card = VideoDataHelper.getCardFromVideo(source);
        // The views stay null until createView has run, so a source change before inflation skips
        // the title work.
        if (showType == VideoPlayerActionLayout.SHOWTYPE.FEED && titleLayout != null) {

            // 小屏模式下最多显示3行标题
            if (container != null && container.getShapeMode() == PlayerShapeMode.SMALL_PORTRAIT_MODE) {
                titleText.setMaxLines(3);
            } else {
                titleText.setMaxLines(2);
            }
            Status feedDisplayBlog = VideoDataHelper.getVideoBlog(source);
            String videoTitle = VideoCardUtils.getVideoTitle(feedDisplayBlog);
            // Newlines become spaces before trimming. For example, "Hi\nthere " becomes "Hi
            // there". A title made only of whitespace trims to empty and hides the layout.
            if(!TextUtils.isEmpty(videoTitle))
                videoTitle = videoTitle.replaceAll("\\n"," ");
            videoTitle = TextUtils.isEmpty(videoTitle) ? "" : videoTitle.trim();
            if (!TextUtils.isEmpty(videoTitle)) {
                titleLayout.setVisibility(View.VISIBLE);
                if (titleText != null) {
                    Context context = getContext();
                    if (context != null) {
                        // With a context, the text comes from buildVideoText using both the blog
                        // and the cleaned title. Without one, only the plain title is shown.
                        titleText.setText(VideoCardUtils.buildVideoText(getContext(), feedDisplayBlog, videoTitle));
                    } else {
                        titleText.setText(videoTitle);
                    }
                }
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
        // Both labels are checked separately because each lookup in createView can return null.
        if (vvCountText != null)
            updateVvCount(card);
        if(durationText != null)
            updateDuration(card);
    }

    private void updateVvCount(MblogCardInfo card) {
        MediaDataObject vvInfo = card != null ? card.getMedia() : null;
        String type = card != null ? card.getObjectType() : null;
        String vvText = "";
        vvCountText.setText(vvText);

    }
    private void updateDuration(MblogCardInfo card) {
        Status status = VideoDataHelper.getVideoBlog(getSource());
        com.sina.weibochaohua.sdk.video.MediaDataObject media = card != null ? card.getMedia() : null;
        String type = card != null ? card.getObjectType() : null;
        String durationString = "";
        // No duration is shown for a null card, missing media, or an object type of "live".
        if(card != null && !"live".equals(type) && media != null){
            try{
                // A value that is not numeric throws here, is caught, and leaves the label empty.
                int duration = Integer.parseInt(media.duration);
                // The value is treated as seconds and scaled to milliseconds for the formatter.
                // For example, 90 becomes 90000. Zero or negative values leave the text empty.
                if (duration > 0)
                    durationString = DurationFormatter.format(duration * 1000);
            }catch (NumberFormatException e){

            }
        }
        // Always set, even to empty, so a duration from the previous source never lingers.
        durationText.setText(durationString);
    }

    @Override
    public void attachToHost(VideoPlayerView container) {
        super.attachToHost(container);
        // Visible immediately on attach, before any playback event arrives.
        show();
    }

    @Override
    public void onPlayerStarted(SharedPlayer mp) {
        fadeOut();
    }

    @Override
    public void onPlayerPaused(SharedPlayer mp) {
        // A pause caused by switching definition does not bring the hint back.
        if(!isDefinitionSwitching())
            show();
    }

    @Override
    public String toString() {
        return "HintController";
    }
}
