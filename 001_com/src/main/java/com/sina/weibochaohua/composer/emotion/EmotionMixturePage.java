/*
 * Shows the emotion panel's pages in a ViewPager and keeps the tab selection, the page indicator
 * and the recent list in step with it. Every page is built from the shared EmotionPanelAdapter
 * held in resourceManager. resourceManager must be set before the pager asks for pages or a page
 * is selected. Swiping reports the page's package through MixturePageChangeListener and redraws
 * the indicator. selectPackage works the other way, from a tab index to that package's first page.
 * Clicking an emotion passes its resource id and description to the panel's listener and records
 * it as recent, rebuilding pages at once or, on page 0, after the next swipe settles.
 */
package com.sina.weibochaohua.composer.emotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.lightning.widget.viewpager.PageIndicatorDrawableNew;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.spannableparse.emotion.Emotion;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibochaohua.composer.R;

/**
 * Content page for the emotion panel
 */
public class EmotionMixturePage extends FrameLayout {

    private ViewPager viewPager;
    private MixturePagerAdapter pagerAdapter;
    private MixturePageChangeListener pageChangeListener;
    private PageIndicatorDrawableNew pageIndicator;
    private TextView indicatorText;
    private EmotionPanelAdapter resourceManager;
    /**
     * Set when an emotion is clicked while page 0 is shown, so the recent refresh waits until a
     * swipe comes to rest on another page and page 0 is not rebuilt while in view.
     */
    private boolean pendingReload = false;
    private EmotionMixturePanel.OnEmotionClickedListener emotionClickListener;
    private LayoutInflater inflater;

    public EmotionMixturePage(Context context) {
        this(context, null);
    }

