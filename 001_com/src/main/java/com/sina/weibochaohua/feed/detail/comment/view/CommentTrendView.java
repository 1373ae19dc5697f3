/*
 * A plain LinearLayout that offers nothing to detection, since getDetectedView returns null, and
 * that has only a Context constructor.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.weibochaohua.video.detect.DetectedViewProvider;

public class CommentTrendView extends LinearLayout implements DetectedViewProvider {

    @Override
    public View getDetectedView() {
        return null;
    }

    public CommentTrendView(Context context) {
        super(context);
    }
}
