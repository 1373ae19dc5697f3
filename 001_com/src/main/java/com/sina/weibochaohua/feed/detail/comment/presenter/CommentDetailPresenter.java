/*
 * Drives a comment-detail screen whose one list is loaded by a CommentListPresenter. showContent
 * reads the parent comment id, an optional anchor id, a bulletin flag and the source from the
 * launching intent's URI, then requests the first page through requestTab. The page's status and
 * root comment are pushed in later through setStatus and setRootComment. The first status after a
 * reset starts a background fetch that fills the comment-permission fields. Delete and like
 * actions run as background tasks that post to the network and then update the view.
 */
package com.sina.weibochaohua.feed.detail.comment.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.DetailContract;
import com.sina.weibochaohua.feed.detail.DetailWeiboContract;
import com.sina.weibochaohua.feed.detail.comment.CommentContract;
import com.sina.weibochaohua.feed.detail.model.JsonMBlogCRNum;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.models.AccessCode;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * 评论详情页中评论详情列表的Presenter
 */
public class CommentDetailPresenter implements CommentContract.CommentPresenter {

    private CommentContract.CommentView view;
    private CommentListPresenter listPresenter;
    private Activity activity;
    /**
     * Filled, with denyCommentRight and picCmtIn, from the extend response in
     * FetchExtendTask.applyResult; they keep their defaults until a non-null response arrives.
     */
    public int commentPrivilege2;
    /**
     * Last extend response. It is overwritten even with null when the fetch fails.
     */
    public JsonMBlogCRNum blogCommentInfo;
    private boolean denyCommentRight;
    private String rootCommentFrom;
    public boolean picCmtIn;
    private JsonComment rootComment;
    private Status blog;
    protected final List<JsonComment> comments = new ArrayList<>();
    private String parentCommentId;
    private String anchorId;
    /**
     * Set by the first consumeAnchor call and never reset, so every later first-page request drops
     * anchorId.
     */
    private boolean anchorConsumed = false;
    /**
     * True from FetchExtendTask.onPreExecute until its result is applied or the task is cancelled.
     */
    protected boolean loading = false;
    private StatisticInfo4Serv statisticInfo;
    private User currentUser;
    /**
     * Receives errors from the delete task. When it is null those errors are dropped.
     */
    protected DetailWeiboContract.DetailPresenterContract.ErrorHandler callback2;
    /**
     * Stays 0 unless the URI carries a numeric is_show_bulletin.
     */
    private int bulletin;

    @Override
    public DetailContract.DetailListView getAdapter(int tabIndex) {
        return getTabPresenter(tabIndex);
    }

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException. The
     * view is then pointed back at this presenter.
     */
    public CommentDetailPresenter(Context activity, CommentContract.CommentView view) {
        this.activity = (Activity) NullSafety.requireNonNull(activity);
        this.view = NullSafety.requireNonNull(view);
        listPresenter = new CommentListPresenter(this.activity, view, this);
        ((CommentListPresenter) listPresenter).setFetchLevel("1");
        this.view.setPresenter(this);

    }

