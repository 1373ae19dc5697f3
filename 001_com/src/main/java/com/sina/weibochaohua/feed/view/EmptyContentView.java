package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

/**
 * Empty row of a detail tab: a centred grey hint text.
 */
public class EmptyContentView extends TextView {

    public EmptyContentView(Context context) {
        this(context, null);
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ThemeManager.getDefaultInstance().getColor3(R.color.common_gray_93));
    }
}
