/*
 * Overlay with a translucent black backdrop, shown for replaying a video. It inflates its layout
 * into itself and sizes the replay label's icon. The avatar and action button are public so
 * callers can fill them in.
 */
package com.sina.weibochaohua.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.items.view.AvatarView;
import com.sina.weibochaohua.foundation.items.view.HorizontalButtonView;
import com.sina.weibochaohua.video.R;

public class VideoReplayLayout extends FrameLayout {
    public AvatarView avatarView;
    public HorizontalButtonView actionButton;
    private LinearLayout shareIconLayout;

    public VideoReplayLayout(Context context) {
        this(context, null);
    }

    public VideoReplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Alpha 154 of 255 is about 60 percent, so the video behind stays visible.
        setBackgroundColor(Color.argb(154, 0, 0, 0));
        View.inflate(context, R.layout.video_layout_replay, this);
        shareIconLayout = (LinearLayout) findViewById(R.id.llShareIcon);
        TextView tvReplay = (TextView) findViewById(R.id.tv_video_replay);
        Drawable replay = getResources().getDrawable(R.drawable.video_icon_replay);
        // setCompoundDrawables draws using the bounds already set on the drawable. Without this
        // 20dp square, the icon would keep empty bounds and not appear.
        replay.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
        tvReplay.setCompoundDrawables(replay, null, null, null);
        tvReplay.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));
        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        actionButton = (HorizontalButtonView) findViewById(R.id.btn_action);
        // Sets only the left padding to 22dp; the other sides become zero, replacing any padding
        // from the layout.
        actionButton.setPadding(DensityUtils.dp2px(22.0F), 0, 0, 0);
    }
}
