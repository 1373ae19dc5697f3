/*
 * A top bar holding a search bar and a topics button that respond to a collapse progress value.
 * applyProgress clamps the value to 0..1 and ignores a repeat of the last value. Otherwise it
 * shrinks the search bar from the screen width by up to 40 dp and fades the topics button in over
 * the second half of the range. Clicks on the topics button go to the OnMoreBtnClickListener set
 * through setOnMoreBtnClicked, if one is set.
 */
package com.sina.weibochaohua.feed.newfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.view.SearchBarView;

public class TopBarView extends RelativeLayout {

    private SearchBarView searchBar;
    private ImageView topicsButton;
    private OnMoreBtnClickListener moreBtnListener;
    /**
     * Starts at -1, outside the clamped range, so the first applyProgress call applies its value,
     * even 0.
     */
    private float progress = -1;

    /**
     * The width taken from the search bar at full progress; it is computed once, when the class
     * loads, using the density at that time.
     */
    private final static int SEARCH_SHRINK_PX = DensityUtils.dipToPx(40);

    public TopBarView(Context context) {
        super(context);
        initView();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.feed_top_bar_layout, this, true);
        searchBar = (SearchBarView) findViewById(R.id.search_bar);
        searchBar.setStatus(SearchBarView.STATUS.NORMAL, null);
        topicsButton = (ImageView) findViewById(R.id.top_topics_btn);
        topicsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (moreBtnListener != null) {
                    moreBtnListener.onMoreBtnClicked();
                }
            }
        });
    }

    public void setOnMoreBtnClicked(OnMoreBtnClickListener mOnMoreBtnClicked) {
        this.moreBtnListener = mOnMoreBtnClicked;
    }

    /**
     *
     * @param p 当前头部的收缩进度
     */
    public void applyProgress(float p) {
        if (p > 1) {
            p = 1;
        }
        if (p < 0) {
            p = 0;
        }
        // An identical value returns early, so the layout params are not reset again.
        if (progress != p) {
            progress = p;
            updateTopicsButton(p);
            LayoutParams searchBarLayoutParam = (LayoutParams) searchBar.getLayoutParams();
            // If the search bar has no layout params yet, new wrap-content params are created and
            // then given the computed width.
            if (searchBarLayoutParam == null) {
                searchBarLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }

            // Example: at progress 0.5 the width is the screen width minus 20 dp in pixels; at 1
            // it is the screen width minus 40 dp.
            float width = DensityUtils.getScreenWidth() - SEARCH_SHRINK_PX * p;
            // The int cast truncates toward zero.
            searchBarLayoutParam.width = (int) width;
            searchBar.setLayoutParams(searchBarLayoutParam);
        }
    }

    private void updateTopicsButton(float p) {
        // Below 0.5 the button is gone; from 0.5 to 1 its alpha runs linearly from 0 to 1, so p of
        // 0.75 gives alpha 0.5.
        if (p < 0.5f) {
            topicsButton.setVisibility(GONE);
        } else {
            float progressTopics = 2 * (p - 0.5f);
            topicsButton.setAlpha(progressTopics);
            topicsButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnMoreBtnClickListener {
        void onMoreBtnClicked();
    }
}
