/*
 * Wraps ViewPager's touch handling so that an exception thrown inside it is swallowed and the
 * event is reported as neither intercepted nor consumed.
 */
package com.sina.weibo.lightning.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 修复ViewPager手指处理问题
 */
public class FixTouchViewPager extends ViewPager {

    public FixTouchViewPager(Context context) {
        super(context);
    }

    public FixTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }
        return false;
    }
}
