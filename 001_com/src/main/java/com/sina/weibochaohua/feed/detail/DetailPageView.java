/*
 * Declares what a detail page's container view offers its controller. That covers setting repost,
 * comment, like and total counts from JsonMBlogCRNum and selecting tabs through the middle tab
 * view. It also covers showing loading, long-status, empty and hidden states, taking pause and
 * resume, and reporting positions such as the picture bottom and the middle tab top.
 */
package com.sina.weibochaohua.feed.detail;

import android.view.View;

import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibochaohua.feed.detail.model.JsonMBlogCRNum;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboLongStatusLoadingView;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.view.TypedMarker;

public interface DetailPageView {

    void setTabIndex(int mExtraPosition);

    void setRepostCount(JsonMBlogCRNum repostsCount);

    void setCommentCount(JsonMBlogCRNum commentsCount);

    void setTotalCount(JsonMBlogCRNum total);

    void showEmptyView();

    void refreshPage();

    void setScrollOffset(int left, int top);

    /**
     * isLoginAndHasDataMblog is a boxed Boolean, so a caller may pass null, and an implementation
     * must check for that before unboxing or it throws NullPointerException.
     */
    void setUiDisplay(Status status, Boolean isLoginAndHasDataMblog, boolean isShowProfile);

    int getPictureBottom();

    int getMiddleTabTop();

    void showLongStatusLoading(boolean show, boolean drawableShow, DetailWeiboLongStatusLoadingView.LongStatusLoadingState loadingState);

    void hideLoading();

    void onPause();

    void onResume();

    void setStatisticInfo(StatisticInfo4Serv statisticInfo);

    /**
     * The two flags travel together, one for whether the refresh came from a pull-down and one for
     * whether the result should be cached.
     */
    void setRefreshState(boolean pullDown, boolean shouldCache);

    void setLoadMoreListener(View.OnClickListener listener);

    void clearAll();

    int getProfileHeight();

    void setActivity(BaseActivity parent);

    void hideContent();

    void setIsShowCommentApproval(boolean isShowCommentApproval);

    boolean isCommentApprovalShown();

    void setLikeCount(JsonMBlogCRNum result);

    void setCheckedChangeListener(DetailWeiboMiddleTab.OnTabClickListener onMiddleTabClickListener);

    void setListener(TypedMarker<Status> listener);

    DetailWeiboMiddleTab getMiddleTabView();

    boolean canLoadMore();

    int getProductListViewPositionY();

    String getOriReason();

    String getOriRetweet();

    void setIsHiddenRedirect(boolean hiddenRedirect);

    View getLayoutView();
}
