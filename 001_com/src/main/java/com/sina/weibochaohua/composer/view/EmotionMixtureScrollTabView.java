/*
 * A horizontal strip of emotion package tabs, one per package reported by the EmotionPanelAdapter.
 * refreshTabs rebuilds the strip from the adapter and reapplies selectedIndex, so
 * setResourceManager must come first. A tap on a tab or a call to setSelectTab changes which tab
 * is selected, but only taps notify the OnTabClickListener. setSelectTab also scrolls so the
 * selected tab is fully visible, assuming every tab is 50.5dp wide.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.emotion.EmotionPanelAdapter;

/**
 * 混合的表情tab
 */
public class EmotionMixtureScrollTabView extends FrameLayout {

    private LayoutInflater inflater;
    private LinearLayout tabContainer;
    private ItemClickListener itemClickListener;
    private OnTabClickListener actionListener;
    private HorizontalScrollView scrollView;
    /**
     * This index survives refreshTabs and is reapplied there.
     */
    private int selectedIndex = 0;

    private EmotionPanelAdapter resourceManager;

    public EmotionMixtureScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public EmotionMixtureScrollTabView(Context context) {
        this(context, null);
    }

    public EmotionMixtureScrollTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setResourceManager(EmotionPanelAdapter resourceManager) {
        this.resourceManager = resourceManager;
    }

    private void initViews(){
        inflater.inflate(R.layout.emotion_mixture_scrolltab, this, true);
        tabContainer = (LinearLayout)findViewById(R.id.emotion_mixture_tab_content);
        scrollView = (HorizontalScrollView)findViewById(R.id.emotion_tab_scroll);
        itemClickListener = new ItemClickListener();
    }

    public void setActionClickListener(OnTabClickListener listener){
        this.actionListener = listener;
    }

    public void setShowGif(boolean showGif) {
    }

    /**
     * Indices at or past the tab count are ignored. The selected state is set on every child, and
     * the strip scrolls only when the tabs overflow and the view has already been measured.
     */
    public void setSelectTab(int index){
        if(index < tabContainer.getChildCount()){
            this.selectedIndex = index;
            for(int i = 0; i < tabContainer.getChildCount(); i++){
                tabContainer.getChildAt(i).setSelected(index == i);
            }

            int scrollWidth = scrollView.getWidth();
            int childCount = tabContainer.getChildCount();
            // The scroll math assumes a fixed 50.5dp per tab instead of measuring the children.
            int itemWidth = DensityUtils.dipToPx(50.5f);
            if (childCount * itemWidth < scrollWidth) {
                // 显示宽度完全可以展开选项
                return;
            }

            if (scrollWidth <= 0) {
                // 控件尚未测量完毕
                return;
            }

            int scrollX = scrollView.getScrollX();
            int selectLeft = DensityUtils.dipToPx(50.5f) * index ;
            int selectRight = DensityUtils.dipToPx(50.5f) * (index + 1);
            // Scrolls the least amount needed: the tab is left-aligned if it starts before the
            // visible area, and right-aligned if it ends past it. Example: with 101 px tabs, index
            // 5 covers 505..606; in a 400 px viewport at scroll 0, the strip scrolls to 206.
            if (selectLeft < scrollX) {
                scrollView.scrollTo(selectLeft, 0);
            } else {
                if (selectRight - scrollView.getWidth() - scrollX > 0) {
                    scrollView.scrollTo(selectRight - scrollView.getWidth(), 0);
                }
            }
        }
    }

    /**
     * The tag carries the tab's index, which ItemClickListener reads back. The last tab hides its
     * divider.
     */
    private View createTabView(int selectIndex, int countTab){
        View itemLayout = inflater.inflate(R.layout.emotion_gif_scroll_tab_image_layout, null);
        View divider = itemLayout.findViewById(R.id.divider);
        itemLayout.setTag(selectIndex);
        if(selectIndex == countTab - 1) {
            divider.setVisibility(View.GONE);
        }
        itemLayout.setTag(selectIndex);
        itemLayout.setOnClickListener(itemClickListener);
        return itemLayout;
    }


    /**
     * Without a resource manager, the existing tabs are kept and only the selection is reapplied.
     * Otherwise the strip is rebuilt with one tab per package, and the adapter sets each icon.
     */
    public void refreshTabs(){
         if(resourceManager != null) {
             tabContainer.removeAllViews();
             int countNum = resourceManager.getPackageCount();
             for (int i = 0; i < countNum; i++) {
                 View itemView = createTabView(i, countNum);

                 itemView.setBackgroundResource(R.drawable.compose_gif_table_mid);

                 ImageView imageView = (ImageView) itemView.findViewById(R.id.pk_scroll__image);
                 resourceManager.setPackageIcon(imageView, i);

                 tabContainer.addView(itemView);
             }
         }

        // If the package count has shrunk to or below selectedIndex, no tab is marked.
        if(tabContainer.getChildCount() > selectedIndex){
            tabContainer.getChildAt(selectedIndex).setSelected(true);
        }
    }

    private class ItemClickListener implements OnClickListener{
        @Override
        public void onClick(View view) {
            // Unboxes the Integer index stored by createTabView.
            int selectIndex = (int)view.getTag();
            for(int i = 0; i < tabContainer.getChildCount(); i++){
                tabContainer.getChildAt(i).setSelected(false);
            }
            selectedIndex = selectIndex;
            tabContainer.getChildAt(selectIndex).setSelected(true);
            if(actionListener != null){
                actionListener.onTabClick(selectIndex);
            }
        }
    }

    public interface OnTabClickListener{
        public void onTabClick(int index);
    }

}
