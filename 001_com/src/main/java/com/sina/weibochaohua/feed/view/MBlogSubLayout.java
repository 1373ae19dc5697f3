/*
 * A vertical container that draws the retweet background, keeps its left, top and right padding,
 * sets the bottom padding to 2dp, and inflates the sublayout views into itself.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;

public class MBlogSubLayout extends LinearLayout {

    public MBlogSubLayout(Context context) {
        this(context, null);
    }

    public MBlogSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.timeline_retweet_bg);

        // Padding is read after the background is set, so any padding the background drawable
        // applies is what gets kept.
        int paddingLeft = paddingLeft = getPaddingLeft();
        int paddingTop = paddingTop = getPaddingTop();
        int paddingRight = paddingRight = getPaddingRight();
        setPadding(paddingLeft, paddingTop, paddingRight, DensityUtils.dpToPx(2));

        inflate(context, R.layout.itemview_sublayout, this);
    }
}
