/*
 * Shows a horizontal row of tappable filter chips above a comment list. bindFilters rebuilds the
 * chips from a list of FilterInfo and hides the whole row when the list is null or empty. Each
 * chip carries its FilterInfo as a tag, so one shared click handler can pass the tapped filter to
 * the registered OnFilterSelectedListener.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.model.RootCommentObject;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

import java.util.List;

public class FloorCommentHeaderView extends LinearLayout{

    private int horizontalPadding = DensityUtils.dp2px(12);
    private int chipHeight = DensityUtils.dp2px(22);
    private int chipWidth = DensityUtils.dp2px(60);
    private int chipMargin = DensityUtils.dp2px(11);
    private int chipPaddingVertical = DensityUtils.dp2px(2);
    /**
     * Field initializers run after super(context), so getContext() already returns the context
     * here.
     */
    private ThemeManager theme = ThemeManager.getInstance(getContext());
    private OnFilterSelectedListener listener;

    public void setHeaderShown(boolean show){
    }

    public FloorCommentHeaderView(Context context) {
        super(context);
        init();
    }

    private void init(){
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(theme.getColor(R.color.text_color_white));
        setPadding(horizontalPadding, 0, 0, 0);
    }

    public void bindFilters(String filterCur, RootCommentObject.FilterGroupInfo filterGroup, List<RootCommentObject.FilterInfo> filters){
        // Old chips are removed on every bind, so repeated calls do not stack chips.
        removeAllViews();
        if(filters == null || filters.size() == 0){
            setVisibility(GONE);
            return;
        }else{
            setVisibility(VISIBLE);
        }
        OnClickListener clickListener = new OnClickListener(){

            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The tag set on each chip is its FilterInfo; if no listener is registered,
                    // taps do nothing.
                    listener.onFilterSelected((RootCommentObject.FilterInfo)v.getTag());
                }
            }
        };
        for(RootCommentObject.FilterInfo info : filters){
            TextView filterView = new TextView(getContext());
            filterView.setText(info.getTitle());
            filterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            filterView.setGravity(Gravity.CENTER);
            filterView.setPadding(horizontalPadding, chipPaddingVertical, horizontalPadding, chipPaddingVertical);
            filterView.setClickable(true);
            // Selected styling follows the item's own default flag.
            if(info.isDefault()){
                filterView.setTextColor(theme.getColor(R.color.main_link_text_color));
                filterView.setBackground(ThemeManager.getDefaultInstance().getDrawable(R.drawable.detail_comment_filter_slected_text_bg));
            }else{
                filterView.setTextColor(theme.getColor(R.color.common_gray_93));
                filterView.setBackground(ThemeManager.getDefaultInstance().getDrawable(R.drawable.detail_comment_filter_unselected_text_bg));
            }
            filterView.setOnClickListener(clickListener);
            filterView.setTag(info);

            // Chips are a fixed 60 by 22 dp. Half of the 12 dp padding on each side leaves 12 dp
            // between neighbours, and the 11 dp margins above and below make the row 44 dp tall.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(chipWidth, chipHeight);
            layoutParam.rightMargin = horizontalPadding / 2;
            layoutParam.leftMargin = horizontalPadding / 2;
            layoutParam.topMargin = chipMargin;
            layoutParam.bottomMargin = chipMargin;
            addView(filterView, layoutParam);
        }
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener){
        this.listener = listener;
    }

    /**
     * Callback for a chip tap; it receives the FilterInfo of the tapped chip.
     */
    public interface OnFilterSelectedListener{

        public void onFilterSelected(RootCommentObject.FilterInfo info);
    }
}
