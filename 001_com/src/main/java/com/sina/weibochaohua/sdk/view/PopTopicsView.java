/*
 * Shows a titled panel of followed topics that switches among a loading spinner, a topic grid and
 * a reload prompt. Callers run loadTopics so the grid's adapter exists and the item size is
 * measured, then drive the display with setState or setStateWithData. The reload button forwards
 * taps to the ActionCallback set by setmReloadClickListener. The title and count line are
 * rewritten on every state change from the TopicListInfo passed in.
 */
package com.sina.weibochaohua.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.listeners.ActionCallback;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.models.TopicLayoutParams;
import com.sina.weibochaohua.sdk.models.TopicListInfo;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

public class PopTopicsView extends FrameLayout {

    private TextView titleView;
    private TextView subTitleView;
    private TopicRecyclerView topicRecyclerView;

    //loading
    private ProgressBar progressBar;
    //reload container
    private TextView reloadTextView;
    private TextView reloadButton;

    private ActionCallback reloadClickListener;

    public PopTopicsView(Context context) {
        super(context);
        initViews();
    }

    public PopTopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pop_topics_layout, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        topicRecyclerView = (TopicRecyclerView) findViewById(R.id.topic_recycler_view);
        // Four columns; this replaces the horizontal linear layout that TopicRecyclerView installs
        // by itself.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        topicRecyclerView.setLayoutManager(gridLayoutManager);
        topicRecyclerView.addItemDecoration(new GridItemDecoration());

        //loading
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar_style));
        //reload container
        reloadTextView = (TextView) findViewById(R.id.reload_text);
        reloadButton = (TextView) findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != reloadClickListener) {
                    reloadClickListener.onAction();
                }
            }
        });

        // Starts in the loading state, with the default title and no count.
        setState(0);
    }


    /**
     * Computed once when the class loads, in pixels for the device density; getTopicItemSize uses
     * it as the gap between the four columns.
     */
    public static final int itemSpacing = DensityUtils.dipToPx(17);
    public static final int itemMargin = DensityUtils.dipToPx(16);

    /**
     * 显示loading等状态
     *
     * @param state 0 loading, 1 topics, 2 reload, 3 empty
     */
    public void setState(int state) {
        // Passes no data, so state 1 from here ends in the reload view, because showTopics treats
        // null info as a failure.
        setStateWithData(state, null);
    }

    public void setStateWithData(int state, TopicListInfo topicListInfo) {
        switch (state) {
            case 0:
                showLoading();
                break;
            case 1:
                showTopics(topicListInfo);
                break;
            case 2:
                showReload();
                break;
            case 3:
                showEmpty();
                break;
            default:
                break;
        }
        //update title and sub title
        String title = "关注的超话";
        titleView.setText(title);
        subTitleView.setVisibility(GONE);
        if (null != topicListInfo) {
            if (!TextUtils.isEmpty(topicListInfo.getTitle())) {
                title = topicListInfo.getTitle();
            }
            titleView.setText(title);
            Integer countText = topicListInfo.getArrowText();
            // The count shows only when arrowText is non-null; for example, 12 becomes "(12)", and
            // 0 still shows as "(0)".
            if (null != countText) {
                subTitleView.setVisibility(VISIBLE);
                subTitleView.setText("(" + countText + ")");
            }
        }
    }

    private void showLoading() {
        reloadButton.setVisibility(GONE);
        reloadTextView.setVisibility(GONE);
        topicRecyclerView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    private void showReload() {
        reloadButton.setVisibility(VISIBLE);
        reloadTextView.setVisibility(VISIBLE);
        topicRecyclerView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    private void showTopics(TopicListInfo topicListInfo) {
        // Null info is handled as a load failure and shows the reload prompt.
        if (null == topicListInfo) {
            showReload();
        } else {
            progressBar.setVisibility(GONE);
            reloadButton.setVisibility(GONE);
            reloadTextView.setVisibility(GONE);
            topicRecyclerView.setVisibility(VISIBLE);
            // Needs loadTopics to have run first, since the recycler's adapter is created there.
            // An empty or null list hides the recycler.
            topicRecyclerView.setTopics(topicListInfo.getTopicList());
        }
    }

    private void showEmpty() {
    }

    public void setmReloadClickListener(ActionCallback mReloadClickListener) {
        this.reloadClickListener = mReloadClickListener;
    }

    /**
     * Splits the usable screen width into four columns: the width minus both side margins, minus
     * three gaps, divided by four. For example, a 1080 px screen with 36 px margins and 51 px gaps
     * gives (1080 - 72 - 153) / 4 = 213 px, with integer division dropping the remainder.
     */
    private int getTopicItemSize() {
        Activity activity = WeiboUtils.getActivityFromView(this);
        if (activity == null) {
            // When no activity is found, this returns -1. TopicItemView ignores sizes that are not
            // positive, so covers keep their layout size.
            return -1;
        }
        int screenWidth = com.sina.weibo.wcff.utils.DensityUtils.getScreenWidth(activity);
        int totalMargin = ViewMarginUtils.getCommonMarginLR() * 2;
        screenWidth -= totalMargin;
        int itemWidth = (screenWidth - 3 * itemSpacing) / 4;
        return itemWidth;
    }


    public void loadTopics(PageContext mContext) {
        TopicLayoutParams topicExtraSet = new TopicLayoutParams.Builder()
                .setMarginAvatarText(DensityUtils.dipToPx(8))
                .setTopicItemSize(getTopicItemSize())
                .build();
        // Builds a new adapter on each call, so calling this again drops the shown topics until
        // data is set again.
        topicRecyclerView.init(mContext, topicExtraSet);
    }

    public void setTopicClickListener(TopicItemFilter topicClickListener) {
        // The recycler stores the filter, so it takes effect whether this runs before or after
        // loadTopics.
        if (null != topicRecyclerView) {
            topicRecyclerView.setExtraClickListener(topicClickListener);
        }
    }
}
