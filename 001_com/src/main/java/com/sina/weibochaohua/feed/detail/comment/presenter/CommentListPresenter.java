/*
 * Loads a post's comment list in pages on a background task and merges each result into the shared
 * items list that the detail view renders. setRequestParams starts a CommentFetchTask, which
 * builds request extras from its load type (1 reload, 2 load more, 3 insert at a fold marker), the
 * stored paging cursor and the active filter. When the fetch ends, handleResult updates the cursor
 * and the parent presenter, and onLoadFinished merges the rows and reports tab 1 as loaded. Item
 * clicks are dispatched on row type: comment rows open a menu or the listener, type-5 fold markers
 * start an insert load, and type-8 trend rows open their post. Menu choices are matched by label
 * text and routed to reply, forward, user page, copy, link opening or like.
 */
package com.sina.weibochaohua.feed.detail.comment.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.PromptDialogHelper.MenuItem2;
import com.sina.weibo.wcff.utils.PromptDialogHelper.MenuItemClickListener;
import com.sina.weibo.wcff.utils.PromptDialogHelper.PromptDialogBuilder;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.config.FeedConfig;
import com.sina.weibochaohua.feed.detail.BaseDetailPresenter;
import com.sina.weibochaohua.feed.detail.DetailContract;
import com.sina.weibochaohua.feed.detail.DetailPresenter;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.weibochaohua.feed.detail.helper.CommentRouter;
import com.sina.weibochaohua.feed.detail.helper.DetailRouter;
import com.sina.weibochaohua.feed.detail.model.CommentListBuilder;
import com.sina.weibochaohua.feed.detail.model.CommentTrendData;
import com.sina.weibochaohua.feed.detail.model.PagingCursor;
import com.sina.weibochaohua.feed.detail.model.RootCommentObject;
import com.sina.weibochaohua.feed.detail.view.FeedUnreadFlagView;
import com.sina.weibochaohua.feed.state.BlogHolder;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 评论列表加载数据
 */
