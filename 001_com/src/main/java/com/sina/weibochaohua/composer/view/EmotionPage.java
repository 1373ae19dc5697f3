/*
 * A plain FrameLayout with no behavior of its own; the shorter constructors pass a null attribute
 * set and a default style of 0.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 表情翻页的view
 */
public class EmotionPage extends FrameLayout {


    public EmotionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public EmotionPage(Context context) {
        this(context, null);
    }

    public EmotionPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }





}
