/*
 * Declares the contracts for a status detail page, with no implementations. StatusCallback takes a
 * loaded Status. DetailView groups the display calls for the status, its counts, like state, tabs,
 * header and list. DetailPresenterContract groups the action and query calls, such as forwarding,
 * liking, commenting, loading and reloading. Both of the last two build on contracts in
 * DetailContract, and the presenter side nests small callback types for errors and completion.
 */
package com.sina.weibochaohua.feed.detail;

import android.view.View;

import com.sina.weibochaohua.feed.detail.model.JsonMBlogCRNum;
import com.sina.weibochaohua.feed.detail.view.DetailActivityToolbarView;
import com.sina.weibochaohua.feed.image.ContentSpans;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.Observer;

/**
 * 微博详情页展示展示
 */

public interface DetailWeiboContract {

    /**
     * Extending ContentSpans means any implementer must provide those span members as well as
     * onStatusReceived.
     */
    interface StatusCallback extends ContentSpans {
        void onStatusReceived(Status status);

    }

    /**
     * The type parameter T is passed unchanged to DetailContract.TabDetailView, so T is fixed by
     * that parent contract.
     */
    interface DetailView<T> extends DetailContract.TabDetailView<T> {
        void setTabIndex(int tabPosition);

        void showMessage(int mode, String text);

        void setCommentNum(JsonMBlogCRNum crNum);

        void showStatus(Status status);

        void showStatusError(Status status, Throwable e);

        void updateStatus(Status status, boolean partial);

        /**
         * Each count is paired with its own enabled flag, one for comments and one for reposts.
         */
        void updateCounts(boolean commentEnabled, int comments, boolean repostEnabled, int reposts);

        void resetList();

        DetailPageView getHeader();

        void showForward(Status status);

        void scrollToTop();

        void onOrientationChanged();

        void showLoading();

        void showEmpty();

        void refreshContent();

        View getLayoutView();

        boolean isSelectionEnabled();

        /**
         * The override annotation shows that a parent contract already declares getSelectedItem;
         * this adds no new member.
         */
        @Override
        Object getSelectedItem();

        void setListTabIndex(int pageIndex);

        void setShowCommentApproval(boolean hasCommentPermission);

        void setOnHeaderClickListener(DetailActivityToolbarView.OnButtonClickListener onButtonClickListener);

        void setLikedIcon(boolean liked, int likeCount);

        Observer getLikeOperationObserver();

        void setLoadingShowState(boolean isNeedShowTopLoading);

        void setOnHeaderProfileClickListener(View.OnClickListener onHeaderProfileClickListener);

        /**
         * Reloads the shown status and the current tab (on resume).
         */
        void refreshAll();

        void scrollToPendingTab();

        void refreshList();
    }

    /**
     * Implementers must also supply every member of DetailContract.DetailContentView.
     */
    interface DetailPresenterContract extends DetailContract.DetailContentView {
        void openForwardComposer();

        void likeStatus(int likeAttitudeType);

        void openCommentComposer(View anchorView);

        void loadLongText(Status status, boolean isSub);

        void onPostAction(String action);

        void loadStatus(String mid, String mod);

        boolean hasMore();

        boolean isBulletinShown();

        void markCountsChanged(boolean changed);

        void setLiked(boolean isLike, int likeAttitudeType);

        void setCurrentTab(int currTab);

        void reloadStatus(String blogId);

        void onResumeAction();


        /**
         * handleError receives the error together with a handled flag, and isErrorHandled returns
         * a yes-or-no answer for a given error.
         */
        interface ErrorHandler {
            void handleError(Throwable e, boolean handled);

            boolean isErrorHandled(Throwable e);

        }

        /**
         * onComplete takes no arguments, so the listener carries no result back.
         */
        interface SimpleListener {
            void onComplete();
        }

        boolean canLoadMore();

        boolean isLoading();

        /**
         * Whether the status may be forwarded.
         */
        boolean isForwardEnabled();

        /**
         * Whether the page was opened on an anchored comment, and its id.
         */
        boolean hasAnchorComment();

        String getAnchorCommentId();

        /**
         * Where the page was opened from (key_come_from), given to the list rows.
         */
        int getFeedPosition();

        String getFromLog();

        /**
         * A status reload is pending after a tab load, and whether it also reloads the list.
         */
        boolean needReloadBlog();

        boolean isReloadList();
    }
}
