package com.weibo.mobileads.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * Video view of a video splash ad, measured to the size the ad's content rect gives.
 */
public class WeiboVideoView extends VideoView {
    private final int fixedWidth;
    private final int fixedHeight;

    public WeiboVideoView(Context context, int width, int height) {
        super(context);
        this.fixedWidth = width;
        this.fixedHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides must be positive to fix the size. Otherwise VideoView measures itself,
        // keeping the video's aspect ratio.
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
