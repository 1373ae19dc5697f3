package com.sina.weibochaohua.video.autoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibochaohua.video.R;
import com.sina.weibochaohua.video.interfaces.VideoViewProvider;

/**
 * Row of the video list (layout video_list_item): hands its player view to the list's autoplay,
 * which looks for rows that provide a video view.
 */
public class VideoListItemView extends FrameLayout implements VideoViewProvider {

    public VideoListItemView(Context context) {
        super(context);
    }

    public VideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getVideoView() {
        // Null when the inflated row has no video_container child, so callers must check before
        // using it.
        return findViewById(R.id.video_container);
    }
}