public class CommentListPresenter extends BaseDetailPresenter<CommentItem> implements
        FloorCommentHeaderView.OnFilterSelectedListener {
    /**
     * Cursor for reloads and load-more requests. handleResult writes it only for load types 1 and
     * 2, so an insert load (type 3) never moves the load-more position. isLastPage reads it.
     */
    private final PagingCursor pagingInfo = new PagingCursor();
    /**
     * The most recently started fetch. Each setRequestParams call and each fold-marker click
     * replaces it. setLoadingMore cancels it, and hasMore reports whether it is still running.
     */
    private ExtendedAsyncTask loadTask;
    /** 评论条目点击事件 */
    private DetailContract.OnItemClickListener<CommentItem> commentListener;
    /** 筛选参数，格式为 key=value */
    private String filterParam;
    /**
     * Root comment of the latest CommentListBuilder result, set in onLoadFinished.
     */
    private JsonComment currentComment;
    /** 是否从详情页进 */
    private boolean fromDetailWeibo = false;
    /**
     * Sent as fetch_level on every request and copied into insert-load params. When it is "0",
     * buildMenus adds one menu item for each link in the comment.
     */
    private String fetchLevel;
    /**
     * Passed to CommentListBuilder for new rows, and applied to the row just before a fold marker
     * when an insert load removes that marker.
     */
    private boolean useBottomButtons = false;
    /**
     * When true, buildMenus may offer the re-approval item on the blog owner's posts.
     */
    private boolean approvalEnabled = false;
    /**
     * When true, reload tasks take the type-9 placeholder row out of items before fetching and put
     * it back if the fetch brings no rows.
     */
    private boolean hasLoadingItem = false;
    /**
     * While true, the next request sends refresh_type=1. Every finished or cancelled task clears
     * it, so it affects a single request.
     */
    private boolean commentTabDefault = false;
    /**
     * Filter header item from the most recent reload; other load types leave it unchanged.
     */
    private CommentItem headComment;

    public CommentListPresenter(Context activity, DetailContract.TabDetailView view2,
            DetailContract.DetailContentView contentView) {
        super(activity, view2, contentView);
    }

    public void setUseBottomButtons(boolean useBottomButtons) {
        this.useBottomButtons = useBottomButtons;
    }

    public void setApprovalEnabled(boolean enable) {
        this.approvalEnabled = enable;
    }

    public void setCommentTab(boolean isCommentTabDefault) {
        this.commentTabDefault = isCommentTabDefault;
    }

    @Override
    public void onFilterSelected(RootCommentObject.FilterInfo groupItem) {
        if (!TextUtils.isEmpty(groupItem.getParam())) {
            filterParam = groupItem.getParam();
            parentPresenter.requestTab(1, 1);
            view2.setLoadingShowTop();
            // split drops trailing empty strings, so "flow=" gives a single part and logs nothing.
            // "is_asc=1" gives exactly two parts.
            String[] params = filterParam.split("=");
            if (null != params && params.length == 2) {
                if (params[0].equals("is_asc")) {
                    if (params[1].equals("0")) {
                        StatisticsLogger.logEventWithParams(
                                activity,
                                "2922",
                                groupItem.getActionLog() != null ? groupItem.getActionLog()
                                        .getLog() : null);
                    } else {
                        StatisticsLogger.logEventWithParams(
                                activity,
                                "2921",
                                groupItem.getActionLog() != null ? groupItem.getActionLog()
                                        .getLog() : null);
                    }
                } else if (params[0].equals("flow")) {
                    StatisticsLogger.logEventWithParams(
                            activity,
                            "2923",
                            groupItem.getActionLog() != null ? groupItem.getActionLog().getLog()
                                    : null);
                }
            }
        }
    }

    @Override
    public void setRequestParams(DetailContract.RequestHolder.RequestParams param) {
        super.setRequestParams(param);
        loadTask = new CommentFetchTask(param);
        loadTask.setmPriority(AsyncUtils.Priority.MAX_PRIORITY);
        AsyncTaskManager.getInstance().execute(loadTask);
    }

    public boolean isCommentTab() {
        // Tab index 1 is the comment tab, the same index used for showTabLoading(1) and
        // onTabLoaded(1, ...).
        return view2.getCurrentTab() == 1;
    }

    @Override
    public void setLoadingMore(boolean mayInterruptIfRunning) {
        if (loadTask != null) {
            loadTask.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public boolean hasMore() {
        return isTaskRunning(loadTask);
    }

    @Override
    public List<CommentItem> getItems() {
        return items;
    }

    @Override
    public void setItems(List<CommentItem> result) {
        if (null != result && !result.isEmpty()) {
            if (items.isEmpty()) {
                items.addAll(result);
            } else {
                if (pageInfo.getSkipCount() > 0) {
                    // 跳过结果开头的若干条
                    Iterator<CommentItem> iterator = result.iterator();
                    // Stops early if the result is shorter than the skip count, which leaves it
                    // empty so nothing is appended.
                    for (int i = 0; iterator.hasNext() && i < pageInfo.getSkipCount(); i++) {
                        iterator.next();
                        iterator.remove();
                    }
                }
                items.addAll(result);
            }
        }
    }

    /**
     * position must lie in 0..items.size(). A null or empty list leaves items unchanged.
     */
    private void insertComments(List<CommentItem> result, int position) {
        if (null != result && !result.isEmpty()) {
            items.addAll(position, result);
        }
    }

    /**
     * 数据加载完成时回调，默认不处理
     */
    public void onDataLoaded(Object result) {
    }

    /**
     * Merges a finished fetch into items. Results that are not a CommentListBuilder, or whose row
     * list is empty, leave items as they are. If items is empty the rows are added as they come.
     * If page is at most 1 they replace items. An insert load (type 3) puts them where the first
     * fold marker stood. Anything else is appended through setItems, which applies the skip count.
     */
    public void onLoadFinished(Object result, Throwable error) {
        if (result instanceof CommentListBuilder) {
            CommentListBuilder commentList = (CommentListBuilder) result;
            currentComment = commentList.getRootComment();
            onDataLoaded(result);
            if (!commentList.getCommentViewDataList().isEmpty()) {
                if (items.isEmpty()) {
                    items.addAll(commentList.getCommentViewDataList());
                } else {
                    if (!commentList.getCommentViewDataList().isEmpty()) {
                        // 1 下拉刷新 2 上拉加载更多 3 动态加载
                        if (page <= 1) {
                            items.clear();
                            items.addAll(commentList.getCommentViewDataList());
                        } else if (commentList.getLoadType() == 3) {
                            // Counts the rows before the first type-5 marker. Example: [c, c, c,
                            // marker, c] gives 3. Row 2 then gets a divider and bottom buttons,
                            // the marker is removed, and the new rows go in at index 3. With no
                            // marker, newPosition ends equal to the size and the rows are
                            // appended.
                            int newPosition = 0;
                            for (Iterator<CommentItem> iterator = items.iterator(); iterator
                                    .hasNext();) {
                                CommentItem commentViewData = iterator.next();
                                if (commentViewData.getType() != 5) {
                                    newPosition++;
                                } else {
                                    // newPosition > 0 skips the divider update when the marker is
                                    // the first row.
                                    if (newPosition > 0 && newPosition - 1 < items.size()) {
                                        items.get(newPosition - 1).setShowDivider(true);
                                        items.get(newPosition - 1).setUseBottomButtons(
                                                this.useBottomButtons);
                                    }
                                    iterator.remove();
                                    break;
                                }
                            }
                            insertComments(commentList.getCommentViewDataList(), newPosition);
                        } else {
                            this.setItems(commentList.getCommentViewDataList());
                        }
                    } else {
                        if (page == 1) {
                            items.clear();
                        }
                        if (page > 1)
                            setCurrentPage(--page);
                    }
                }
            }
        }
        // Called for every outcome, including a null result or an error, so the tab always leaves
        // its loading state.
        view2.onTabLoaded(1, result, error);

    }

    @Override
    public void bindItem(int position, View view, Status blog) {
        NullSafety.requireNonNull(blog);
        if (items == null || items.size() <= position) {
            return;
        }
        CommentItem data = items.get(position);
        switch (data.getType()) {
            // Type-0 rows always open the item menu. Place comments get no action here.
            case 0:
                if (!isPlaceCommentAt(position)) {
                    showItemMenu(position, blog, 0, view);
                }
                break;
            case 1:
                // Type-1 rows go to the registered listener if there is one, otherwise to the item
                // menu.
                if (!isPlaceCommentAt(position)) {
                    if (null != commentListener) {
                        commentListener.onItemClick(data, view);
                    } else {
                        showItemMenu(position, blog, 1, view);
                    }
                    if (parentPresenter.getPresenterName().equals(
                            DetailPresenter.class.getName())) {
                    }
                }
                break;
            case 2: {
                // Type-2 rows open the comment page. The variant taken depends on whether the
                // screen was entered from a post detail.
                if (fromDetailWeibo)
                    CommentRouter.openCommentFromDetail(activity, data, parentPresenter.getStatus(),
                            false);
                else
                    CommentRouter.openComment(activity, data, parentPresenter.getStatus(), false);
            }
                break;
            case 5: {
                // Type-5 fold marker: the callback cursor it carries drives an insert load (type
                // 3), and onLoadFinished then removes the first marker in items and puts the new
                // rows in its place. The clicked view must be a FeedUnreadFlagView, or the cast
                // throws.
                if (items.get(position).getExtData() instanceof RootCommentObject.TopHotStructs) {
                    FeedUnreadFlagView unreadFlagView = (FeedUnreadFlagView) view;
                    RootCommentObject.TopHotStructs structs = (RootCommentObject.TopHotStructs) items
                            .get(position).getExtData();
                    if (structs == null || structs.getCallBackStruct() == null) {
                        return;
                    }
                    RootCommentObject.CallBackStruct callBackStruct = structs.getCallBackStruct();
                    // 按回调游标插入加载
                    setCurrentPage(3);
                    DetailContract.RequestHolder.RequestParams insertParam =
                            new DetailContract.RequestHolder.RequestParams.RequestParamsBuilder()
                            .withSourceId(parentPresenter.getSourceId())
                            .withUser(LoginUtils.getCurrentUser())
                            .withPage(getPage())
                            .withLoadType(3)
                            .withAnchorId(parentPresenter.getAnchorId())
                            .withExtra("fetch_level", fetchLevel)
                            .withExtra("since_id", callBackStruct.getSinceId())
                            .withExtra("max_id", callBackStruct.getMaxId())
                            .withExtra("since_id_type", callBackStruct.getSinceIdType())
                            .withExtra("max_id_type", callBackStruct.getMaxIdType())
                            .withExtra("callback_ext_params",
                                    callBackStruct.getCallbackExtParams())
                            .build();
                    loadTask = new CommentFetchTask(insertParam);
                    // Marker type 0 switches the flag view to mode 2, and any other marker type
                    // switches it to mode 7.
                    AsyncTaskManager.getInstance().execute(loadTask,
                            AsyncUtils.Business.LOW_IO);
                    if (((RootCommentObject.TopHotStructs) items.get(position).getExtData()).getType() == 0) {
                        unreadFlagView.setMode(2);
                    } else {
                        unreadFlagView.setMode(7);
                    }
                }
                break;
            }
            case 8: {
                // Type-8 trend rows open the trend's post through a router URI. activity must be a
                // BaseActivity, or the casts throw.
                CommentTrendData commentTrendData = data.getTrend();
                if (commentTrendData != null && commentTrendData.getStatus() != null) {
                    Status status = commentTrendData.getStatus();
                    Uri uri = new DetailRouter.DetailUriBuilder()
                            .setBlogId(status.getId())
                            .setMark(status.getMark(), status.getMblogType())
                            .setAnalysisExtra(status.getAnalysisExtra())
                            .build();
                    RouterManager.getInstance().routeToUri(uri)
                            .navigate((ContextDelegate) (BaseActivity) activity);
                }
            }
            default:
                break;
        }
    }

    /**
     * 分页加载取得第一页时，判断空页面
     */
    @Override
    public boolean isLastPage() {
        // A max id of "0" in the stored cursor marks the last page.
        return pagingInfo.getMaxId().equals("0");
    }

    /**
     * A row with no comment counts as not a place comment.
     */
    private boolean isPlaceCommentAt(int position) {
        JsonComment comment = this.items.get(position).getComment();
        return this.isPlaceComment(comment);
    }

    private boolean isPlaceComment(JsonComment comment) {
        return comment != null ? comment.isPlaceComment() : false;
    }

    /**
     * Records the selected comment on the view and shows a small menu headed by the comment text.
     * A click passes the chosen label to handleMenuAction, together with the row's type and anchor
     * view.
     */
    private void showItemMenu(int position, final Status blog, final int type, final View anchorView) {
        final JsonComment selectedItem = items.get(position).getComment();
        view2.setSeletecedItem(selectedItem);
        List<MenuItem2> menus = this.buildMenus(selectedItem, blog);
        PromptDialogBuilder builder = PromptDialogBuilder.createSmallMenuDialog(activity,
                new MenuItemClickListener() {
                    @Override
                    public void onChoiceClick(String s, View view) {

                    }

                    @Override
                    public void onMenuItemClick(MenuItem2 menuData, View view) {
                        String menu = menuData.text;
                        handleMenuAction(selectedItem, blog, menu, type, anchorView);
                    }
                });
        // Items appear in the order buildMenus added them.
        builder.setMenus(menus.toArray(new MenuItem2[0]));
        if (selectedItem != null) {
            bindMenuText(builder, selectedItem);
        }
        builder.show();
    }

    private boolean isRootComment(JsonComment currentComment) {
        // A comment counts as a root comment when its id equals its root id.
        return currentComment != null && currentComment.getId().equals(currentComment.getRootId());
    }

    /**
     * Sets the dialog header. Example: for name N and content "hi", a root comment or one with
     * getShouldShowColon() > 0 reads "N: hi", and any other comment reads "Nhi". With no name it
     * shows the content alone.
     */
    public void bindMenuText(PromptDialogBuilder mBuilder, JsonComment currentComment) {
        if (mBuilder != null && currentComment != null) {
            String userName = this.getDisplayName(currentComment);
            if (TextUtils.isEmpty(userName)) {
                mBuilder.setContent(currentComment.content);
            } else if (this.isRootComment(currentComment) || currentComment.getShouldShowColon() > 0) {
                mBuilder.setContent(userName + ": " + currentComment.content);
            } else {
                mBuilder.setContent(userName + currentComment.content);
            }

        }
    }

    /**
     * Prefers the remark, then the user name, and falls back to "".
     */
    private String getDisplayName(JsonComment currentComment) {
        return null == currentComment ? "" : !TextUtils.isEmpty(currentComment.getRemark()) ?
                currentComment.getRemark() : !TextUtils.isEmpty(currentComment.getUserName()) ?
                currentComment.getUserName() : "";
    }

    /**
     * Place comments get only Copy. Otherwise the items are added in this order: reply (comments
     * allowed on the post and reply not disabled), forward (hidden redirect and comments allowed),
     * user info (read mode 2), copy, delete (own comment or own post), shield (config on, own
     * post, comment by someone else), re-approval, then one item per link. blog must be non-null
     * on that path.
     */
    protected List<MenuItem2> buildMenus(JsonComment selectedItem, Status blog) {
        Resources res = activity.getResources();
        List<MenuItem2> menus = new ArrayList<MenuItem2>();
        LoginUtils.getCurrentUser();
        if (selectedItem != null && selectedItem.isPlaceComment()) {
            menus.add(MenuItem2.createItem(res.getString(R.string.copy)));
        } else {
            final boolean isCommentForbidden = blog.isCommentForbidden();
            if (!isCommentForbidden && selectedItem != null && !selectedItem.isReplyDisable()) {
                menus.add(MenuItem2.createItem(res.getString(R.string.itemmenu_reply_comment)));
            }
            if (this.parentPresenter.isHiddenRedirect()) {
                if (!isCommentForbidden) {
                    menus.add(MenuItem2.createItem(res.getString(R.string.itemmenu_forward)));
                }
            }
            if (this.parentPresenter.getReadMode() == 2) {
                menus.add(MenuItem2.createItem(res.getString(R.string.itemmenu_userinfo)));
            }
            if (selectedItem != null) {
                menus.add(MenuItem2.createItem(res.getString(R.string.copy)));
                if (selectedItem.isMyComment() || BlogHolder.isOwnBlog(blog)) {
                    menus.add(MenuItem2.createItem(res.getString(R.string.itemmenu_delete_comment)));
                }
                User loginUser = LoginUtils.getCurrentUser();
                if (FeedConfig.getInstance().isShieldEnabled() && loginUser != null && blog.isMyselfStatus(loginUser)
                        && !selectedItem.getUid().equals(loginUser.getUid())) { // 不能屏蔽自己
                    menus.add(MenuItem2.createItem(res.getString(R.string.shield)));
                }
                if (approvalEnabled) {
                    // 评论二次审批
                    if (BlogHolder.isOwnBlog(blog) && BlogHolder.isApprovalCommentEnabled(blog)
                            && !selectedItem.isMyComment()) {
                        menus.add(MenuItem2.createItem(res
                                .getString(R.string.comment_approval_again)));
                    }
                }
            }
            // 显示评论内容中的链接
            if ("0".equals(fetchLevel) && selectedItem != null) {
                String commentContent = WeiboUtils.replaceUrlCards(selectedItem.content,
                        selectedItem.getUrlCards(), 0);
                Matcher weiboMather = WeiboUtils.getUrlPattern().matcher(commentContent);
                while (weiboMather.find()) {
                    menus.add(MenuItem2.createItem(weiboMather.group()));
                }
            }

        }
        return menus;
    }

    /**
     * 评论菜单浮层点击事件处理
     */
    private void handleMenuAction(JsonComment selectedItem, Status blog, String target, int type, View anchorView) {
        Resources res = activity.getResources();
        if (target.equals(res.getString(R.string.itemmenu_reply_comment))) {
            replyComment(selectedItem, blog);
        } else if (target.equals(res.getString(R.string.itemmenu_forward))) {
            forwardComment(blog, selectedItem);
        } else if (target.equals(res.getString(R.string.itemmenu_userinfo))) {
            Navigator.openUserById(activity, selectedItem.getUid());
        } else if (target.equals(res.getString(R.string.itemmenu_delete_comment))) {
            // Delete only asks the activity to show dialog 1005.
            activity.showDialog(1005);
        } else if (WeiboUtils.getUrlPattern().matcher(target).matches()) {
            SchemeHelper.openScheme(activity, target);
        } else if (target.equals(res.getString(R.string.copy))) {
            // Copies "@nick: content" together with the parent's cards.
            String name = selectedItem.getNick();
            this.parentPresenter.copyToClipboard("@" + name + ": " + selectedItem.content, this.parentPresenter.getCards());
        } else if (target.equals(res.getString(R.string.report_weibo_title))) {
        } else if (target.equals(res.getString(R.string.btn_detailweibo_liked))
                || target.equals(res.getString(R.string.btn_detailweibo_liked_cancelled))) {
            this.parentPresenter.likeComment(selectedItem);
        } else if (target.equals(res.getString(R.string.shield))) {
        } else if (target.equals(res.getString(R.string.comment_approval_again))) {
        }
    }

    /**
     * 转发评论
     */
    public void forwardComment(Status blog, JsonComment jsonComment) {
        if (LoginUtils.getCurrentUser() != null && blog.getUser() != null && jsonComment != null) {
            ComposerLauncher.launchForwardCommentComposer((PageContext) activity, blog, jsonComment);
        }
    }

    /**
     * A long press replies to the row's comment directly. Positions outside items, null rows and
     * place comments are ignored.
     */
    public void onItemLongClick(int position, Status blog, View anchorView) {
        NullSafety.requireNonNull(blog);
        if (items == null || items.size() <= position) {
            return;
        }
        CommentItem data = items.get(position);
        if (data == null || isPlaceCommentAt(position)) {
            return;
        }
        onItemAction(data, blog, anchorView);
    }

    /**
     * 处理评论条目操作，回复该评论
     */
    public void onItemAction(CommentItem commentViewData, Status blog, View anchorView) {
        NullSafety.requireNonNull(commentViewData);
        NullSafety.requireNonNull(blog);
        JsonComment selectedItem = commentViewData.getComment();
        int type = commentViewData.getType();
        this.replyComment(selectedItem, blog);
    }

    /**
     * 回复当前的评论
     */
    private void replyComment(JsonComment selectedItem, Status blog) {
        User loginUser = LoginUtils.getCurrentUser();
        if (loginUser != null && blog.getUser() != null && selectedItem != null) {
            ComposerLauncher.launchReplyComposer((PageContext) activity, blog,
                    selectedItem);
        }
    }

    @Override
    public void setItemClickListener(DetailContract.OnItemClickListener<CommentItem> listener) {
        commentListener = listener;
    }

    public void setFetchLevel(String mFetchLevel) {
        this.fetchLevel = mFetchLevel;
    }

    public void setFromDetailWeibo(boolean isFromDetailWeibo) {
        this.fromDetailWeibo = isFromDetailWeibo;
    }

    /**
     * Carries out one request. The cursor values read in the background are kept in task fields,
     * and handleResult copies them into pagingInfo only when a result was built, so a failed fetch
     * leaves the cursor unchanged.
     */
    private class CommentFetchTask extends ExtendedAsyncTask {
        private DetailContract.RequestHolder.RequestParams requestParam;
        private String maxId;
        private int totalNumber;
        private int maxIdType;
        private Throwable error;

        public CommentFetchTask(DetailContract.RequestHolder.RequestParams param) {
            this.requestParam = param;
        }

        @Override
        protected void onCancelled() {
            if (isCommentTab()) {
                view2.onLoadFailed();
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
            commentTabDefault = false;
        }

        @Override
        protected void onPreExecute() {
            if (hasLoadingItem && this.requestParam.loadType == 1) {
                placeholderIndex = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    CommentItem item = items.get(i);
                    if (item.getType() == 9) {
                        placeholderIndex = i;
                        placeholder = item;
                        break;
                    }
                }
                if (placeholderIndex >= 0) {
                    items.remove(placeholderIndex);
                }
            }
            view2.showTabLoading(1);
        }

        /**
         * Outside that reload branch this keeps the int default 0 while placeholder stays null,
         * and handleResult's null check then blocks any reinsertion.
         */
        private int placeholderIndex;
        private CommentItem placeholder;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchComments((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((CommentListBuilder) result);
        }

        /**
         * Any Throwable is stored in error and turns the result into null. An unparsable response
         * also gives null, but error stays null.
         */
        protected CommentListBuilder fetchComments(Integer... args) {
            CommentListBuilder commentList = null;
            try {
                final String path = "/comment/list";
                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(
                        NetworkManager.class);
                Bundle extras = new Bundle();
                extras.putString("id", requestParam.sourceId);
                extras.putString("anchor_id", requestParam.getAnchorId());
                // Load more (type 2) continues from the stored cursor. A reload (type 1) restarts
                // from "0" and marks itself as a reload. Insert loads (type 3) send the callback
                // cursor and its extra params.
                if (requestParam.loadType == 2) {
                    extras.putString("max_id", pagingInfo.getMaxId());
                } else if (requestParam.loadType == 1) {
                    extras.putString("max_id", "0");
                    extras.putString("is_reload", "1");
                } else if (requestParam.loadType == 3) {
                    extras.putString("max_id",
                            NullSafety.nullToEmpty(requestParam.extras.get("max_id")));
                    extras.putString("callback_ext_params",
                            NullSafety.nullToEmpty(requestParam.extras.get("callback_ext_params")));
                }
                // max_id_type comes from the callback cursor for insert loads, otherwise from the
                // stored cursor.
                if (requestParam.loadType == 3) {
                    // Insert loads send max_id_type as a string taken from the marker's cursor.
                    // Other loads send it as an int from pagingInfo.
                    extras.putString("max_id_type",
                            NullSafety.nullToEmpty(requestParam.extras.get("max_id_type")));
                } else {
                    extras.putInt("max_id_type", pagingInfo.getMaxIdType());
                }
                extras.putString("since_id",
                        NullSafety.nullToEmpty(requestParam.extras.get("since_id")));
                extras.putString("since_id_type",
                        NullSafety.nullToEmpty(requestParam.extras.get("since_id_type")));
                extras.putString("fetch_level", fetchLevel);
                // count and page stay fixed; paging moves only through max_id.
                extras.putInt("count", 20);
                extras.putInt("page", 0);
                extras.putInt("is_append_blogs", 1);
                extras.putInt("is_mix", 1);
                if (commentTabDefault) {
                    extras.putString("refresh_type", "1");
                }
                extras.putInt("is_show_bulletin", parentPresenter.getIsShowBulletin());
                // Only a filter with exactly one '=' is sent. "is_asc=1" adds is_asc="1", while
                // "a=b=c" splits into three parts and is dropped.
                if (!TextUtils.isEmpty(filterParam) && filterParam.contains("=")) {
                    String[] param = filterParam.split("=");
                    if (param.length == 2) {
                        extras.putString(param[0], param[1]);
                    }
                }

                RequestImpl.RequestBuilder requestBuilder = new RequestImpl.RequestBuilder(
                        new FallbackPageContext((BaseActivity) activity));
                RequestImpl request = requestBuilder.resetRequestType()
                        .setUrl("https://fan-community.example" + path).addParams(extras).build();
                Response response = netWorkManager.execute(request);
                RootCommentObject rootCommentObject = GsonUtils.fromJson(response.getMessage(),
                        RootCommentObject.class);
                if (rootCommentObject != null) {
                    // Only reloads and load-more requests capture the cursor from the response.
                    if (this.requestParam.loadType == 1
                            || this.requestParam.loadType == 2) {
                        maxId = rootCommentObject.getMaxId();
                        totalNumber = rootCommentObject.getTotalNumber();
                        maxIdType = rootCommentObject.getMaxIdType();
                    }
                    commentList = new CommentListBuilder(rootCommentObject,
                            parentPresenter.getIsShowBulletin(),
                            useBottomButtons);
                    // Only reloads replace headComment.
                    if (this.requestParam.loadType == 1) {
                        // 设置筛选头部的head comment
                        headComment = commentList.getFilterItem();
                    }
                    commentList.setLoadType(this.requestParam.loadType);
                }
            } catch (Throwable e) {
                this.error = e;
                commentList = null;
            }
            return commentList;
        }

        /**
         * With a result, it updates the parent's status (only when the parent is a
         * CommentDetailPresenter), the root comment, the total and, for types 1 and 2, the cursor.
         * It then restores the placeholder if needed, clears the refresh flag and merges the rows.
         */
        protected void handleResult(CommentListBuilder result) {
            // 处理评论结果
            if (result != null) {
                if (result.getStatus() != null
                        && parentPresenter.getPresenterName().equals(
                                CommentDetailPresenter.class.getName()))
                    parentPresenter.setStatus(result.getStatus());
                if (result.getRootComment() != null)
                    parentPresenter.setRootComment(result.getRootComment());
                total = result.getTotalNumber();
                if (this.requestParam.loadType == 1
                        || this.requestParam.loadType == 2) {
                    pagingInfo.setMaxId(maxId);
                    pagingInfo.setTotalNumber(totalNumber);
                    pagingInfo.setMaxIdType(maxIdType);
                }
            }
            // The removed placeholder goes back at its old index when the fetch failed or brought
            // no rows.
            if (hasLoadingItem && placeholderIndex >= 0 && placeholder != null) {
                if (result == null || CollectionUtils.isEmpty(result.getCommentViewDataList())
                        || error != null) {
                    items.add(placeholderIndex, placeholder);
                }
            }
            commentTabDefault = false; //只加载一次的逻辑
            onLoadFinished(result, error);
            // The error shown here may be null when the response could not be parsed.
            if (result == null) {
                notifyError(this.error, activity, false);
            }
        }
    }
}