    public EmotionMixturePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionMixturePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setResourceManager(EmotionPanelAdapter manager) {
        this.resourceManager = manager;
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.composer_emotion_mixture_page, this, true);
        viewPager = (ViewPager) findViewById(R.id.emotion_viewpager);
        pagerAdapter = new MixturePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicatorText = (TextView) findViewById(R.id.indicator_text);
        pageIndicator = (PageIndicatorDrawableNew) findViewById(R.id.indicator);
        pageIndicator.setNeedViewPager(false);
        pageIndicator.setDotSpacing(DensityUtils.dpToPx(10.0F));
        pageIndicator.setDotDrawable(getResources().getDrawable(R.drawable.gd_page_indicator_dot));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            /**
             * 翻页选择tab
             */
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    // Maps the global page number to its package so the listener can select the
                    // matching tab; the trailing 0 is the type argument.
                    int packageIndex = resourceManager.getPagePackageIndex(position);
                    pageChangeListener.onPageChanged(position, packageIndex, 0);

                }
                updateIndicator(position);
            }

            /**
             * 结束滑动之后刷新表情
             */
            public void onPageScrollStateChanged(int arg0) {
                // Fires only once scrolling is idle on a page other than 0; a swipe that settles
                // back on page 0 leaves the flag set.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != 0 && pendingReload) {
                    pendingReload = false;
                    resourceManager.refreshRecent();
                    pagerAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Hides both indicators, then shows at most one: the text on page 0 when it has emotions, or
     * dots for a package spanning more than one page. Example: a package starting at page 4 with 3
     * pages, at position 5, shows 3 dots with dot 1 marked.
     */
    private void updateIndicator(int position) {
        indicatorText.setVisibility(GONE);
        pageIndicator.setVisibility(GONE);
        if (resourceManager != null) {
            if (position == 0) {
                if (resourceManager.getEmotionCountInPage(position) > 0) {
                    indicatorText.setVisibility(VISIBLE);
                }
            } else {
                int packageIndex = resourceManager.getPagePackageIndex(position);
                if (resourceManager.getPackagePageCount(packageIndex) > 1) {
                    pageIndicator.setVisibility(VISIBLE);
                    pageIndicator.setIndicator(resourceManager.getPackagePageCount(packageIndex),
                            position - resourceManager.getPackageFirstPage(packageIndex));
                }
            }
        }
    }

    /**
     * 表情资源被修改时刷新分页
     */
    public void refreshPages() {
        // Rebuilds the page views first, then redraws the indicator, because the page counts it
        // reads may have changed.
        pagerAdapter.notifyDataSetChanged();
        updateIndicator(viewPager.getCurrentItem());
    }

    public void setMixturePageChangeListener(MixturePageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 通过点击tab切换
     */
    public void selectPackage(int tabIndex) {
        // Animates only when the package's first page is next to the current one and jumps
        // otherwise. Example: from page 3, firstPage 4 scrolls smoothly, firstPage 9 jumps.
        final int firstPage = resourceManager.getPackageFirstPage(tabIndex);
        if (Math.abs(firstPage - viewPager.getCurrentItem()) == 1) {
            viewPager.setCurrentItem(firstPage);
        } else {
            viewPager.setCurrentItem(firstPage, false);
        }
    }

    private class MixturePagerAdapter extends PagerAdapter {
        /**
         * Number of upcoming getItemPosition calls that still answer POSITION_NONE, so every live
         * page view is rebuilt after a notify.
         */
        private int pendingInvalidations = 0;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            return resourceManager != null ? resourceManager.getPageCount() :
                    0;
        }

        public void notifyDataSetChanged() {
            // Set before super.notifyDataSetChanged, which makes the ViewPager query
            // getItemPosition for each page it holds. Example: with 10 pages and 3 live views,
            // three calls answer POSITION_NONE and leave 7, which the next notify overwrites.
            pendingInvalidations = getCount();
            super.notifyDataSetChanged();
        }

        public int getItemPosition(Object object) {
            if (object != null) {
                try {
                    // The tag holds the page position from createItemView, so the page-0 view is
                    // always rebuilt without using up the counter; a missing or non-Integer tag
                    // throws and falls through to the counter.
                    int type = (Integer) ((View) object).getTag();
                    if (type == 0) {
                        return POSITION_NONE;
                    }
                } catch (Exception e) {

                }
            }
            if (pendingInvalidations > 0) {
                pendingInvalidations--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }


        public Object instantiateItem(ViewGroup container, int position) {
            EmotionMixturePageItemBaseView itemView = createItemView(position);
            // Page index and resourceManager must be set before refresh, which reads the page's
            // emotion count through them.
            itemView.setPageIndex(position);
            itemView.setResourceManager(resourceManager);
            itemView.refresh();
            container.addView(itemView);
            return itemView;
        }

        private EmotionMixturePageItemBaseView createItemView(int position) {
            EmotionMixturePageItemBaseView view = new EmotionMixturePageItemEmotion(getContext());
            // Type 0 selects the grid layout in EmotionMixturePageItemBaseView.onLayout; the tag
            // is the position read back by getItemPosition.
            view.setType(0);
            view.setOnItemClickListener(new EmotionItemClickListener());
            view.setTag(position);
            return view;
        }

    }

    private class EmotionItemClickListener implements EmotionMixturePageItemBaseView.ItemClickListener {

        public void onItemClick(int position, int pageIndex) {
            if (resourceManager.getPageType(pageIndex) == 0) {
                if (emotionClickListener != null) {
                    Emotion emotion = resourceManager.getEmotion(pageIndex, position);
                    byte type = 1;    //1:普通表情  4:删除按钮
                    // The last cell of a page is the delete button, reported with type 4 and never
                    // added to recents. Example: with 21 cells, position 20 is delete.
                    if (position == resourceManager.getEmotionCountInPage(pageIndex) - 1) {
                        type = 4;
                    } else {
                        EmotionHelper.addToRecentEmotion(emotion);
                        // Off page 0 the recents reload and every page is rebuilt at once; on page
                        // 0 the reload is deferred through pendingReload.
                        if (pageIndex != 0) {
                            resourceManager.refreshRecent();
                            pagerAdapter.notifyDataSetChanged();
                        } else {
                            pendingReload = true;
                        }
                    }
                    emotionClickListener.onEmotionClicked(emotion.getResId(), emotion.getRecentEmotionDes(), type);
                }
            }
        }


    }

    public static interface MixturePageChangeListener {
        /**
         * @param page         当前表情的页数
         * @param packageIndex 当前表情页在哪一个表情包中
         */
        void onPageChanged(int page, int packageIndex, int type);
    }

    public void setOnEmotionClickedListener(EmotionMixturePanel.OnEmotionClickedListener onEmotionClickedListener) {
        emotionClickListener = onEmotionClickedListener;
    }


}