    /**
     * Must run after construction. It reads the logged-in user once for all later requests. With a
     * null intent nothing happens. A URI without comment_id finishes the activity.
     */
    @Override
    public void showContent() {
        NullSafety.requireNonNull(activity);
        currentUser = LoginUtils.getCurrentUser();
        Intent intent = activity.getIntent();
        boolean init = false;
        if (intent != null) {
            init = parseIntent(intent);
            if (init) {
                view.setLoadingVisible(true);
                view.setDeleteOptionShown(false);
                // Both arguments are 1: the tab index is ignored by getTabPresenter, and page 1
                // clears blog so the next status fetches extend info.
                requestTab(1, 1);
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public boolean interceptTabClick(int tabOffset, int fromPosition) {
        // The click is claimed only when the list presenter exists and reports more pages. The
        // two arguments are ignored.
        return listPresenter != null && listPresenter.hasMore();
    }

    @Override
    public void refreshContent() {

    }

    /**
     * Returns true only when the intent has a data URI whose comment_id is non-empty. For example,
     * comment_id=5 with is_show_bulletin=x yields true with bulletin 0.
     */
    private boolean parseIntent(Intent intent) {
        boolean init = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                parentCommentId = uri.getQueryParameter("comment_id");
                if (TextUtils.isEmpty(parentCommentId)) {
                    ToastUtils.showShort("Parent comment id can not be empty");
                } else {
                    anchorId = uri.getQueryParameter("anchor_id");
                    // is_show_bulletin is optional. A non-numeric value is logged and falls back
                    // to 0.
                    String bulletinState = uri.getQueryParameter("is_show_bulletin");
                    rootCommentFrom = uri.getQueryParameter("root_comment_from");
                    // Only a message_box source records comment_type_new. statisticInfo is created
                    // lazily here and otherwise stays null.
                    if (!TextUtils.isEmpty(rootCommentFrom) && rootCommentFrom.equals("message_box")) {
                        String commentTypeNew = uri.getQueryParameter("comment_type_new");
                        if (statisticInfo == null) {
                            statisticInfo = new StatisticInfo4Serv();
                        }
                        statisticInfo.appendExt("comment_type_new", commentTypeNew);
                    }
                    // An absent parameter leaves bulletin at its previous value.
                    if (bulletinState != null) {
                        try {
                            bulletin = Integer.parseInt(bulletinState);
                        } catch (NumberFormatException e) {
                            Logger.printException(e);
                            bulletin = 0;
                        }
                    }
                    init = true;
                }
            }
        }
        return init;
    }

    @Override
    public StatisticInfo4Serv getStatisticInfo() {
        return statisticInfo;
    }

    @Override
    public Status getStatus() {
        return blog;
    }


    /**
     * Builds one request from the fields parsed out of the intent and hands it to the single list
     * presenter, which performs the load.
     */
    @Override
    public void requestTab(int tabIndex, int page) {
        if (page == 1) {
            // Clearing blog makes the next setStatus count as a first status, so the extend info
            // is fetched again on every reload.
            blog = null;
        }
        CommentListPresenter tabPresenter = getTabPresenter(tabIndex);
        if (tabPresenter.hasMore()) {
            tabPresenter.setLoadingMore(true);
        }
        // Page 1 gives loadType 1 and is_reload "1". Page 3 gives loadType 2 and an empty
        // is_reload.
        int loadType = page == 1 ? 1 : 2;
        // Once the anchor has been reported through consumeAnchor, a fresh first-page load drops
        // it, so a reload starts from the top instead of the anchored comment. Later pages keep
        // whatever anchorId holds.
        if (anchorConsumed && loadType == 1) {
            anchorId = null;
        }
        DetailContract.RequestHolder.RequestParams param = new DetailContract.RequestHolder.RequestParams.RequestParamsBuilder()
                .withPage(page)
                .withLoadType(loadType)
                .withStatisticInfo(getStatisticInfo())
                .withUser(currentUser)
                .withAnchorId(anchorId)
                .withSourceId(parentCommentId)
                .withExtra("is_reload", loadType == 1 ? "1" : "").build();
        // If setRequestParams throws RejectedExecutionException, the trace is printed and that
        // page is not requested.
        try {
            tabPresenter.setRequestParams(param);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void copyToClipboard(String content, List<MblogCard> cards) {
        // The cards are registered with StatusSpanUtils before the content is wrapped and written
        // to the clipboard.
        StatusSpanUtils.setCardList(cards);
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(StatusSpanUtils.wrapCpTag(content));
        ToastUtils.showShortResId(R.string.copy_to_clipboard);

    }

    @Override
    public List<MblogCard> getCards() {
        // Returns a new list each time, empty while no status has been set.
        List<MblogCard> cards = new ArrayList<>();
        if (blog != null) {
            cards.addAll(blog.getUrlList());
        }
        return cards;
    }

    public CommentListPresenter getTabPresenter(int tabIndex) {
        //默认只有一个列表可以看，所以不用根据不同的tab做区分
        return listPresenter;
    }

    @Override
    public String getMark() {
        return null;
    }

    @Override
    public boolean isAnchorHighlighted() {
        return false;
    }

    @Override
    public DetailWeiboContract.DetailPresenterContract.SimpleListener getCompleteListener() {
        return null;
    }

    /**
     * Forwards to callback2 with the get_weibo flag. The context argument plays no part.
     */
    private void showError(Throwable e, Context activity, boolean get_weibo) {
        if (callback2 != null) {
            callback2.handleError(e, get_weibo);
        }
    }

    /**
     * Does nothing until a status exists. The task runs through AsyncTaskManager's default
     * execute.
     */
    public void fetchBlogExtend() {
        if (blog != null) {
            AsyncTaskManager.getInstance().execute(new FetchExtendTask());
        }
    }

    @Override
    public void likeComment(JsonComment comment) {
        // No parameters reach the task, so its accessCode stays null.
        WeiboUtils.executeTaskSafely(new LikeCommentTask(comment));
    }

    @Override
    public int getReadMode() {
        return 0;
    }

    @Override
    public String getWm() {
        return "";
    }

    @Override
    public String getPresenterName() {
        return CommentDetailPresenter.class.getName();
    }

    @Override
    public String getSourceId() {
        // Empty when there is no root comment or its id is null. Requests use parentCommentId from
        // the intent instead.
        return rootComment != null ? NullSafety.nullToEmpty(rootComment.getId()) : "";
    }

    @Override
    public JsonComment getRootComment() {
        return rootComment;
    }

    @Override
    public String getCommentId() {
        // Returns the root_comment_from query value, not a comment id.
        return rootCommentFrom;
    }

    @Override
    public boolean isHiddenRedirect() {
        // True only when a status is set, is not visible, and is not a special type.
        return blog != null && !WeiboUtils.isMblogVisible(blog) && !WeiboUtils.isSpecialMblogType(blog);
    }


    @Override
    public void deleteComment(boolean isBlockCommenter) {
        // Acts only when the view's selected item is a JsonComment. It reads the id and owner of
        // blog, so a status must already be set.
        if (view.getSelectedItem() != null && view.getSelectedItem() instanceof JsonComment) {
            final JsonComment cm = (JsonComment) view.getSelectedItem();
            String cmtId = cm.cmtid;
            final String cmtUid = cm.getUid();
            String blogId = blog.getId();
            String blogUid = blog.getUserId();
            try {
                // Runs on the LOW_IO pool. A rejected submission prints its trace and nothing is
                // deleted.
                AsyncTaskManager.getInstance().execute(new BlockCommentTask(blogUid, blogId, cmtUid, cmtId, isBlockCommenter), AsyncUtils.Business.LOW_IO);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a comment deletion in the background and reports the outcome on the main thread. The
     * blog fields and blockCommenter are stored but not sent; only the comment id is sent.
     */
    private class BlockCommentTask extends ExtendedAsyncTask<Void, Void, Boolean> {
        private String blogUid;
        private String blogId;
        private String cmtId2;
        private String cmtUid;
        private Throwable error;
        private String errorMessage;
        private boolean blockCommenter;

        public BlockCommentTask(String blogUid, String blogId, String cmtUid, String cmtId, boolean isBlockCommenter) {
            this.blogUid = blogUid;
            this.blogId = blogId;
            cmtId2 = cmtId;
            this.cmtUid = cmtUid;
            blockCommenter = isBlockCommenter;
        }

        @Override
        protected void onPreExecute() {
            showProgress(true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return blockComment(voids);
        }

        /**
         * Sends the comment id as body parameter cid. Any Throwable, including a JSON parse
         * failure, is kept in error and gives false.
         */
        protected Boolean blockComment(Void... voids) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("cid", cmtId2);
                RequestImpl param = new RequestImpl.RequestBuilder(new FallbackPageContext((BaseActivity) (activity))).resetRequestType().setUrl("https://chaohua.weibo.cn/operation/statuses/destroycomment").addBodyParams(bundle).build();
                Response response = AppBootstrap.getInstance().getService(NetworkManager.class).executeCached(param);
                // True only when the response body's code field equals 100000. A missing field
                // reads as 0.
                return new JSONObject(response.getMessage()).optInt("code") == 100000;
            } catch (Throwable e) {
                error = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * An error goes to showError. On success the view gets message 1 with the deleted id. A
         * false result without an error shows nothing here except a non-empty errorMessage.
         */
        protected void handleResult(Boolean result) {
            if (error != null) {
                showError(error, activity.getApplicationContext(), true);
            } else {
                if (result) {
                    view.showMessage(1, cmtId2);
                    // Deleting the root comment finishes the activity, since the page is built
                    // around it.
                    if (cmtId2 != null && rootComment != null && cmtId2.equals(rootComment.getId())) {
                        activity.finish();
                    }
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showShort(errorMessage);
                }
            }
            // Runs on every path. With false it has no visible effect.
            showProgress(false);
        }
    }

    /**
     * Only true shows the deleting toast. false does nothing, because a toast cannot be withdrawn.
     */
    public void showProgress(boolean show) {
        if (show) {
            ToastUtils.showShortResId(R.string.deleting);
        }
    }

    @Override
    public String getAnchorId() {
        // Gives an empty string instead of null, whether the anchor was never set or was cleared
        // by requestTab.
        return NullSafety.nullToEmpty(anchorId);
    }

    @Override
    public int getIsShowBulletin() {
        return bulletin;
    }

    private class FetchExtendTask extends ExtendedAsyncTask<Void, Void, JsonMBlogCRNum> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }


        @Override
        protected JsonMBlogCRNum doInBackground(Void... params) {
            return fetchExtend(params);
        }

        /**
         * Sends id, is_recom and the status's rid as ext through addParams, not the body. Any
         * failure is printed and null is returned.
         */
        protected JsonMBlogCRNum fetchExtend(Void... params) {
            JsonMBlogCRNum res = null;

            if (blog == null) {
                return res;
            } else {
                try {
                    String path = "/status/extend";
                    NetworkManager nwService = AppBootstrap.getInstance().getService(NetworkManager.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", blog.getId());
                    bundle.putInt("is_recom", blog.getRecomState());
                    bundle.putString("ext", blog.getRid());
                    RequestImpl param = new RequestImpl.RequestBuilder(new FallbackPageContext((BaseActivity) (activity))).resetRequestType().setUrl("https://chaohua.weibo.cn" + path).addParams(bundle).build();
                    Response response = nwService.execute(param);
                    res = new JsonMBlogCRNum(response.getMessage());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(JsonMBlogCRNum result) {
            applyResult(result);
        }

        /**
         * Stores the result and clears loading even when the result is null. The permission fields
         * are replaced only for a non-null result, so older values survive a failed fetch.
         */
        protected void applyResult(JsonMBlogCRNum result) {
            super.onPostExecute(result);
            blogCommentInfo = result;
            loading = false;
            if (result != null) {
                denyCommentRight = result.mDenyCommentRight;
                commentPrivilege2 = result.commentPrivilege;
                picCmtIn = result.picCmtIn;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loading = false;
        }
    }

    @Override
    public void setStatus(Status status) {
        // The extend fetch starts only when no status was held, which means the first call or the
        // first call after a page-1 request. Later calls just replace blog.
        if (blog == null) {
            blog = NullSafety.requireNonNull(status);
            fetchBlogExtend();
        } else {
            blog = NullSafety.requireNonNull(status);
        }
    }

    @Override
    public void setRootComment(JsonComment comment) {
        // This sets the root comment. It must not be null.
        rootComment = NullSafety.requireNonNull(comment);
    }

    @Override
    public boolean consumeAnchor() {
        // True only on the first call and only with a non-empty anchor. For example, with anchorId
        // "7" the first call returns true and every later call returns false.
        boolean result = !anchorConsumed && !TextUtils.isEmpty(anchorId);
        anchorConsumed = true;
        return result;
    }

    /**
     * Likes or unlikes a comment in the background, then flips the comment's local like state.
     */
    private class LikeCommentTask extends AsyncTask<Object, Void, Object> {

        private JsonComment comment2;
        private AccessCode accessCode;
        private Throwable error;

        public LikeCommentTask(JsonComment c) {
            comment2 = c;
        }

        @Override
        protected Object doInBackground(Object... params1) {
            JSONObject json = null;
            // The request is sent only when a root comment is set and
            // LoginUtils.isTypeTwoAccount() holds. Otherwise null is returned without a network
            // call.
            if (rootComment != null && LoginUtils.isTypeTwoAccount()) {
                if (params1 != null && params1.length > 0) {
                    accessCode = (AccessCode) params1[0];
                }
                String path = "";
                // The endpoint is picked from the comment's current liked flag: like when false,
                // unlike when true.
                if (!comment2.liked) {
                    path = "/operation/statuses/likecomment";
                } else {
                    path = "/operation/statuses/destroylikecomment";
                }
                NetworkManager nwService = AppBootstrap.getInstance().getService(NetworkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("object_id", comment2.cmtid);
                RequestImpl param = new RequestImpl.RequestBuilder(new FallbackPageContext((BaseActivity) (activity))).resetRequestType().setUrl("https://chaohua.weibo.cn" + path).addBodyParams(bundle).build();
                try {
                    Response response = nwService.executeCached(param);
                    // A failed call or an unparsable body leaves json null and keeps the Throwable
                    // in error.
                    json = new JSONObject(response.getMessage());
                } catch (Throwable e) {
                    error = e;
                    Logger.printException(e);
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The local state flips on every completion, whatever the result. For example, liked
            // false with 4 likes becomes liked true with 5.
            if (comment2.liked) {
                comment2.liked = false;
                comment2.like_counts -= 1;
            } else {
                comment2.liked = true;
                comment2.like_counts += 1;
            }
            view.refreshList();
            if (result == null) {
                // A null result, whether from a skipped or a failed request, goes here.
                // handleError only returns true.
                handleError(error, activity);
            }
        }

        private boolean handleError(Throwable e, Context context) {
            return true;
        }
    }

}
