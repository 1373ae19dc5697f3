/*
 * Loads comments for a detail page's comment tab, tab index 1, merges them into the shared items
 * list and offers a long-press menu per comment. setRequestParams starts a CommentLoadTask, which
 * fetches /comment/list in the background. Back on the main thread it passes the blog to the
 * parent presenter, calls onLoadFinished and reports errors. onLoadFinished updates paging
 * counters, replaces or appends items by page, notifies view2 and scrolls on page one. bindItem
 * opens a menu from buildMenuItems, and onMenuItemSelected dispatches each entry by its text.
 */
package com.sina.weibochaohua.feed.detail.comment.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.BaseDetailPresenter;
import com.sina.weibochaohua.feed.detail.DetailContract;
import com.sina.weibochaohua.feed.detail.DetailWeiboView;
import com.sina.weibochaohua.feed.detail.model.JsonCommentList;
import com.sina.weibochaohua.feed.config.FeedConfig;
import com.sina.weibochaohua.feed.state.BlogHolder;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class CommentPresenter extends BaseDetailPresenter<JsonComment> {
    /**
     * Holds the latest load. Each setRequestParams replaces it, and setLoadingMore cancels it.
     */
    private CommentLoadTask loadTask;
    /**
     * commentId, highlighted and fromRelatedCard together decide the anchor comment that
     * onLoadFinished scrolls to.
     */
    private String commentId;
    private View selectedItemView;
    private boolean highlighted = false;
    private boolean fromRelatedCard = false;
    private String commentType;
    private boolean fromMessageBox = false;
    /**
     * Reset to false whenever a load is delivered or cancelled.
     */
    private boolean commentTabDefault = false;


    public CommentPresenter(Context context, DetailContract.TabDetailView v, DetailContract.DetailContentView parentPresenter) {
        super(context, v, parentPresenter);
    }

    public void setCommentTabDefault(boolean isCommentTabDefault) {
        commentTabDefault = isCommentTabDefault;
    }

    @Override
    public void setRequestParams(DetailContract.RequestHolder.RequestParams param) {
        super.setRequestParams(param);

        // Each call starts a new task on the LOW_IO pool. An earlier task keeps running unless
        // setLoadingMore cancelled it.
        loadTask = new CommentLoadTask((BaseActivity) activity, param);
        AsyncTaskManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO);
    }

    public boolean isCommentTab() {
        // Tab 1 is this presenter's tab. A cancelled load reports failure only while it is
        // showing.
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
        // Returns whether the current load task is still running; no server paging flag is
        // consulted.
        return isTaskRunning(loadTask);
    }

    @Override
    public List<JsonComment> getItems() {
        return items;
    }

    @Override
    public void setItems(List<JsonComment> result) {
        // A null or empty result leaves items unchanged. When items is empty the whole result is
        // taken with no skipping or duplicate check.
        if (result != null && !result.isEmpty()) {
            if (items.isEmpty()) {
                items.addAll(result);
            } else {
                // The first skipCount entries are removed from the passed list itself, so the
                // caller's list shrinks. For example, skipCount 2 turns [a, b, c, d] into [c, d]
                // before merging.
                if (pageInfo.getSkipCount() > 0) {
                    int skipCount = 0;
                    Iterator<JsonComment> it = result.iterator();
                    while (it.hasNext() && skipCount < pageInfo.getSkipCount()) {
                        it.next();
                        it.remove();
                        skipCount++;
                    }
                }

                // Entries whose cmtid is already listed are skipped, which costs O(n·m). An entry
                // without a cmtid is never treated as a repeat.
                boolean findRepeat = false;
                for (JsonComment b1 : result) {
                    findRepeat = false;
                    for (JsonComment b2 : items) {
                        if (b1.cmtid != null && b1.cmtid.equals(b2.cmtid)) {
                            findRepeat = true;
                            break;
                        }
                    }
                    if (!findRepeat) {
                        items.add(b1);
                    }
                }
            }
        }
    }

    public void onDataChanged(Object obj) {
        JsonCommentList commentList = (JsonCommentList) obj;
        // The hot-section fields are overwritten on every load.
        pageInfo.setCount(commentList.hotCounts);
        pageInfo.setHotSize(commentList.mHotSize);
        pageInfo.setHotTotalNum(commentList.mHotTotalNum);
        pageInfo.setHotDescTitle(commentList.hot_desc_title);
        pageInfo.setHotDesc(commentList.hot_desc);

        // The related-section fields come from the first page only, so later pages do not
        // overwrite them.
        if (page == 1) {
            listModel.setCount(commentList.relatedCounts);
            listModel.setRelatedSize(commentList.mRelatedSize);
            listModel.setRelatedTotalNum(commentList.mRelatedTotalNum);
            listModel.setRelatedDescTitle(commentList.related_desc_title);
            listModel.setRelatedDesc(commentList.related_desc);
        }
    }

    public void onLoadFinished(Object result, Throwable thr) {
        JsonCommentList commentList = (JsonCommentList) result;
        if (commentList != null) {
            onDataChanged(result);
            // A count of zero or below keeps the earlier total.
            if (commentList.count > 0) {
                total = commentList.count;
            }

            if (commentList.commentList != null) {
                // An empty list takes the whole page, whatever the page number.
                if (items.isEmpty()) {
                    items.addAll(commentList.commentList);
                } else {
                    if (!commentList.commentList.isEmpty()) {
                        // Page 1 is a refresh, so it replaces the list. Later pages go through
                        // setItems for skipping and duplicate removal.
                        if (page == 1) {
                            items.clear();
                            items.addAll(commentList.commentList);
                        } else {
                            setItems(commentList.commentList);
                        }
                    } else {
                        if (page == 1) {
                            items.clear();
                        }

                        // An empty later page steps the counter back, for example from 3 to 2, so
                        // page stays at the last page that had data.
                        if (page > 1) {
                            setCurrentPage(--page);
                        }
                    }
                }
            }
        }

        // bind data
        view2.onTabLoaded(1, result, thr);

        // scroll to the anchored comment on the first page
        if (commentList != null && page == 1 && commentList.commentList != null) {
            // The scan stops at the first null entry. The first entry that meets either rule
            // decides the scroll. The anchor rule needs highlighting on, the anchor not coming
            // from a related card, a cmtid equal to commentId, and a type other than 1; it scrolls
            // after layout. Otherwise a type-2 comment scrolls directly. An anchor of type 1 is
            // passed over and the scan goes on.
            for (int i = 0; i < items.size(); i++) {
                JsonComment comment = items.get(i);
                if (comment == null) {
                    return;
                }

                String cmtid = comment.cmtid;

                if (!isFromRelatedCard() && isHighlighted() && !TextUtils.isEmpty(cmtid) && cmtid.equals(getCommentId())) {
                    if (comment.getCommentType() != 1) {
                        ((DetailWeiboView) view2).scrollToCommentAfterLoad(i, comment);
                        return;
                    }
                } else if (comment.getCommentType() == 2) {
                    ((DetailWeiboView) view2).scrollToComment(i, comment);
                    return;
                }
            }
        }
    }

    @Override
    public void bindItem(int position, View v, Status blog) {
        // The menu entries depend on the blog, so a null blog is rejected before any state
        // changes.
        NullSafety.requireNonNull(blog);
        selectedItemView = v;
        showItemMenu(position, blog, v);
    }

    private void showItemMenu(int position, final Status blog, final View v) {
        // position indexes items directly. The chosen comment is recorded on view2 before the menu
        // opens.
        final JsonComment selectedItem = items.get(position);
        view2.setSeletecedItem(selectedItem);
        List<PromptDialogHelper.MenuItem2> menus = buildMenuItems(selectedItem, blog);

        PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createMenuDialog(activity, new PromptDialogHelper.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(PromptDialogHelper.MenuItem2 menuItem, View view) {
                // Menu entries carry no id. Their text is passed on and compared against resource
                // strings in onMenuItemSelected.
                String menu = menuItem.text;
                onMenuItemSelected(selectedItem, blog, menu, v);
            }

            @Override
            public void onChoiceClick(String menu, View view) {
            }
        });
        builder.setMenus(menus.toArray(new PromptDialogHelper.MenuItem2[0]));
        builder.show();
    }

    protected List<PromptDialogHelper.MenuItem2> buildMenuItems(JsonComment selectedItem, Status blog) {
        boolean isItem = true;
        Resources res = activity.getResources();

        List<PromptDialogHelper.MenuItem2> menus = new ArrayList<PromptDialogHelper.MenuItem2>();
        LoginUtils.isTypeTwoAccount();
        // A comment with an empty cmtid offers only copy.
        if (selectedItem != null && isBlankComment(selectedItem)) {
            menus.add(PromptDialogHelper.MenuItem2.createItem(res.getString(R.string.copy)));
            return menus;
        }

        // When comments are forbidden, both reply and forward are left out.
        boolean isCommentForbidden = blog.isCommentForbidden();

        if (!isCommentForbidden) {
            menus.add(PromptDialogHelper.MenuItem2.createItem(res.getString(R.string.itemmenu_reply_comment)));
        }

        // 显示转发
        if (parentPresenter.isHiddenRedirect() && !isCommentForbidden) {
            menus.add(PromptDialogHelper.MenuItem2.createItem(res.getString(R.string.itemmenu_forward)));
        }

        // 显示个人资料
        if (parentPresenter.getReadMode() == 2) {
            menus.add(PromptDialogHelper.MenuItem2.createItem(res.getString(R.string.itemmenu_userinfo)));
        }

        if (isItem) {
            menus.add(PromptDialogHelper.MenuItem2.createItem(res.getString(R.string.copy)));
            // Delete is offered to the comment's author and to the blog's owner.
            if (selectedItem.isMyComment() || BlogHolder.isOwnBlog(blog)) {
                menus.add(PromptDialogHelper.MenuItem2.createItem(res.getString(R.string.itemmenu_delete_comment)));
            }

            User loginUser = LoginUtils.getCurrentUser();
            // Shield needs the config switch, a logged-in user who owns the blog, and a commenter
            // other than that user.
            if (FeedConfig.getInstance().isShieldEnabled()
                    && loginUser != null
                    && blog.isMyselfStatus(loginUser)
                    && !selectedItem.getUid().equals(loginUser.getUid())) {
                menus.add(PromptDialogHelper.MenuItem2.createItem(res.getString(R.string.shield)));
            }
        }

        if (selectedItem != null) {
            // URL cards are substituted into the content first. Each URL match then becomes its
            // own entry whose text is the URL, so content with two links adds two entries after
            // the fixed ones.
            String str = WeiboUtils.replaceUrlCards(selectedItem.content, selectedItem.getUrlCards(), 0);
            Matcher m = WeiboUtils.getUrlPattern().matcher(str);
            while (m.find()) {
                menus.add(PromptDialogHelper.MenuItem2.createItem(m.group()));
            }
        }
        return menus;
    }

    private boolean isBlankComment(JsonComment comment) {
        // A null comment or an empty cmtid counts as blank.
        if (comment == null || TextUtils.isEmpty(comment.cmtid))
            return true;
        return false;
    }

    private void onMenuItemSelected(JsonComment selectedItem, Status blog, String target, View v) {
        Resources res = activity.getResources();
        // Fixed labels are compared first, then the URL pattern is tried before copy. Text that
        // matches nothing is ignored.
        if (target.equals(res.getString(R.string.itemmenu_reply_comment))) {
            // Reply and forward need a logged-in user and a blog author; otherwise the click does
            // nothing.
            if (LoginUtils.getCurrentUser() != null && blog.getUser() != null) {
                ComposerLauncher.launchReplyComposer((PageContext) activity, blog, selectedItem);
            }
        } else if (target.equals(res.getString(R.string.itemmenu_forward))) {
            if (LoginUtils.getCurrentUser() != null && blog.getUser() != null) {
                ComposerLauncher.launchForwardCommentComposer((PageContext) activity, blog, selectedItem);
            }
        } else if (target.equals(res.getString(R.string.itemmenu_userinfo))) {
            Navigator.openUserById(activity, selectedItem.getUid());
        } else if (target.equals(res.getString(R.string.itemmenu_delete_comment))) {
            // 1005 is the same id that SubCommentActivity.onCreateDialog builds as its delete
            // confirmation.
            activity.showDialog(1005);
        } else if (WeiboUtils.getUrlPattern().matcher(target).matches()) {
            SchemeHelper.openScheme(activity, target);
        } else if (target.equals(res.getString(R.string.copy))) {
            // The copied text has the form "@nick: content", together with the parent's cards.
            parentPresenter.copyToClipboard("@" + selectedItem.getNick() + ": " + selectedItem.content, parentPresenter.getCards());
        }
    }

    public boolean isFromRelatedCard() {
        return fromRelatedCard;
    }

    public void setFromRelatedCard(boolean mFromRelatedCard) {
        this.fromRelatedCard = mFromRelatedCard;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String mCommentId) {
        this.commentId = mCommentId;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean isNeedHighlightedAndArchored) {
        this.highlighted = isNeedHighlightedAndArchored;
    }

    public void setFromMessageBox(boolean mFromMessageBox) {
        this.fromMessageBox = mFromMessageBox;
    }

    public void setCommentType(String mCommentTypeNew) {
        this.commentType = mCommentTypeNew;
    }

    @Override
    public int getTotal() {
        // Returns the blog's comment count from the parent's status, or 0 without a status. The
        // total field set during loading is not read here.
        return parentPresenter.getStatus() != null ? parentPresenter.getStatus().getComments_count() : 0;
    }

    /**
     * doInBackground runs fetchComments on a worker thread, and onPostExecute runs deliverResult
     * on the main thread. error is written in the first step and read in the second.
     */
    private class CommentLoadTask extends ExtendedAsyncTask {
        private Throwable error;
        private DetailContract.RequestHolder.RequestParams param;
        private BaseActivity activity;

        @Override
        protected Object doInBackground(Object[] os) {
            return fetchComments((Integer[]) os);
        }

        @Override
        protected void onPostExecute(Object o1) {
            deliverResult((JsonCommentList) o1);
        }

        public CommentLoadTask(BaseActivity activity, DetailContract.RequestHolder.RequestParams param) {
            this.param = param;
            this.activity = activity;
        }

        /**
         * Any Throwable from the request or from parsing is stored in error and yields null, so
         * failure reaches deliverResult as a null list.
         */
        protected JsonCommentList fetchComments(Integer... args) {
            JsonCommentList list;
            try {
                String path = "/comment/list";
                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);

                Bundle extras = new Bundle();	//需要传递的参数
                extras.putString("id", param.sourceId);
                extras.putString("is_show_bulletin", "2");
                extras.putString("fetch_level", "0");
                extras.putString("flow", "0");
                extras.putString("anchor_id", param.getAnchorId());
                // is_reload carries the numeric loadType as text. count is fixed at 20 and page at
                // 0 for every request.
                extras.putString("is_reload", param.loadType + "");
                extras.putString("client_insert_occupied_item", "");
                extras.putInt("count", 20);
                extras.putString("refresh_type", "1");
                extras.putInt("page", 0);
                extras.putInt("is_append_blogs", 1);
                extras.putInt("is_mix", 1);

                RequestImpl requestParam = new RequestImpl.RequestBuilder(activity)
                        .resetRequestType()
                        .setUrl("https://feed-api.example" + path)
                        .addParams(extras)
                        .build();

                // The request goes through the app's NetworkManager service, and the response
                // message is parsed into a JsonCommentList.
                Response response = netWorkManager.execute(requestParam);
                list = new JsonCommentList(response.getMessage());
            } catch (Throwable e) {
                error = e;
                list = null;
            }
            return list;
        }

        @Override
        protected void onCancelled() {
            // Failure is shown and completeListener called only while the comment tab is current.
            // commentTabDefault is cleared either way.
            if (isCommentTab()) {
                view2.onLoadFailed();
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
            commentTabDefault = false;
        }

        protected void deliverResult(JsonCommentList result) {
            // The response's blog replaces the parent's status only for automatic loads.
            if (param.autoLoad && (result != null && result.getBlog() != null)) {
                parentPresenter.setStatus(result.getBlog());
            }

            commentTabDefault = false;

            // onLoadFinished runs for a null result too, so the tab is still told the load ended.
            // notifyError then shows the stored error.
            onLoadFinished(result, error);
            // 错误提示
            if (result == null) {
                notifyError(error, CommentPresenter.this.activity, false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, putting tab 1 into its loading state.
            view2.showTabLoading(1);
        }
    }
}
