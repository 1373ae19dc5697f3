/*
 * A sliding tab strip for channel pages that applies one fixed look every time it is attached to a
 * ViewPager.
 */
package com.sina.weibochaohua.page.channel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.view.PageSlidingTabLayout;
import com.sina.weibochaohua.cardlist.R;

public class ChannelCardListTabLayout extends PageSlidingTabLayout {
    /**
     * Kept only to resolve color resources in setViewPager.
     */
    private Context context;

    public ChannelCardListTabLayout(Context context) {
        this(context, null);
    }

    public ChannelCardListTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChannelCardListTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // The styling runs after super.setViewPager, so it overrides what the base class set up
        // during attachment. Sizes are converted from dp to pixels: the indicator is 1.5 dp high
        // and the text is 15 dp.
        super.setViewPager(viewPager);
        setIndicatorHeight(DensityUtils.dpToPx(1.5f));
        setIndicatorColorResource(R.color.common_yellow);
        setUnderlineHeight(0);
        setTextColorResource(R.color.top_category_scroll_text_color_day_new);
        setTextSize(DensityUtils.dpToPx(15.0f));
        setActiveColor(context.getResources().getColor(R.color.common_yellow), context.getResources().getColor(R.color.common_gray_33));
        // resetTabs comes after all text and color settings, and before the edit, shade and
        // more-icon settings.
        resetTabs();
        setEditViewStyleType(1);
        setLeftAndRightShadeType(SHADE_TYPE_FIXED);
        setMoreColumnsDrawableType(MORE_ICON_TIMELINE);
    }
}
