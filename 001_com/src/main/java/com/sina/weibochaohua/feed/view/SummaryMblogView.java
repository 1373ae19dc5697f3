/*
 * Subclasses MBlogTextView without adding fields or behavior, so each of its three constructors
 * only forwards its arguments to the matching parent constructor.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 摘要用view
 */
public class SummaryMblogView extends MBlogTextView {

    /**
     * Takes the layout attributes and default style, and passes both unchanged to the parent,
     * which applies them.
     */
    public SummaryMblogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SummaryMblogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryMblogView(Context context) {
        super(context);
    }
}
