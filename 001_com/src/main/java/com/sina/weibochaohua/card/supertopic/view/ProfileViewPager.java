package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.weibochaohua.card.supertopic.magicheader.MagicHeaderViewPager;

/**
 * The super-topic page body: cover header, channel tabs and one page per channel.
 */
public class ProfileViewPager extends MagicHeaderViewPager {
    /**
     * Both constructors only pass through to MagicHeaderViewPager, which lays out the header, tabs
     * and pager.
     */
    public ProfileViewPager(Context context) {
        super(context);
    }

    public ProfileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
