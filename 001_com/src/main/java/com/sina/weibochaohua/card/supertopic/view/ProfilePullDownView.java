package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down container of one super-topic tab; its pulls move the shared header of the page.
 */
public class ProfilePullDownView extends PagePullDownView {
    /**
     * Both constructors only pass through. All pull handling and listener reporting come from
     * PagePullDownView.
     */
    public ProfilePullDownView(Context context) {
        super(context);
    }

    public ProfilePullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
