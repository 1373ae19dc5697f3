package com.sina.weibo.lightning.widget.viewpager;

import android.support.v4.view.ViewPager;

/**
 * Adds nothing to ViewPager.OnPageChangeListener; it gives listeners a type of their own in this package.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
