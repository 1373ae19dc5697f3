/*
 * Presenter behind a post detail screen. It takes the post from the launching Intent or from a
 * wbchaohua deep link, fetches a fresh copy and an extended-info record over the network in
 * background tasks, and pushes each result into the view. It creates one list presenter per tab on
 * demand (reposts 0, comments 1, likes 2, plus a pending-approval tab 3 when approval is enabled)
 * and keeps their totals and request parameters in step with the post. The tasks share mutable
 * presenter fields such as status, changeFlags and several busy flags, and deliver their results
 * through onPostExecute or mainHandler. setActivity must run before showContent or refreshContent,
 * and commitChanges publishes a StatusState event when counts, follow or favorite state changed
 * during the visit.
 */
package com.sina.weibochaohua.feed.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.AppContextHolder;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.weibochaohua.feed.detail.comment.presenter.CommentPresenter;
import com.sina.weibochaohua.feed.detail.data.Offsets;
import com.sina.weibochaohua.feed.detail.forward.ForwardListPresenter;
import com.sina.weibochaohua.feed.detail.like.LikedListPresenter;
import com.sina.weibochaohua.feed.detail.model.FeedDetailModel;
import com.sina.weibochaohua.feed.detail.model.JsonMBlogCRNum;
import com.sina.weibochaohua.feed.detail.DetailContract.DetailListView;
import com.sina.weibochaohua.feed.detail.DetailContract.OnItemClickListener;
import com.sina.weibochaohua.feed.detail.DetailContract.RequestHolder;
import com.sina.weibochaohua.feed.detail.view.DetailActivityToolbarView;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboLongStatusLoadingView;
import com.sina.weibochaohua.feed.image.ContentSpans;
import com.sina.weibochaohua.feed.state.BlogHolder;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.exception.WeiboApiException;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.foundation.widget.ActionSheetDialog;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.biz.LongTextManager;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.status.StatusState;
import com.sina.weibochaohua.sdk.models.AccessCode;
import com.sina.weibochaohua.sdk.models.CommentManageInfo;
import com.sina.weibochaohua.sdk.models.ForwardListItem;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.LongText;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.Promotion;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.utils.Constants;
import com.sina.weibochaohua.sdk.utils.EventBusHelper;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.StatusUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * Many entry points return early while status is null, because a post opened from a deep link may
 * only arrive after FetchBlogTask completes. Instance field initializers, including the two click
 * listeners declared further down, run before the constructor body, so they are already set when
 * the constructor hands them to the view.
 */
public class DetailPresenter implements DetailWeiboContract.DetailPresenterContract {

    /**
     * 从其它页面启动详情页时需要滚动到指定的anchor id.
     */
    private String anchorId;

    /**
     * Static, so it applies to every instance. When false, ExtendInfoLoadTask skips the media-card
     * online-user refresh, and STATUS_ONLINE_USERS_CHANGED can never be set.
     */
    public static boolean enableCardInfoUpdate = true;

    /**
     * Base address for every request in this class. Each task builds its URL as this prefix plus
     * one of the relative paths below, or "/status/show" for fetches.
     */
    private static final String ID_PATH = "https://feed.example";

    /**
     * LikeTask picks METHOD_LIKE or METHOD_LIKE_CANCEL by its isLike flag. Both send the post id
     * as the body parameter "id".
     */
    private static final String METHOD_LIKE = "/operation/statuses/like";

    private static final String METHOD_LIKE_CANCEL = "/operation/statuses/destroylike";

    /**
     * CommentLikeTask picks between these two by the comment's current liked flag, sending the
     * comment id as "object_id".
     */
    private static final String METHOD_LIKE_COMMENT = "/operation/statuses/likecomment";

    private static final String METHOD_LIKE_CANCEL_COMMENT = "/operation/statuses/destroylikecomment";

    /**
     * DeleteBlogTask posts the post or repost id as "id" to this path. DeleteCommentTask posts
     * "cid" to the comment variant below.
     */
    private static final String METHOD_DESTROY = "/operation/statuses/destroy";

    private static final String METHOD_DESTROY_COMMENT = "/operation/statuses/destroycomment";

    /**
     * Path for ExtendInfoLoadTask, which returns the counts, relation, favorite and like state
     * that refresh the header after the post is shown.
     */
    private static final String EXTEND_URL = "/status/extend";

    private String hbShareKey;

    /**
     * view and repository are set once in the constructor and never null afterwards. repository is
     * told about the post through onStatusReceived when commitChanges publishes and when comment
     * management info changes.
     */
    private DetailWeiboContract.DetailView view;
    private DetailWeiboContract.StatusCallback repository;
    private boolean initialized = true;

    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds the presenter. reloadStatus and postLongTextTasks rely on it to return to that
     * thread from a worker.
     */
    private final Handler mainHandler = new Handler();

    private ContentSpans.SpanKey<com.sina.weibochaohua.sdk.models.Status> dataCallbackHolder = new ContentSpans.SpanKey<com.sina.weibochaohua.sdk.models.Status>() {};

    /**
     * Assigned in showContent; copyToClipboard dereferences it, so it needs showContent to have
     * run first.
     */
    private ClipboardManager clipboardManager;

    /**
     * Last successful extended-info result, replaced each time ExtendInfoLoadTask returns a
     * non-null record.
     */
    private JsonMBlogCRNum crNum;
    /**
     * The login user seen at bind time. loadTab, FetchBlogTask and TopBlogTask fill it lazily, and
     * checkCurrentUserChanged compares it with the current login.
     */
    private User currentUser;

    /**
     * 喜欢操作对象.
     */
    private LikeOperation likeOperation;
    /**
     * 是否已经收藏.
     */
    private boolean favorited;
    /**
     * 是否已经关注.
     */
    private boolean following;
    /**
     * Following state captured in bindBlog. commitChanges compares it with the post's user to set
     * STATUS_FOLLOWING_CHANGED.
     */
    private boolean originalFollowing;
    /**
     * Starts as "mblog type equals 2" in bindBlog, is forced true by extended info with
     * mIsTopStatus, and is toggled by each successful TopBlogTask.
     */
    private boolean isTopStatus;
    /**
     * Computed in bindBlog from the post and current user. It decides the delete/report choice in
     * showBlogMenu and the answer of isSubCommentDeletable.
     */
    private boolean isMyself;

    /**
     * Favorite state captured at bind time. commitChanges publishes when it differs from the
     * post's current isFavorited, even with no flag bits set.
     */
    private boolean favoritedOrig;

    // changeFlags 的各个标志位
    private static final int STATUS_FOLLOWING_CHANGED = 0x01;
    /**
     * Each flag is a separate bit, so they combine with |=: following plus counts gives 0x01 |
     * 0x02 = 0x03, and StatusState receives the combined value.
     */
    private static final int STATUS_COUNTS_CHANGED = 0x01 << 1;
    private static final int STATUS_ONLINE_USERS_CHANGED = 0x01 << 2;
    private static final int STATUS_OBJ_EXT = 0x01 << 3;

    /**
     * Sent through messageHandler after reloadStatus swaps in a new post, so bursts of reloads
     * collapse into one showForward call.
     */
    private static final int MSG_STATUS_RELOADED = 1009;
    /**
     * Reset to 0 in every bindBlog, so it only records changes since the last bind. reloadStatus,
     * markCountsChanged, commitChanges and ExtendInfoLoadTask add bits to it.
     */
    private int changeFlags;
    /**
     * attitudesStatus and likeAttitudeType are snapshots taken in bindBlog. commitChanges sets
     * STATUS_COUNTS_CHANGED when either differs from the post at exit.
     */
    private int attitudesStatus;
    private int likeAttitudeType;
    /**
     * -1 when the deep link has no parsable "blogtype". buildBlogTypeKey and bindBlog only use it
     * when it is greater than -1.
     */
    private int blogType;
    private Promotion promotion;

    /**
     * The three comment-right fields below are copied verbatim from each successful extended-info
     * result.
     */
    private boolean denyCommentRight;

    public int commentPrivilege;

    public boolean picCommentIn;

    private String commentSort;
    private String commentTypeNew;

    /**
     * LikeTask treats a response "code" equal to this value as success. SET_TOP_BLOG and
     * CANCEL_TOP_BLOG serve both as TopBlogTask actions and as message codes.
     */
    private static final int MESSAGE_RESPONSE_SUCCESS = 10000;
    private static final int SET_TOP_BLOG = 10002;
    private static final int CANCEL_TOP_BLOG = 10003;
    /**
     * Both are installed by the host. With no commentHandler, handleError does nothing and
     * handleErrorOption returns false.
     */
    private DetailWeiboContract.DetailPresenterContract.ErrorHandler commentHandler;
    private DetailWeiboContract.DetailPresenterContract.SimpleListener completeListener;

    /**
     * 当前界面展示的博文.
     */
    private com.sina.weibochaohua.sdk.models.Status status;

    /**
     * Shared by deleteBlog and deleteForward. Starting either delete cancels a task of the other
     * kind that is still RUNNING.
     */
    private ExtendedAsyncTask<Void, Void, com.sina.weibochaohua.sdk.models.Status> forwardDeleteTask;

    /**
     * Cleared before a DeleteCommentTask is queued and set again in its onResult, so only one
     * comment delete is in flight at a time.
     */
    private boolean canDeleteComment = true;
    private int readMode;

    /**
     * hasCommentType is true when the Intent's EXTRA_COMMENT_TYPE equals 1. hasCommentType2 is
     * true when that extra is present at all, or when a deep link came from "message_box".
     */
    private boolean hasCommentType;

    private boolean hasCommentType2;

    private boolean loadingBlog = false;
    /**
     * 页面是否已经加载过指定的anchor.
     */
    private boolean anchorConsumed = false;
    /**
     * 指定的anchor是否需要高亮显示.
     */
    private boolean highlightAnchor = false;

    /**
     * Set on the worker thread and cleared in the worker's finally block. While set, further
     * reloadStatus calls return without queuing anything.
     */
    private boolean reloadingBlog = false;
    /**
     * Public busy flags. deleting is set by ActionNoopTask and checked by the message handler,
     * topBlogBusy blocks a second TopBlogTask, and the other two are returned by isReloadList and
     * needReloadBlog.
     */
    public boolean deleting = false;
    public boolean topBlogBusy = false;
    public boolean pendingOperation = false;
    private boolean refreshPending = false;

    /**
     * Set when a comment-privilege event changes the post. It makes commitChanges publish even
     * when the screen was not opened from the home feed, and is cleared after publishing.
     */
    private boolean needRefresh;

    /**
     * Gates everything about the pending-approval tab 3: its count in updateCounts, the tab
     * switches in ExtendInfoLoadTask, and the approval state copied into CommentListPresenter.
     */
    private boolean approvalEnabled = false;

    /**
     * Read only by LikeOperation. While false, every like or unlike moves the shown count by
     * exactly 1.
     */
    private boolean donotChangeNumFlag = false;

    /**
     * True from ExtendInfoLoadTask.onPreExecute until its onResult or onCancelled. onResumeAction
     * skips scheduling a new task while it is set.
     */
    protected boolean extendLoading = false;

    /**
     * Filled from the deep link and then reconciled with the post in bindBlog. The post's own
     * non-empty mark wins over the link value.
     */
    private String mark;

    private String analysisExtra;
    private String slogan;

    private String extraSlogan;
    /**
     * 长微博cache所用的key值.
     */
    private String longTextExt;
    /**
     * 是否禁用长微博的缓存.
     */
    private boolean disableLongTextCache;

    /**
     * Copied from WeiboUtils.freeFlowEnabled when the presenter is built, so later changes to that
     * static are not seen.
     */
    boolean debugFlag = WeiboUtils.freeFlowEnabled;

    /**
     * Debouncing handler. If another message with the same what is still queued when one arrives,
     * all queued copies are removed and a single one is re-sent 500 ms later instead of handling
     * now. For example, two MSG_STATUS_RELOADED messages posted back to back result in one
     * showForward call after 500 ms.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (messageHandler.hasMessages(msg.what)) {
                messageHandler.removeMessages(msg.what);
                messageHandler.sendEmptyMessageDelayed(msg.what, 500L);
            } else {
                try {
                    switch (msg.what) {
                        case 1002:
                            openCommentComposer(null);
                            break;
                        // Starts a task only when no delete is marked in progress and a post is
                        // loaded.
                        case 1006:
                            if (!deleting && status != null) {
                                AsyncTaskManager.getInstance().execute(new ActionNoopTask(1006));
                            }
                            break;
                        // The post was replaced by reloadStatus; the view redraws its repost area
                        // from the new object.
                        case MSG_STATUS_RELOADED:
                            if (status != null) {
                                view.showForward(status);
                            }
                            break;
                        case 1050:
                            checkAccessState();
                            break;
                        case CANCEL_TOP_BLOG:
                            cancelTopBlog();
                            break;
                        default:
                            break;
                    }
                } catch (RejectedExecutionException ree) {
                    Logger.error(ree);
                }
            }
            // Returning false passes the message on to the Handler's own handleMessage, which this
            // Handler does not override, so nothing else happens.
            return false;
        }
    });

    private ArrayList<String> pendingIds = new ArrayList<>();

    /**
     * From the "status_height_scale" extra, default 0. ExtendInfoLoadTask sends it as text, so 0
     * is sent as "0.0".
     */
    private float statusHeightScale;

    /**
     * Tab index to list presenter, filled lazily by getAdapter. The initial capacity of 3 matches
     * tabs 0 to 2, and the array grows if tab 3 is stored.
     */
    private SparseArray<DetailListView<?>> tabPresenters = new SparseArray<>(3);

    private String gid;
    /**
     * From the "key_come_from" extra in bindBlog, -1 when missing. getFeedPosition returns it
     * unchanged.
     */
    private int comeFrom;
    private String commentId;

    /**
     * Must be set through setActivity before showContent, refreshContent or any task runs, since
     * all of them read it.
     */
    protected BaseActivity activity;

    /**
     * 是否有全文.
     */
    protected boolean longStatusEnabled = true;

    private boolean bulletinShown = false;

    /**
     * 是否需要刷新首页.
     */
    private boolean fromHomeFeed;

    /**
     * The current extended-info task. onDestroy cancels it only while RUNNING, and onResumeAction
     * uses its absence to choose the longer first delay.
     */
    private ExtendInfoLoadTask extendTask;

    /**
     * Held only so that onDestroy can cancel the FetchBlogTask started by loadStatus.
     */
    private FetchBlogTask modFetchTask;

    /**
     * Both arguments are required. The presenter registers itself and the two header listeners
     * with the view before storing the repository, so the view is wired even if the second
     * argument is rejected.
     */
    public DetailPresenter(DetailWeiboContract.DetailView view, FeedDetailModel repository) {
        this.view = NullSafety.requireNonNull(view);
        this.view.setPresenter(this);

        this.view.setOnHeaderClickListener(headerClickListener);

        this.view.setOnHeaderProfileClickListener(profileClickListener);
        this.repository = NullSafety.requireNonNull(repository);
    }

    @Override
    public void showContent() {
        Intent intent = activity.getIntent();

        if (intent != null) {
            status = (com.sina.weibochaohua.sdk.models.Status) intent.getSerializableExtra("KEY_MBLOG");
            if (status != null) {
                // getAdapter inside updateCounts creates the tab presenters here, so the post's
                // bulletin flag at this moment decides which comment presenter tab 1 starts with.
                this.updateCounts(status.getReposts_count(), status.getComments_count(), status.getAttitudes_count(), status.getPendingApprovalCount());
            }
            // Runs even when no post was passed, so BlogHolder is given null in that case.
            BlogHolder.cacheBlog(status);

            // With this flag set, the post's own button configuration is cleared before it is
            // shown.
            boolean ignoreConfigMblogbuttons = intent.getBooleanExtra("ignore_config_mblogbuttons", false);
            if (ignoreConfigMblogbuttons && status != null) {
                status.setMblogButtons(null);
            }
            readCommentExtras(intent);

            statusHeightScale = intent.getFloatExtra("status_height_scale", 0);
        }

        // Must run before refreshApprovalState, which may overwrite longStatusEnabled for article
        // posts.
        refreshBlogFlags();

        refreshApprovalState();
        view.showStatus(status);

        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Registers this object so updateCommentPrivilege receives Offsets events. onDestroy
        // unregisters it.
        EventBusHelper.register(this);
    }

    protected void refreshBlogFlags() {
        // isVisibleBlog is true only when WeiboUtils.isMblogVisible is false and the post is not a
        // special type. The result is what isHiddenRedirect reports.
        longStatusEnabled = isVisibleBlog(status);
    }

    private boolean isVisibleBlog(com.sina.weibochaohua.sdk.models.Status mblog) {
        return !WeiboUtils.isMblogVisible(mblog) && !WeiboUtils.isSpecialMblogType(mblog);
    }

    /**
     * Copies deep-link query parameters into presenter fields. Callers check isWbChaohuaDetailLink
     * first, which guarantees a hierarchical URI. The ad promotion extra is read only when the
     * Intent carries a URI.
     */
    private void parseIntentUri(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                disableLongTextCache = "1".equals(uri.getQueryParameter("disable_longtext_cache"));
                longTextExt = uri.getQueryParameter("longtext_ext");
                slogan = uri.getQueryParameter("slogon");
                mark = uri.getQueryParameter("mark");

                try {
                    // A missing parameter makes parseInt(null) throw, as does text such as "x", so
                    // both leave blogType at -1; "3" gives 3.
                    blogType = Integer.parseInt(uri.getQueryParameter("blogtype"));
                } catch (Exception e) {
                    blogType = -1;
                }

                analysisExtra = uri.getQueryParameter("analysisextra");

                promotion = (Promotion) intent.getSerializableExtra("ad_promotion");
            }
        }
    }

    /**
     * @return 博文类型与mark拼接的key, 无效时为空串
     */
    private String buildBlogTypeKey() {
        // Joins type and mark with an underscore: blogType 3 with mark "m" gives "3_m". A negative
        // type or empty mark gives "", which loadTab passes as the mark parameter.
        String typeKey = "";
        if (blogType > -1 && !TextUtils.isEmpty(mark)) {
            typeKey = blogType + "_" + mark;
        }
        return typeKey;
    }

    private boolean isWbChaohuaDetailLink(Intent intent) {
        // True only for the "wbchaohua" scheme, a host accepted by isDetailHost and a hierarchical
        // URI. Hierarchy matters because android.net.Uri.getQueryParameter throws on opaque URIs.
        if (intent != null) {
            String scheme = intent.getScheme();
            if ("wbchaohua".equals(scheme)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String host = uri.getHost();
                    if (isDetailHost(host) && uri.isHierarchical()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void refreshContent() {
        Intent intent = activity.getIntent();
        if (status != null) {
            if (!status.isKnownVipPayBlog()) {
                // Both constructor arguments are the post id; FetchBlogTask sends only its second
                // argument as the request id.
                AsyncTaskManager.getInstance().execute(new FetchBlogTask(status.getId(), status.getId()));
            }

            if (intent != null) {
                if (isWbChaohuaDetailLink(intent)) {
                    parseIntentUri(intent);
                }
                // The extra's key is spelled as shown. When true, a second refresh runs through
                // reloadStatus alongside the FetchBlogTask above.
                boolean needReloadBlog = intent.getBooleanExtra("KEY_NEED_READLOAD_DATA", false);
                if (needReloadBlog) {
                    reloadStatus(status.getId());
                }
            }

            // Binding with reloadList true makes view.updateStatus reload the tab lists as well as
            // the header.
            bindBlog(true);
            postLongTextTasks(status);
        } else if (isWbChaohuaDetailLink(intent)) {
            String actualContainerId;
            Uri uri = intent.getData();
            String mblogId = uri.getQueryParameter("mblogid");
            hbShareKey = uri.getQueryParameter("hbshare_key");
            actualContainerId = uri.getQueryParameter("id");
            // The anchor id steers the first comment load and, while no extended-info task exists
            // yet, lengthens the onResumeAction delay.
            anchorId = uri.getQueryParameter("anchor_id");
            parseIntentUri(intent);

            // 从消息盒子进入时需要带上评论类型
            String from = uri.getQueryParameter("root_comment_from");
            if (!TextUtils.isEmpty(from)) {
                // Only "message_box" turns this on and reads comment_type_new; any other non-empty
                // source turns it off.
                hasCommentType2 = from.equals("message_box");

                if (hasCommentType2) {
                    String comment_type_new = uri.getQueryParameter("comment_type_new");
                    commentTypeNew = comment_type_new;
                }
            }

            if (!TextUtils.isEmpty(mblogId)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    status = (com.sina.weibochaohua.sdk.models.Status) bundle.getSerializable("KEY_MBLOG");
                    BlogHolder.cacheBlog(status);
                    gid = bundle.getString("gid_extra");
                }

                if (status != null) {
                    if (!status.isKnownVipPayBlog()) {
                        AsyncTaskManager.getInstance().execute(new FetchBlogTask(actualContainerId, mblogId));
                    }
                    bindBlog(true);
                    postLongTextTasks(status);
                } else {
                    // No post yet, so FetchBlogTask.onPreExecute hides the header content and
                    // shows the full loading state until the post arrives.
                    AsyncTaskManager.getInstance().execute(new FetchBlogTask(actualContainerId, mblogId));
                }
            }
        }
    }

    /**
     * Protected so subclasses can accept other hosts; this class accepts only "detail".
     */
    protected boolean isDetailHost(String host) {
        return "detail".equals(host);
    }

    /**
     * Copies a loaded long text into the post. Null or invalid long text leaves the post
     * unchanged. Text is replaced only when the new content is non-empty, but the URL list, topics
     * and card info are always overwritten, even with null. needCopy also refreshes the BlogHolder
     * copy.
     */
    private void applyLongText(com.sina.weibochaohua.sdk.models.Status status, LongText longStatus, boolean needCopy) {
        if (status != null && longStatus != null && !longStatus.isInvalid()) {
            if (!TextUtils.isEmpty(longStatus.getContent())) {
                status.setText(longStatus.getContent());
            }
            status.setUrlList(longStatus.getUrlStruct());
            status.setTopicList(longStatus.getTopicStruct());
            status.setCardInfo(longStatus.getPageInfo());
            if (needCopy) {
                BlogHolder.cacheBlog(status);
            }
        }
    }

    private void checkAccessState() {
        if (status == null || !debugFlag) {
            return;
        }
    }

    @Override
    public void openCommentComposer(View anchorView) {
        if (!LoginUtils.isTypeTwoAccount()) {
            LoginUtils.launchLogin(activity);
        } else if (status != null) {
            String uid = status.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                if (status.isCommentForbidden()) {
                    if (!TextUtils.isEmpty(status.getCommentDisablePrompt())) {
                        ToastUtils.showLong(status.getCommentDisablePrompt());
                    }
                } else {
                    ComposerLauncher.launchCommentComposer((ContextDelegate) activity, status, (BaseJsonModel) null);
                }
            } else {
                ToastUtils.showShort("uid is null");
            }
        }
    }

    public void showBlogMenu() {
        // The menu always ends with cancel. The owner sees delete and cancel, anyone else sees
        // report and cancel, so it always has two items.
        final List<ActionSheetDialog.ActionSheetItem> menus = new ArrayList<>();
        if (isMyself) {
            menus.add(new ActionSheetDialog.ActionSheetItem().setTitle(activity.getString(R.string.itemmenu_delete_mblog)));
        }

        if (!isMyself) {
            menus.add(new ActionSheetDialog.ActionSheetItem().setTitle(activity.getString(R.string.report_weibo_title)));
        }
        menus.add(new ActionSheetDialog.ActionSheetItem().setTitle(activity.getString(R.string.cancel)));

        ActionSheetDialog.Builder delDialog = ActionSheetDialog.create(activity);
        delDialog.setItems(menus, new ActionSheetDialog.ActionSheetItemListener() {

            @Override
            public void onItemClick(int which) {
                try {
                    // The tapped row is matched by its title text rather than its index, so the
                    // order of the menu items does not matter; an index outside the list is caught
                    // below.
                    ActionSheetDialog.ActionSheetItem item = menus.get(which);
                    String content = item.getTitle();
                    if (TextUtils.isEmpty(content)) return;
                    if (content.equals(activity.getString(R.string.itemmenu_delete_mblog))) {
                        if (isMyself) {
                            // isMyself is checked again at click time before the activity shows
                            // dialog 1001.
                            activity.showDialog(1001);
                        }
                    } else if (content.equals(activity.getString(R.string.report_weibo_title))) {
                        // Report does not send a request here; it only shows the success text.
                        ToastUtils.showShort(activity.getString(R.string.report_weibo_title_succ));
                    }
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }

        });
        delDialog.show();
    }

    @Override
    public void copyToClipboard(String oriContent, List<MblogCard> urlList) {
        // 复制正文到剪贴板
        StatusSpanUtils.setCardList(urlList);
        clipboardManager.setText(StatusSpanUtils.wrapCpTag(oriContent));
        ToastUtils.showShortResId(R.string.copy_to_clipboard);
    }

    /**
     * The tasks are started from the runnable posted to mainHandler, so a call from the
     * reloadStatus worker still starts them on the handler's thread. The post and its retweet each
     * get their own task, flagged false and true, only when marked as long.
     */
    private void postLongTextTasks(final com.sina.weibochaohua.sdk.models.Status blog) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (blog.isLongStatus()) {
                    AsyncTaskManager.getInstance().execute(new LongTextLoadTask(blog, false));
                }
                if (blog.isRetweetedBlog() && blog.getRetweeted_status().isLongStatus()) {
                    AsyncTaskManager.getInstance().execute(new LongTextLoadTask(blog.getRetweeted_status(), true));
                }
            }
        });
    }

    private void refreshApprovalState() {
        // Article posts show the bulletin and force longStatusEnabled to true, overriding
        // refreshBlogFlags. Every caller therefore runs refreshBlogFlags first.
        if (WeiboUtils.isArticleMblog(status)) {
            bulletinShown = true;
            longStatusEnabled = true;
        } else {
            bulletinShown = false;
        }
    }

    /**
     * Needs a non-null status: apart from the guarded count update, every later line dereferences
     * it. It resets changeFlags and retakes all snapshots, so commitChanges only reports changes
     * made after the latest bind, including the binds done when a long text arrives.
     */
    private void bindBlog(boolean reloadList) {
        refreshBlogFlags();
        if (status != null) {
            this.updateCounts(status.getReposts_count(), status.getComments_count(), status.getAttitudes_count(), status.getPendingApprovalCount());
        }

        refreshApprovalState();

        currentUser = LoginUtils.getCurrentUser();
        changeFlags = 0;

        Intent intent = activity.getIntent();

        if (intent != null) {
            fromHomeFeed = intent.getBooleanExtra("is_home_feed", false);
            comeFrom = intent.getIntExtra("key_come_from", -1);
        }
        // Recomputes isMyself, favorite and following from the freshly bound post; favorite means
        // a non-empty fav id.
        isMyself = status.isMyselfStatus(currentUser);

        favorited = !TextUtils.isEmpty(status.getFavId());
        following = status.getUser() != null ? status.getUser().getFollowing() : false;
        // Mark and type flow both ways: a post with its own mark overrides the link values,
        // otherwise the link's mark, and a type greater than -1, are written into the post.
        if (!TextUtils.isEmpty(status.getMark())) {
            mark = status.getMark();
            blogType = status.getMblogType();
        } else {
            status.setMark(mark);
            if (blogType > -1) {
                status.setMblogType(blogType);
            }
        }

        // The same rule as for mark applies to the analysis extra: the post's non-empty value
        // wins, otherwise the link's value is stored into the post.
        if (!TextUtils.isEmpty(status.getAnalysisExtra())) {
            analysisExtra = status.getAnalysisExtra();
        } else {
            status.setAnalysisExtra(analysisExtra);
        }

        // An invalid promotion on the post counts as absent, so the promotion read from the Intent
        // is written in instead.
        if (status.getPromotion() != null && !status.getPromotion().isInvalid()) {
            promotion = status.getPromotion();
        } else {
            status.setPromotion(promotion);
        }

        attitudesStatus = status.getAttitudes_status();
        likeAttitudeType = status.getLikeAttitudeType();

        if (status.getUser() != null) {
            originalFollowing = status.getUser().getFollowing();
        }

        // A new LikeOperation is built on every bind, starting as liked when attitudes status
        // equals 1. Only this new instance has the view's observer attached.
        likeOperation = new LikeOperation(activity.getApplicationContext(), attitudesStatus == 1, status.getLikeAttitudeType());

        favoritedOrig = status.isFavorited();
        likeOperation.addObserver(view.getLikeOperationObserver());

        // Runs before isTopStatus is recomputed, so the view is updated while that flag still
        // holds its old value.
        view.updateStatus(status, reloadList);

        isTopStatus = status.getMblogType() == 2;
    }

    @Override
    public void onResumeAction() {
        int delay = 0;
        if (extendTask == null && !TextUtils.isEmpty(anchorId)) {
            delay = 3000;
        }
        if (!extendLoading) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        extendTask = new ExtendInfoLoadTask();
                        AsyncTaskManager.getInstance().execute(extendTask);
                    } catch (RejectedExecutionException ree) {
                    }
                }
            }, delay);
        }
    }

    @Override
    public void openForwardComposer() {
        if (!LoginUtils.isTypeTwoAccount()) {
            LoginUtils.launchLogin(activity);
        } else if (status != null) {
            String uid = status.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                if (status.isForwardForbidden()) {
                    if (!TextUtils.isEmpty(status.getRetweetDisablePrompt())) {
                        ToastUtils.showLong(status.getRetweetDisablePrompt());
                    }
                } else {
                    ComposerLauncher.launchForwardComposer(activity, status);
                }
            } else {
                ToastUtils.showShort("uid is null");
            }
        }
    }

    @Override
    public void likeStatus(int likeAttitudeType) {
        if (!LoginUtils.isTypeTwoAccount()) {
            LoginUtils.launchLogin(activity);
        } else if (status != null) {
            if (status.isLikeForbidden()) {
                if (!TextUtils.isEmpty(status.getLikeDisablePrompt())) {
                    ToastUtils.showLong(status.getLikeDisablePrompt());
                }
            } else {
                doLike(likeAttitudeType);
            }
        }
    }

    /**
     * 执行喜欢操作.
     */
    private void doLike(int likeAttitudeType) {
        if (likeOperation != null) {
            likeOperation.setAttitude(likeAttitudeType);
            if (likeOperation.isLiked()) {
                likeOperation.cancelLike();
            } else {
                likeOperation.doLike();
            }
        }
    }

    /**
     * 重新加载博文.
     */
    @Override
    public void reloadStatus(final String blogId) {
        if (!reloadingBlog) {
            AsyncTaskManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    com.sina.weibochaohua.sdk.models.Status blog = null;
                    reloadingBlog = true;
                    try {
                        boolean longAsk = false;
                        if (status != null && status.isLongStatus()) {
                            longAsk = true;
                        }
                        NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", status.getId());
                        bundle.putString("isGetLongText", longAsk ? "1" : "0");
                        RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                                .setUrl(ID_PATH + "/status/show").addParams(bundle).build();
                        Response response = netWorkManager.executeCached(request);
                        String json = response.getMessage();
                        blog = new com.sina.weibochaohua.sdk.models.Status(json);
                        // Long text returned with the post is applied at once; otherwise long-text
                        // tasks are queued for the parts marked long.
                        if (blog != null && blog.getLongText() != null) {
                            applyLongText(blog, blog.getLongText(), true);
                        } else {
                            postLongTextTasks(blog);
                        }
                    } catch (Throwable ignore1) {
                        Logger.error(ignore1);
                    } finally {
                        // Cleared in finally so that a failed reload still allows the next call.
                        reloadingBlog = false;
                        final com.sina.weibochaohua.sdk.models.Status reloaded = blog;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reloaded != null && status != null) {
                                    // Keeps the larger attitude number so a stale server value
                                    // cannot lower it: a local 12 against a reloaded 10 keeps 12.
                                    int newAttitudeNum = status.attitudenum > reloaded.attitudenum ? status.attitudenum : reloaded.attitudenum;
                                    String currBlogId = status.getId();
                                    int oldMlevel = status.getMlevel();
                                    String oldComplaint = status.getComplaint();
                                    String oldComplaintUrl = status.getComplaintUrl();
                                    // Only an increase in a count sets the counts flag. The comparison
                                    // must run before status is replaced by the reloaded blog.
                                    if (reloaded.getReposts_count() > status.getReposts_count()
                                            || reloaded.getComments_count() > status.getComments_count()
                                            || reloaded.getAttitudes_count() > status.getAttitudes_count()) {
                                        changeFlags |= STATUS_COUNTS_CHANGED;
                                    }

                                    status = reloaded;
                                    updateCounts(status.getReposts_count(), status.getComments_count(), status.getAttitudes_count(), status.getPendingApprovalCount());
                                    BlogHolder.cacheBlog(status);
                                    status.attitudenum = newAttitudeNum;
                                    // mlevel and complaint data from the old object are carried
                                    // over only when the reloaded post has the same non-empty id.
                                    if (!TextUtils.isEmpty(status.getId()) && status.getId().equals(currBlogId)) {
                                        status.setMlevel(oldMlevel);
                                        status.setComplaint(oldComplaint);
                                        status.setComplaintUrl(oldComplaintUrl);
                                    }
                                    Message msg = new Message();
                                    msg.what = MSG_STATUS_RELOADED;
                                    messageHandler.sendMessage(msg);
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * 判断登录用户是否发生变化.
     *
     * @return {@code true}登录用户发生变化.
     */
    public boolean checkCurrentUserChanged() {
        if (currentUser == null && LoginUtils.getCurrentUser() != null) {
            return true;
        }
        User user = LoginUtils.getCurrentUser();
        return currentUser != null
                && user != null
                && !currentUser.getUid().equals(user.getUid());
    }

    @Override
    public StatisticInfo4Serv getStatisticInfo() {
        return null;
    }

    @Override
    public boolean isHiddenRedirect() {
        // Reports longStatusEnabled, the value set by refreshBlogFlags and refreshApprovalState.
        return longStatusEnabled;
    }

    @Override
    public com.sina.weibochaohua.sdk.models.Status getStatus() {
        return status;
    }

    @Override
    public void markCountsChanged(boolean isNeed) {
        if (isNeed) {
            changeFlags |= STATUS_COUNTS_CHANGED;
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = NullSafety.requireNonNull(activity);
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    /**
     * Publishes the edited post to other screens. Following and like-state differences from the
     * bind-time snapshots add flag bits; then a StatusState event is posted and the repository
     * notified when the screen came from the home feed and anything changed, or whenever
     * needRefresh is set. For example, liking a post opened from the home feed sets bit 0x02 and
     * posts an event with flags 2.
     */
    public void commitChanges() {
        if (status != null) {
            boolean followingChanged = status.getUser() != null && originalFollowing != status.getUser().getFollowing();
            if (followingChanged) {
                changeFlags |= STATUS_FOLLOWING_CHANGED;
            }
            boolean attituesStatusChanged = !(attitudesStatus == status.getAttitudes_status()
                    && likeAttitudeType == status.getLikeAttitudeType());
            if (attituesStatusChanged) {
                changeFlags |= STATUS_COUNTS_CHANGED;
            }
            if ((fromHomeFeed && (changeFlags != 0 || favoritedOrig != status.isFavorited())) || needRefresh) {
                StatusState event = new StatusState();
                event.setStatus(status);
                event.addFlags(changeFlags);
                SharedBus.getBus().post(event);
                repository.onStatusReceived(status);
                needRefresh = false;
            }
        }
    }

    /**
     * Called when the screen is torn down. The show*Loading(false) calls have no effect because
     * those methods only act on true. The running extended-info task and any loadStatus fetch are
     * cancelled, and the Otto registration made in showContent is removed.
     */
    public void onDestroy() {
        showDeletingLoading(false);
        showLoading(false);
        showTopBlogLoading(false);
        if (extendTask != null
                && extendTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            extendTask.cancel(true);
            extendTask = null;
        }
        int currTab = view.getCurrentTab();
        DetailListView<?> currPresentater = getAdapter(currTab);
        // Only tabs after the repost tab are put back into the loading-more state, and only if
        // their list still has more pages.
        if (currTab > 0 && currPresentater.hasMore()) {
            currPresentater.setLoadingMore(true);
        }
        if (modFetchTask != null) {
            modFetchTask.cancel(true);
        }

        view.showLoading();
        EventBusHelper.unregister(this);
    }

    /**
     * Starts a TopBlogTask with SET_TOP_BLOG when no pin task is busy and a post is loaded.
     */
    public void refreshStatus() {
        if (!topBlogBusy && status != null) {
            AsyncTaskManager.getInstance().execute(new TopBlogTask(SET_TOP_BLOG));
        }
    }

    /**
     * Counterpart that runs the CANCEL_TOP_BLOG action; the message handler calls it for that
     * message code.
     */
    private void cancelTopBlog() {
        if (!topBlogBusy && status != null) {
            AsyncTaskManager.getInstance().execute(new TopBlogTask(CANCEL_TOP_BLOG));
        }
    }

    /**
     * Deletes the displayed post; a successful DeleteBlogTask with isDeleteForward false finishes
     * the activity.
     */
    public void deleteBlog() {
        if (status != null) {
            if (forwardDeleteTask != null
                    && forwardDeleteTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
                forwardDeleteTask.cancel(true);
            }
            try {
                forwardDeleteTask = new DeleteBlogTask(status, false);
                AsyncTaskManager.getInstance().execute(forwardDeleteTask);
            } catch (RejectedExecutionException ree) {
                Logger.error(ree);
            }
        }
    }

    /**
     * The selected item must be a ForwardListItem with a non-empty id. A bare Status holding only
     * that id is enough, since DeleteBlogTask only reads the id.
     */
    public void deleteForward() {
        if (view.getSelectedItem() != null && view.getSelectedItem() instanceof ForwardListItem) {
            String forwardId = ((ForwardListItem) view.getSelectedItem()).mForwardId;
            if (!TextUtils.isEmpty(forwardId)) {
                if (forwardDeleteTask != null
                        && forwardDeleteTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
                    forwardDeleteTask.cancel(true);
                }
                try {
                    com.sina.weibochaohua.sdk.models.Status blog = new com.sina.weibochaohua.sdk.models.Status();
                    blog.setId(forwardId);
                    forwardDeleteTask = new DeleteBlogTask(blog, true);
                    AsyncTaskManager.getInstance().execute(forwardDeleteTask);
                } catch (RejectedExecutionException ree) {
                    Logger.error(ree);
                }
            }
        }
    }

    @Override
    public void deleteComment(boolean isBlockCommenter) {
        if (view.getSelectedItem() != null && view.getSelectedItem() instanceof JsonComment) {
            JsonComment cm = (JsonComment) view.getSelectedItem();
            String cmtId = cm.cmtid;
            String cmtUid = cm.getUid();
            String blogId = status.getId();
            String blogUid = status.getUserId();
            if (canDeleteComment) {
                try {
                    canDeleteComment = false;
                    AsyncTaskManager.getInstance().execute(new DeleteCommentTask(blogUid, blogId, cmtUid, cmtId, isBlockCommenter), AsyncUtils.Business.LOW_IO);
                } catch (RejectedExecutionException ree) {
                    Logger.error(ree);
                }
            }
        }
    }

    public void refreshCurrentUser() {
        currentUser = LoginUtils.getCurrentUser();
    }

    @Override
    public void onPostAction(String action) {
        NullSafety.requireNonNull(action);
        if (status != null) {
            if ("com.sina.weibo.action.POST_COMMENT".equals(action)) {
                requestTab(1, 1);
            } else if ("com.sina.weibo.action.POST_FORWARD".equals(action)) {
                requestTab(0, 1);
            }
        }
    }

    @Override
    public void loadLongText(com.sina.weibochaohua.sdk.models.Status blog, boolean isSub) {
        AsyncTaskManager.getInstance().execute(new LongTextLoadTask(blog, isSub));
    }

    @Override
    public void setLiked(boolean isLike, int likeAttitudeType) {
        if (likeOperation != null) likeOperation.setLiked(isLike);
    }

    @Override
    public void requestTab(int tab, int page) {
        loadTab(tab, page, 0);
    }

    /**
     * Opens the author's profile only when a post is loaded and the view allows selection;
     * logged-out users get the login screen instead.
     */
    private final View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (status != null && view.isSelectionEnabled()) {
                if (!LoginUtils.isTypeTwoAccount()) {
                    LoginUtils.launchLogin(activity);
                } else {
                    Navigator.openUserById(activity, status.getUser().getId());
                }
            }
        }
    };

    /**
     * Button 0 closes the screen. Button 1 resets the shared Constants.FALLBACK_TEXT to an empty
     * string and opens the post menu, but only while a post is loaded.
     */
    private DetailActivityToolbarView.OnButtonClickListener headerClickListener = new DetailActivityToolbarView.OnButtonClickListener() {

        @Override
        public void onButtonClick(int button) {
            if (button == 0) {
                activity.finish();
            } else if (button == 1 && status != null) {
                status.getId();
                Constants.FALLBACK_TEXT = "";
                if (!TextUtils.isEmpty(extraSlogan)) {
                }
                showBlogMenu();
            }
        }
    };

    /**
     * Builds the request for one tab and hands it to that tab's presenter. Needs a loaded post for
     * the source id. Page 1 is a refresh (load type 1, is_reload "1"); any other page, such as 3,
     * is a load-more (type 2, is_reload ""). The anchor sent is anchorId for bulletin posts and
     * the Intent's comment id otherwise.
     */
    public void loadTab(int tab, int page, int subTab) {
        DetailListView<?> currPresentater = getAdapter(tab);
        if (currPresentater.hasMore()) {
            currPresentater.setLoadingMore(true);
        }
        if (currentUser == null) {
            currentUser = LoginUtils.getCurrentUser();
        }

        // 1: 刷新, 2: 加载更多
        int loadType;
        if (page == 1) {
            loadType = 1;
        } else {
            loadType = 2;
        }
        // Once consumeAnchor has fired, a refresh forgets the anchor, while a load-more still
        // carries it.
        if (anchorConsumed && loadType == 1) {
            anchorId = null;
        }
        RequestHolder.RequestParams params = new RequestHolder.RequestParams.RequestParamsBuilder()
                .withSourceId(status.getId())
                .withPage(page)
                .withLoadType(loadType)
                .withStatisticInfo(getStatisticInfo())
                .withUser(currentUser)
                .withWm(commentSort)
                .withMark(buildBlogTypeKey())
                .withRelatedUsers(hasCommentType ? 1 : 0)
                .withExtra("fetch_level", "0")
                .withExtra("is_reload", loadType == 1 ? "1" : "")
                .withExtra("sub_tab_type", String.valueOf(subTab))
                .withAnchorId(hasBulletin() ? anchorId : commentId)
                .build();
        try {
            // A RejectedExecutionException thrown from setRequestParams is logged rather than
            // propagated.
            currPresentater.setRequestParams(params);
        } catch (RejectedExecutionException ree) {
            Logger.error(ree);
        }
    }

    /**
     * 评论权限变化.
     */
    @com.squareup.otto.Subscribe
    public void updateCommentPrivilege(Offsets updateCommentPrivilegeEvent) {
        if (updateCommentPrivilegeEvent == null || status == null || status.getCommentManageInfo() == null) return;
        if (status.getCommentManageInfo().getCommentPermissionType() != updateCommentPrivilegeEvent.getFirst() &&
                updateCommentPrivilegeEvent.getFirst() != -1) {
            status.getCommentManageInfo().setCommentPermissionType(updateCommentPrivilegeEvent.getFirst());
            needRefresh = true;
            requestTab(1, 1);
        }
        if (approvalEnabled && status.getCommentManageInfo().getApprovalCommentType() != updateCommentPrivilegeEvent.getSecond()
                && updateCommentPrivilegeEvent.getSecond() != -1) {
            status.getCommentManageInfo().setApprovalCommentType(updateCommentPrivilegeEvent.getSecond());
            needRefresh = true;
            if (updateCommentPrivilegeEvent.getSecond() == 1) {
                view.setShowCommentApproval(true);
                view.setListTabIndex(3);
                requestTab(3, 1);
                requestTab(1, 1);
            } else {
                view.setShowCommentApproval(false);
                if (view.getCurrentTab() == 3 || view.getCurrentTab() == 1) {
                    view.setListTabIndex(1);
                    requestTab(1, 1);
                }
            }
        }
    }

    @Override
    public int getReadMode() {
        return readMode;
    }

    @Override
    public boolean interceptTabClick(int index, int previousIndex) {
        int currTab = view.getCurrentTab();
        DetailListView<?> currPresentater = getAdapter(currTab);

        if (currPresentater.hasMore()) {
            if (index == previousIndex && index == currTab) {
                view.setLoadingShowTop();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasMore() {
        return loadingBlog;
    }

    @Override
    public boolean isBulletinShown() {
        return bulletinShown;
    }

    @Override
    public void likeComment(JsonComment comment) {
        AsyncTaskManager.getInstance().execute(new CommentLikeTask(comment));
    }

    @Override
    public String getWm() {
        return "";
    }

    @Override
    public void loadStatus(final String mid, final String mod) {
        String mid1 = NullSafety.requireNonNull(mid);
        modFetchTask = new FetchBlogTask("", mid1, mod);
        AsyncTaskManager.getInstance().execute(modFetchTask);
    }

    /**
     * 错误提示.
     */
    public void setErrorHandler(DetailWeiboContract.DetailPresenterContract.ErrorHandler handler) {
        commentHandler = handler;
    }

    /**
     * Forwards to the host's handler when one is set; with none, the error is dropped.
     */
    private void handleError(Throwable e, Context ctx, boolean isOption) {
        if (commentHandler != null) {
            commentHandler.handleError(e, isOption);
        }
    }

    private boolean handleErrorOption(Throwable error, Context ctx) {
        return commentHandler != null ? commentHandler.isErrorHandled(error) : false;
    }

    /**
     * These three helpers only show a toast when passed true; passing false does nothing.
     */
    public void showTopBlogLoading(boolean isLoading) {
        if (isLoading) {
            ToastUtils.showShortResId(R.string.top_blog_tasking);
        }
    }

    public void showDeletingLoading(boolean isLoading) {
        if (isLoading) {
            ToastUtils.showShortResId(R.string.deleting);
        }
    }

    public void showLoading(boolean isLoading) {
        if (isLoading) {
            ToastUtils.showShortResId(R.string.loadinfo);
        }
    }

    public void setCompleteListener(DetailWeiboContract.DetailPresenterContract.SimpleListener handler) {
        completeListener = handler;
    }

    @Override
    public DetailListView<?> getAdapter(int index) {
        DetailListView<?> presenter = tabPresenters.get(index);
        if (presenter == null) {
            presenter = createTabPresenter(index);
            tabPresenters.put(index, presenter);
        } else {
            if (index == 1) {
                if (hasBulletin() && !(presenter instanceof CommentListPresenter)) {
                    presenter = createTabPresenter(index);
                    tabPresenters.put(index, presenter);
                } else if (!hasBulletin() && !(presenter instanceof CommentPresenter)) {
                    presenter = createTabPresenter(index);
                    tabPresenters.put(index, presenter);
                }
            } else if (index == 2 && !(presenter instanceof LikedListPresenter)) {
                presenter = createTabPresenter(index);
                tabPresenters.put(index, presenter);
            }
        }
        return presenter;
    }

    /**
     * EXTRA_COMMENT_TYPE is read twice with different defaults. Any value present sets
     * hasCommentType2, and only the value 1 sets hasCommentType: 1 gives both true, 0 gives only
     * hasCommentType2, and a missing extra gives both false.
     */
    private void readCommentExtras(Intent intent) {
        if (intent != null) {
            hasCommentType2 = intent.getIntExtra("EXTRA_COMMENT_TYPE", -1) != -1;
            hasCommentType = intent.getIntExtra("EXTRA_COMMENT_TYPE", 0) == 1;
            commentId = intent.getStringExtra("KEY_COMMENT_ID");
            highlightAnchor = intent.getBooleanExtra("KEY_NEED_HIGHTLIGHTED_AND_ARCHORED", false);
            commentTypeNew = intent.getStringExtra("EXTRA_COMMENT_TYPE_NEW");
        }
    }

    /**
     * Builds the list presenter for tab 0 (reposts), 1 (comments) or 2 (likes); any other index
     * yields null. The bulletin comment list is set up with bottom buttons, the current
     * approvalEnabled value, fetch level "0" and a click handler that opens the tapped floor. The
     * plain comment list is set up from the Intent's comment extras, which are read again here.
     */
    private DetailListView<?> createTabPresenter(int index) {
        DetailListView<?> presenter = null;
        switch (index) {
            case 0:
                presenter = new ForwardListPresenter(activity, view, this);
                break;
            case 1:
                if (hasBulletin()) {
                    presenter = new CommentListPresenter(activity, view, this);
                    ((CommentListPresenter) presenter).setUseBottomButtons(true);
                    ((CommentListPresenter) presenter).setApprovalEnabled(approvalEnabled);
                    ((CommentListPresenter) presenter).setFetchLevel("0");
                    ((CommentListPresenter) presenter).setItemClickListener(new OnItemClickListener<CommentItem>() {
                        @Override
                        public void onItemClick(CommentItem itemData, View v) {
                            if (itemData != null) {
                                com.sina.weibochaohua.feed.detail.helper.CommentRouter.openCommentFromDetail(activity, itemData, status, true);
                            }
                        }
                    });
                    ((CommentListPresenter) presenter).setFromDetailWeibo(true);
                } else {
                    presenter = new CommentPresenter(activity, view, this);
                    Intent intent = activity.getIntent();

                    readCommentExtras(intent);
                    ((CommentPresenter) presenter).setFromRelatedCard(hasCommentType);
                    ((CommentPresenter) presenter).setCommentId(commentId);
                    ((CommentPresenter) presenter).setHighlighted(highlightAnchor);
                    ((CommentPresenter) presenter).setFromMessageBox(hasCommentType2);
                    ((CommentPresenter) presenter).setCommentType(commentTypeNew);
                }
                break;
            case 2:
                presenter = new LikedListPresenter(activity, view, this);
                break;
            default:
                break;
        }
        return presenter;
    }

    @Override
    public List<MblogCard> getCards() {
        List<MblogCard> data = new ArrayList<>();
        if (status != null) {
            data.addAll(status.getUrlList());
        }
        return data;
    }

    @Override
    public DetailWeiboContract.DetailPresenterContract.SimpleListener getCompleteListener() {
        return completeListener;
    }

    @Override
    public boolean canLoadMore() {
        return hasCommentType;
    }

    @Override
    public String getMark() {
        return commentId;
    }

    @Override
    public boolean isAnchorHighlighted() {
        return highlightAnchor;
    }

    /**
     * True when the post's bulletin value is positive; always false while no post is loaded, since
     * getIsShowBulletin then returns 0.
     */
    public boolean hasBulletin() {
        return getIsShowBulletin() > 0;
    }

    @Override
    public String getAnchorId() {
        return NullSafety.requireNonNull(anchorId);
    }

    @Override
    public String getSourceId() {
        return status != null ? NullSafety.requireNonNull(status.getId()) : "";
    }

    @Override
    public int getIsShowBulletin() {
        return status == null ? 0 : status.getIsShowBulletin();
    }

    @Override
    public void setStatus(com.sina.weibochaohua.sdk.models.Status blog) {
        status = NullSafety.requireNonNull(blog);
        if (status != null) {
            updateCounts(status.getReposts_count(), status.getComments_count(), status.getAttitudes_count(), status.getPendingApprovalCount());
        }
    }

    @Override
    public void setRootComment(JsonComment rootComment) {
    }

    @Override
    public boolean consumeAnchor() {
        boolean anchoredLoading = !anchorConsumed && !TextUtils.isEmpty(anchorId);
        anchorConsumed = true;
        return anchoredLoading;
    }

    @Override
    public String getPresenterName() {
        return DetailPresenter.class.getName();
    }

    @Override
    public void setCurrentTab(int currTab) {
        DetailListView<?> listView = getAdapter(1);
        if (listView instanceof CommentPresenter) {
            ((CommentPresenter) listView).setCommentTabDefault(currTab == 1);
        } else if (listView instanceof CommentListPresenter) {
            ((CommentListPresenter) listView).setCommentTab(currTab == 1);
        }
    }

    /**
     * Deleting a root comment also deletes its replies when the status is the user's own.
     */
    public boolean isSubCommentDeletable() {
        // Mirrors isMyself from the latest bindBlog, so it is false before any post is bound.
        return isMyself;
    }

    @Override
    public boolean isLoading() {
        // the comment tab holds floor rows (CommentItem) while a bulletin is shown
        return hasBulletin();
    }

    @Override
    public boolean isForwardEnabled() {
        return status == null || !status.isForwardForbidden();
    }

    @Override
    public boolean hasAnchorComment() {
        return !TextUtils.isEmpty(anchorId);
    }

    @Override
    public String getAnchorCommentId() {
        return NullSafety.nullToEmpty(anchorId);
    }

    @Override
    public int getFeedPosition() {
        return comeFrom;
    }

    @Override
    public String getFromLog() {
        return mark;
    }

    @Override
    public boolean needReloadBlog() {
        return refreshPending;
    }

    @Override
    public boolean isReloadList() {
        return pendingOperation;
    }

    public String getAdSlotId() {
        // Returns one of two fixed slot ids: the first when the post has a non-empty topic id, the
        // second when there is no post or no topic id.
        String slotId = "30000281";
        if (status == null || TextUtils.isEmpty(status.getTopicId())) {
            slotId = "30000275";
        }
        return slotId;
    }

    /**
     * Pushes each count to its tab: reposts to 0, comments to 1, likes to 2. The pending-approval
     * count reaches tab 3 only when approval is enabled and the post belongs to the current user.
     * Each call goes through getAdapter, which may create the presenters as a side effect.
     */
    private void updateCounts(int repostCount, int commentCount, int likeCount, int pendingApprovalCommentCount) {
        setTabCount(0, repostCount);
        setTabCount(1, commentCount);
        setTabCount(2, likeCount);
        if (approvalEnabled && BlogHolder.isOwnBlog(status)) {
            setTabCount(3, pendingApprovalCommentCount);
        }
    }

    private void setTabCount(int tab, int count) {
        getAdapter(tab).setTotal(count);
    }

    /**
     * Call before tab 1's presenter is created: createTabPresenter copies the value into
     * CommentListPresenter at that moment and updates it nowhere else.
     */
    public void setApprovalEnabled(boolean enabled) {
        approvalEnabled = enabled;
    }

    /**
     * Deletes one comment by its id on a worker thread. The delete toast appears in onPreExecute,
     * and onResult restores canDeleteComment so another delete can start.
     */
    private class DeleteCommentTask extends ExtendedAsyncTask {

        private String errorMessage;
        private Throwable error;
        private String blogUid;
        private String blogId;
        private String cmtId;
        private String cmtUid;
        private boolean blockCommenter;

        @Override
        protected Object doInBackground(Object[] objects) {
            return request((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((Boolean) o);
        }

        public DeleteCommentTask(String blogUid, String blogId, String cmtUid, String cmtId, boolean isBlockCommenter) {
            this.blogUid = blogUid;
            this.blogId = blogId;
            this.cmtId = cmtId;
            this.cmtUid = cmtUid;
            blockCommenter = isBlockCommenter;
        }

        @Override
        protected void onPreExecute() {
            showDeletingLoading(true);
        }

        /**
         * Sends the comment id as "cid". Success requires the response code to equal 100000;
         * optInt gives 0 for a missing code, which counts as failure. Any exception records the
         * error and a failure message.
         */
        protected Boolean request(Void... params) {
            boolean succ;
            try {
                String url = METHOD_DESTROY_COMMENT;

                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("cid", cmtId);
                RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                        .setUrl(ID_PATH + url).addBodyParams(bundle).build();
                Response response = netWorkManager.executeCached(request);
                String json = response.getMessage();

                succ = new JSONObject(json).optInt("code") == 100000;
            } catch (Throwable ignore) {
                error = ignore;
                errorMessage = activity.getResources().getString(R.string.delete_comment_failed);
                succ = false;
            }
            return succ;
        }

        protected void onResult(Boolean result) {
            showDeletingLoading(false);
            canDeleteComment = true;
            // API errors go to the shared handler. For other outcomes a successful delete tells
            // the view to drop the comment through showMessage(1, id), and an exception's failure
            // text is shown as a toast.
            if (error instanceof WeiboApiException) {
                ((WeiboApiException) error).getErrno();
                handleError(error, activity.getApplicationContext(), true);
            } else {
                if (result) {
                    view.showMessage(1, cmtId);
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showShort(errorMessage);
                }
            }
        }
    }

    /**
     * Sends a like or unlike for the loaded post, started by LikeOperation after the view already
     * shows the new count.
     */
    private class LikeTask extends ExtendedAsyncTask<Object, Void, Object> {
        private Throwable error;
        /**
         * true喜欢,false取消喜欢.
         */
        private boolean isLike;
        private AccessCode accessCode;
        private int likeAttitudeType;

        public LikeTask(boolean isLike, int likeAttitudeType) {
            this(isLike, likeAttitudeType, null);
        }

        private LikeTask(boolean isLike, int likeAttitudeType, AccessCode accessCode) {
            this.isLike = isLike;
            this.accessCode = accessCode;
            this.likeAttitudeType = likeAttitudeType;
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject testJson = null;
            // Nothing is sent without a post or a type-two login, and the task then returns null.
            if (status != null && LoginUtils.isTypeTwoAccount()) {
                String url = isLike ? METHOD_LIKE
                        : METHOD_LIKE_CANCEL;
                try {
                    NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", status.getId());
                    RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                            .setUrl(ID_PATH + url).addBodyParams(bundle).build();
                    Response response = netWorkManager.executeCached(request);
                    String json = response.getMessage();
                    testJson = new JSONObject(json);
                } catch (Throwable ignore) {
                    error = ignore;
                    Logger.error(ignore.getMessage());
                    if (ignore instanceof APIException) {
                        ((APIException) ignore).getErrorMessage().getErrorCode();
                    }
                    testJson = null;
                }
            }
            return testJson;
        }

        @Override
        protected void onPostExecute(Object result) {
            boolean succ = false;
            if (result instanceof JSONObject) {
                int code = ((JSONObject) result).optInt("code");
                // Success is judged against MESSAGE_RESPONSE_SUCCESS. After a successful like,
                // StatusUtils.count is raised and saved only while it is at most 10, so it stops
                // at 11: 10 becomes 11, then stays 11.
                if (code == MESSAGE_RESPONSE_SUCCESS) {
                    succ = true;
                    if (isLike) {
                        if (StatusUtils.count <= 10) {
                            StatusUtils.count++;
                            StatusUtils.saveCommentLikeCount(StatusUtils.count);
                        }
                    }
                }
            }
            if (!succ) {
                handleError(error, activity);
            }
        }

        /**
         * Only asks the error handler whether it handled the error and always returns true.
         */
        private boolean handleError(Throwable error, Context ctx) {
            if (handleErrorOption(error, ctx)) {
            }
            return true;
        }
    }

    /**
     * Fetches a post by id from "/status/show" using a non-cached execute. Only the second
     * constructor argument is sent as the request id.
     */
    private class FetchBlogTask extends ExtendedAsyncTask {

        private Throwable error;
        private String statusId;
        private String mblogId;
        private String mod;

        @Override
        protected Object doInBackground(Object[] os) {
            return fetch((String[]) os);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((com.sina.weibochaohua.sdk.models.Status) o);
        }

        public FetchBlogTask(String statusId, String mblogId) {
            this.statusId = statusId;
            this.mblogId = mblogId;
        }

        public FetchBlogTask(String statusId, String mblogId, String mod) {
            this(statusId, mblogId);
            this.mod = mod;
        }

        protected com.sina.weibochaohua.sdk.models.Status fetch(String... params) {
            com.sina.weibochaohua.sdk.models.Status rlt = null;
            try {
                if (currentUser == null) {
                    currentUser = LoginUtils.getCurrentUser();
                }
                boolean longAsk = false;
                // Long text is requested when the current post is long, or when the fetch is for a
                // "next" post.
                if ((status != null && status.isLongStatus()) || "next".equals(mod)) {
                    longAsk = true;
                }

                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", mblogId);
                bundle.putString("isGetLongText", longAsk ? "1" : "0");
                RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                        .setUrl(ID_PATH + "/status/show").addParams(bundle).build();
                Response response = netWorkManager.execute(request);
                String json = response.getMessage();

                com.sina.weibochaohua.sdk.models.Status blog = new com.sina.weibochaohua.sdk.models.Status(json);
                // A parsed post counts only if it has a non-empty id; otherwise the result is
                // null.
                if (blog != null && !TextUtils.isEmpty(blog.getId())) {
                    rlt = blog;
                } else {
                    rlt = null;
                }
            } catch (Throwable ignore) {
                error = ignore;
                Logger.error(ignore);
            }
            return rlt;
        }

        @Override
        protected void onCancelled() {
            showLoading(false);
        }

        protected void onResult(com.sina.weibochaohua.sdk.models.Status result) {
            showLoading(false);
            // A "next" fetch with a result opens a new detail activity for it and leaves this
            // screen's post alone. A "next" fetch with no result falls through to showStatusError
            // with null.
            if ("next".equals(mod) && result != null) {
                view.getHeader().hideLoading();
                view.setLoadingShowState(false);

                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), DetailWeiboActivity.class);
                intent.putExtra("KEY_MBLOG", result);
                activity.startActivity(intent);
            } else {
                // A normal fetch replaces the post, applies any inline long text, rebinds, and
                // starts tasks for parts still marked long. showStatusError runs whether or not a
                // post came back.
                if (result != null) {
                    status = result;
                    BlogHolder.cacheBlog(status);
                    if (result.getLongText() != null) {
                        applyLongText(status, result.getLongText(), true);
                    }
                    bindBlog(true);
                    postLongTextTasks(status);
                }
                view.showStatusError(result, error);
            }
        }

        @Override
        protected void onPreExecute() {
            // Without a post the header content is hidden and the full loading state shown; with
            // one, only a toast appears.
            if (status == null) {
                view.getHeader().hideContent();
                view.setLoadingShowState(true);
            } else {
                showLoading(true);
            }
        }
    }

    /**
     * Likes or unlikes a comment. The path is chosen from the comment's liked flag at the time the
     * task runs.
     */
    private class CommentLikeTask extends ExtendedAsyncTask<Object, Void, Object> {
        private Throwable error;

        private JsonComment comment;

        public CommentLikeTask(JsonComment comment) {
            this.comment = comment;
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject testJson = null;
            if (status != null && LoginUtils.isTypeTwoAccount()) {
                String url = !comment.liked ? METHOD_LIKE_COMMENT
                        : METHOD_LIKE_CANCEL_COMMENT;

                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("object_id", comment.cmtid);
                RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                        .setUrl(ID_PATH + url).addBodyParams(bundle).build();
                try {
                    Response response = netWorkManager.executeCached(request);
                    String json = response.getMessage();
                    testJson = new JSONObject(json);
                } catch (Throwable ignore) {
                    error = ignore;
                    Logger.error(ignore);
                    testJson = null;
                }
            }
            return testJson;
        }

        @Override
        protected void onPostExecute(Object result) {
            Logger.debug("DetailWeiboActivity",
                    "DetailWeiboActivity--->ExpressCommentLikeTask-->onPostExecute");
            // The liked flag and like_counts are toggled for every result: a liked comment with 5
            // likes becomes not liked with 4.
            if (comment.liked) {
                comment.liked = false;
                comment.like_counts--;
            } else {
                comment.liked = true;
                comment.like_counts++;
            }
            if (result == null) {
                handleError(error, activity);
            }
        }

        private boolean handleError(Throwable error, Context ctx) {
            return true;
        }
    }

    /**
     * Loads the long text of a post or of its retweet. The isRetweet flag selects which header
     * loading area is updated and which object receives the text.
     */
    private class LongTextLoadTask extends ExtendedAsyncTask {
        private Throwable error;
        private com.sina.weibochaohua.sdk.models.Status blog;
        private boolean isRetweet;

        @Override
        protected Object doInBackground(Object[] os) {
            return load((Void[]) os);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((LongText) o);
        }

        public LongTextLoadTask(com.sina.weibochaohua.sdk.models.Status blog, boolean isRetweet) {
            this.blog = blog;
            this.isRetweet = isRetweet;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            view.getHeader().showLongStatusLoading(isRetweet, true, DetailWeiboLongStatusLoadingView.LongStatusLoadingState.LOADING);
        }

        /**
         * Reads the cache first unless caching is disabled, then falls back to the network with
         * longTextExt and, if caching is allowed, stores a successful network result through
         * preloadLongText. A null blog or a failure returns null.
         */
        protected LongText load(Void... params) {
            LongText result;
            if (blog == null) {
                result = null;
            } else {
                result = null;
                if (!disableLongTextCache) {
                    result = LongTextManager.getInstance().getLongText(activity, blog);
                }
                if (result == null) {
                    try {
                        result = LongTextManager.getInstance().loadLongText(activity, blog, longTextExt);
                        if (!disableLongTextCache && result != null) {
                            LongTextManager.getInstance().preloadLongText(activity, result);
                        }
                    } catch (Exception e) {
                        error = e;
                        Logger.error(e);
                    }
                }
            }
            return result;
        }

        /**
         * Invalid text shows the DELETED state and null shows RELOAD. Valid text is applied to the
         * presenter's current status, or to its retweet, not to the blog the task was built with.
         * bindBlog(false) then redraws without reloading the lists, and it also resets changeFlags
         * and the commitChanges snapshots.
         */
        protected void onResult(LongText result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isInvalid()) {
                    view.getHeader().showLongStatusLoading(isRetweet, true, DetailWeiboLongStatusLoadingView.LongStatusLoadingState.DELETED);
                } else {
                    if (isRetweet) {
                        applyLongText(status.getRetweeted_status(), result, false);
                    } else {
                        applyLongText(status, result, true);
                    }
                    bindBlog(false);
                    view.getHeader().showLongStatusLoading(isRetweet, false, DetailWeiboLongStatusLoadingView.LongStatusLoadingState.DEFAULT);
                }
            } else {
                view.getHeader().showLongStatusLoading(isRetweet, true, DetailWeiboLongStatusLoadingView.LongStatusLoadingState.RELOAD);
            }
            if (error != null) {
                handleError(error, AppContextHolder.getContext(), true);
            }
        }
    }

    /**
     * 拉取博文扩展信息并刷新UI.
     */
    private class ExtendInfoLoadTask extends ExtendedAsyncTask {

        private Throwable error;

        @Override
        protected Object doInBackground(Object[] os) {
            return load((Void[]) os);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((JsonMBlogCRNum) o);
        }

        /**
         * Needs a loaded post: id, recommendation state, height scale and rid are sent as query
         * parameters, and any failure yields null.
         */
        protected JsonMBlogCRNum load(Void... params) {
            JsonMBlogCRNum result_CRNum;
            try {
                String url = EXTEND_URL;
                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", status.getId());
                bundle.putInt("is_recom", status.getRecomState());
                bundle.putString("status_height_scale", "" + statusHeightScale);
                bundle.putString("ext", status.getRid());
                RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                        .setUrl(ID_PATH + url).addParams(bundle).build();
                Response response = netWorkManager.execute(request);
                String json = response.getMessage();

                result_CRNum = new JsonMBlogCRNum(json);
            } catch (Throwable e) {
                error = e;
                e.printStackTrace();
                result_CRNum = null;
            }
            return result_CRNum;
        }

        /**
         * Applies the extended info to the post and header. All count comparisons here run before
         * syncCounts overwrites the post's counts, so moving syncCounts earlier would hide every
         * change.
         */
        protected void onResult(JsonMBlogCRNum result) {
            super.onPostExecute(result);
            extendLoading = false;
            JsonMBlogCRNum result_CRNum = null;
            if (result != null) {
                result_CRNum = result;
            }
            if (result_CRNum != null) {
                crNum = result_CRNum;
                boolean isFavorite = result_CRNum.mIsFavorited;
                int relation = result_CRNum.relation;
                // relation -1 leaves follow and favorite as they are. Relation 0 or 1 means not
                // following, and any other value such as 2 means following. The favorite flag is
                // taken only when relation is not -1.
                if (relation != -1) {
                    following = !(relation == 0 || relation == 1);
                    if (status != null && status.getUser() != null) {
                        status.getUser().setFollowing(following);
                    }
                    favorited = isFavorite;
                }

                if (result_CRNum.mIsTopStatus) {
                    isTopStatus = true;
                }
                if (result_CRNum != null && result_CRNum.getHeadInfo() != null) {
                    view.getHeader().setRepostCount(result_CRNum);
                    view.refreshList();
                }
                // Switches tabs toward one that grew. On reposts, more comments selects the
                // comment tab; on comments, more reposts selects the repost tab; a changed
                // pending-approval count on one's own post selects tab 3 and is checked second, so
                // it wins. On tab 3, any positive count that differs from the post selects that
                // tab.
                switch (view.getCurrentTab()) {
                    case 0:
                        if (result_CRNum.mCmNum > status.getComments_count()) {
                            view.setTabIndex(1);
                        }
                        if (approvalEnabled && BlogHolder.isOwnBlog(status)
                                && result_CRNum.mPendingApprovalCount != status.getPendingApprovalCount()) {
                            view.setTabIndex(3);
                        }
                        break;
                    case 1:
                        if (result_CRNum.mRtNum > status.getReposts_count()) {
                            view.setTabIndex(0);
                        }
                        if (approvalEnabled && BlogHolder.isOwnBlog(status)
                                && result_CRNum.mPendingApprovalCount != status.getPendingApprovalCount()) {
                            view.setTabIndex(3);
                        }
                        break;
                    case 3:
                        if (approvalEnabled) {
                            if (result_CRNum.mRtNum > 0 && result_CRNum.mRtNum != status.getReposts_count()) {
                                view.setTabIndex(0);
                            }
                            if (result_CRNum.mCmNum > 0 && result_CRNum.mCmNum != status.getComments_count()) {
                                view.setTabIndex(1);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // A non-empty liked list from the server replaces the like tab's items only if
                // that tab currently holds a LikedListPresenter.
                if (result_CRNum.mLikedList != null && result_CRNum.mLikedList.size() > 0
                        && getAdapter(2) instanceof LikedListPresenter) {
                    ((LikedListPresenter) getAdapter(2)).setItems(result_CRNum.mLikedList);
                    view.showEmpty();
                }

                // Only increases mark the counts as changed: comments going from 10 to 12 set the
                // bit, while a drop from 10 to 8 does not.
                if (result_CRNum.mRtNum > status.getReposts_count()
                        || result_CRNum.mCmNum > status.getComments_count()
                        || result_CRNum.mAttitudesCount > status.getAttitudes_count()) {
                    changeFlags |= STATUS_COUNTS_CHANGED;
                }

                if (enableCardInfoUpdate && status.getCardInfo() != null) {
                    // 卡片组中取类型为11的子卡片
                    MblogCardInfo cardinfo = status.getCardInfo();
                    if (cardinfo != null && cardinfo.getType() == 5) {
                        List<MblogCardInfo> cards = cardinfo.getCards();
                        Iterator<MblogCardInfo> iterator = cards.iterator();

                        while (iterator.hasNext()) {
                            MblogCardInfo subcardinfo = iterator.next();
                            if (subcardinfo.getType() == 11) {
                                cardinfo = subcardinfo;
                                break;
                            }
                        }
                    }

                    if (cardinfo != null && cardinfo.getMedia() != null) {
                        // The online-user figure changes when the new number is positive and
                        // larger than the stored one (100 to 120), or, when the number is not
                        // positive, when the non-empty text differs from the stored text.
                        if (result_CRNum.mOnlineUsersNumber > 0 && result_CRNum.mOnlineUsersNumber > cardinfo.getMedia().onlineUsersNumber ||
                                (result_CRNum.mOnlineUsersNumber <= 0 && !TextUtils.isEmpty(result_CRNum.mOnlineUsers) && !result_CRNum.mOnlineUsers.equals(cardinfo.getMedia().onlineUsers))) {
                            changeFlags |= STATUS_ONLINE_USERS_CHANGED;
                            cardinfo.getMedia().onlineUsers = result_CRNum.mOnlineUsers;
                            cardinfo.getMedia().onlineUsersNumber = result_CRNum.mOnlineUsersNumber;
                            view.getHeader().setLikeCount(result_CRNum);
                        }
                    }
                }

                // A non-empty obj_ext that differs from the post's is stored on the post and marks
                // STATUS_OBJ_EXT.
                if (!TextUtils.isEmpty(result_CRNum.mObjExt) && !result_CRNum.mObjExt.equals(status.getObj_ext())) {
                    changeFlags |= STATUS_OBJ_EXT;
                    status.setObj_ext(result_CRNum.mObjExt);
                    view.getHeader().setCommentCount(result_CRNum);
                }

                view.setCommentNum(result_CRNum);

                denyCommentRight = result_CRNum.mDenyCommentRight;
                commentPrivilege = result_CRNum.commentPrivilege;
                picCommentIn = result_CRNum.picCmtIn;

                syncCounts(result_CRNum);

                syncCommentManageInfo(result_CRNum);

                // Like state is taken from the server and pushed to the view's like icon, treating
                // attitudes status 1 as liked.
                status.setAttitudes_status(result_CRNum.mAttitudesStatus);
                status.setLikeAttitudeType(result_CRNum.mLikeAttitudeType);
                view.setLikedIcon(status.getAttitudes_status() == 1, status.getLikeAttitudeType());

                // With approval enabled, the pending count and both approval settings are copied
                // into the post, creating its CommentManageInfo if it has none.
                if (approvalEnabled) {
                    status.setPendingApprovalCount(result_CRNum.mPendingApprovalCount);
                    if (result_CRNum.getCommentManageInfo() != null) {
                        if (status.getCommentManageInfo() == null) {
                            status.setCommentManageInfo(new CommentManageInfo());
                        }
                        status.getCommentManageInfo().setApprovalVisible(result_CRNum.getCommentManageInfo().getApprovalVisible());
                        status.getCommentManageInfo().setApprovalCommentType(result_CRNum.getCommentManageInfo().getApprovalCommentType());
                    }
                }

            } else {
                // 请求失败时使用本地博文的关注和收藏状态
                boolean isFollow = false;
                // On failure, follow and favorite fall back to the post's own values, and the
                // header is refreshed only when either of them differs from the presenter's
                // fields.
                if (status.getUser() != null) {
                    isFollow = status.getUser().getFollowing();
                }
                boolean isFavorite = status.isFavorited();
                if (following != isFollow || favorited != isFavorite) {
                    following = isFollow;
                    favorited = isFavorite;
                    view.getHeader().setRefreshState(following, favorited);
                }
            }
        }

        /**
         * Replaces the post's comment management info when the server's differs by equals, or when
         * the post has none and the server sends one, and then notifies the repository.
         */
        private void syncCommentManageInfo(JsonMBlogCRNum result_CRNum) {
            if (result_CRNum != null && status != null) {
                if (status.getCommentManageInfo() != null) {
                    if (!status.getCommentManageInfo().equals(result_CRNum.getCommentManageInfo())) {
                        status.setCommentManageInfo(result_CRNum.getCommentManageInfo());
                        if (repository != null) {
                            repository.onStatusReceived(status);
                        }
                    }
                } else if (result_CRNum.getCommentManageInfo() != null) {
                    status.setCommentManageInfo(result_CRNum.getCommentManageInfo());
                    if (repository != null) {
                        repository.onStatusReceived(status);
                    }
                }
            }
        }

        /**
         * Overwrites the post's counts with the server's values, including lower ones, unlike the
         * increase-only change test above.
         */
        private void syncCounts(JsonMBlogCRNum mCRNum) {
            if (status != null) {
                status.setComments_count(mCRNum.mCmNum);
                status.setReposts_count(mCRNum.mRtNum);
                status.setAttitudes_count(mCRNum.mAttitudesCount);
                status.setAttitudes_status(mCRNum.mAttitudesStatus);
                status.setReads_count(mCRNum.mReadsCount);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            extendLoading = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            extendLoading = true;
        }
    }

    /**
     * Deletes a post, or a repost when isDeleteForward is set. On success the result is the same
     * object that was passed in.
     */
    private class DeleteBlogTask extends ExtendedAsyncTask {
        private Throwable error;
        private boolean isDeleteForward = false;
        private com.sina.weibochaohua.sdk.models.Status blog;

        @Override
        protected Object doInBackground(Object[] os) {
            return delete((Void[]) os);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((com.sina.weibochaohua.sdk.models.Status) o);
        }

        public DeleteBlogTask(com.sina.weibochaohua.sdk.models.Status statusForDelete, boolean isDeleteForward) {
            this.isDeleteForward = isDeleteForward;
            this.blog = statusForDelete;
        }

        protected com.sina.weibochaohua.sdk.models.Status delete(Void... params) {
            com.sina.weibochaohua.sdk.models.Status deleted = null;
            try {
                String url = METHOD_DESTROY;

                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", blog.getId());
                RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                        .setUrl(ID_PATH + url).addBodyParams(bundle).build();
                Response response = netWorkManager.executeCached(request);
                String json = response.getMessage();

                // Success requires the response code to equal 100000; anything else, or an
                // exception, returns null and ends in the error handler.
                if (new JSONObject(json).optInt("code") == 100000) {
                    deleted = blog;
                }
            } catch (Throwable ignore) {
                error = ignore;
            }
            return deleted;
        }

        protected void onResult(com.sina.weibochaohua.sdk.models.Status result) {
            super.onPostExecute(result);
            if (result == null) {
                handleError(error, activity, true);
            } else {
                ToastUtils.showShortResId(R.string.succeed_to_delete_weibo);
                // Deleting the shown post closes the screen. Deleting a repost keeps the screen
                // open and tells the view to drop that row through showMessage(0, id).
                if (!isDeleteForward) {
                    activity.finish();
                } else {
                    view.showMessage(0, blog.getId());
                }
                showDeletingLoading(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A repost delete shows the deleting toast, while a post delete turns on the
            // activity's indeterminate progress indicator instead.
            if (isDeleteForward) {
                showDeletingLoading(true);
            } else {
                activity.setProgressBarIndeterminateVisibility(true);
            }
        }
    }

    /**
     * Sends no request: work returns the action code with a false success flag. While it is
     * pending, deleting is true, which the message handler checks before starting another such
     * task.
     */
    private class ActionNoopTask extends ExtendedAsyncTask<Integer, Void, Object[]> {

        private int action;

        @Override
        protected Object[] doInBackground(Integer... params) {
            return work(params);
        }

        @Override
        protected void onPostExecute(Object[] o) {
            onResult(o);
        }

        public ActionNoopTask(int action) {
            this.action = action;
        }

        protected Object[] work(Integer... params) {
            boolean succ = false;
            return new Object[]{action, succ};
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            deleting = false;
        }

        protected void onResult(Object[] result) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deleting = true;
        }
    }

    /**
     * Pins or unpins the loaded post depending on the action, choosing the "top" or "canceltop"
     * path. topBlogBusy stays set from onPreExecute until onResult or onCancelled.
     */
    private class TopBlogTask extends ExtendedAsyncTask<Integer, Void, Object[]> {

        private Throwable error;

        /**
         * {@link #SET_TOP_BLOG} 或 {@link #CANCEL_TOP_BLOG}
         */
        private int action;

        @Override
        protected Object[] doInBackground(Integer... params) {
            return work(params);
        }

        @Override
        protected void onPostExecute(Object[] o) {
            onResult(o);
        }

        public TopBlogTask(int action) {
            this.action = action;
        }

        @Override
        protected void onCancelled() {
            topBlogBusy = false;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topBlogBusy = true;
            showTopBlogLoading(true);
        }

        protected Object[] work(Integer... params) {
            // Returns null without a known user or post, which onResult hands to the error
            // handler. Otherwise it returns {action, success}, with success meaning the response
            // code equals 100000.
            if (currentUser == null || status == null) {
                return null;
            }
            boolean succ = false;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("id", status.getId());
                RequestImpl request = new RequestImpl.RequestBuilder(activity).resetRequestType()
                        .setUrl(ID_PATH + (action == SET_TOP_BLOG ? "/operation/statuses/top" : "/operation/statuses/canceltop")).addBodyParams(bundle).build();
                succ = new JSONObject(AppBootstrap.getInstance().getService(NetworkManager.class).executeCached(request).getMessage()).optInt("code") == 100000;
            } catch (Throwable e) {
                error = e;
            }
            return new Object[]{action, succ};
        }

        protected void onResult(Object[] result) {
            super.onPostExecute(result);
            topBlogBusy = false;
            showTopBlogLoading(false);
            if (result == null) {
                handleError(error, activity, true);
            } else {
                // result[0] is the action constant and result[1] is the success flag.
                int mode = (Integer) result[0];
                boolean success = (Boolean) result[1];
                // A successful action toggles isTopStatus rather than setting it. Only a failed
                // unpin shows a failure toast; a failed pin is silent.
                if (mode == SET_TOP_BLOG) {
                    if (success) {
                        isTopStatus = !isTopStatus;
                        ToastUtils.showShortResId(R.string.set_top_blog_succ);
                    }
                } else if (mode == CANCEL_TOP_BLOG) {
                    if (success) {
                        isTopStatus = !isTopStatus;
                        ToastUtils.showShortResId(R.string.cancle_top_blog_succ);
                    } else {
                        ToastUtils.showShortResId(R.string.cancle_top_blog_fail);
                    }
                }
            }
        }
    }

    /**
     * Like state machine for the loaded post. Each bindBlog creates a new instance seeded from the
     * post's attitudes status and type, and the base class decides when to call sendLikeRequest.
     */
    public class LikeOperation extends com.sina.weibochaohua.feed.detail.like.LikeAction2 {

        public LikeOperation(Context context, boolean isLike, int likeAttitudeType) {
            super(context, isLike, likeAttitudeType);
        }

        @Override
        public void sendLikeRequest(boolean isLike, int oldLikeAttitudeType, int likeAttitudeType) {
            // Changes the shown count at once and then sends LikeTask. doNotChangeNum is true when
            // the types are equal or both positive, such as 1 to 2, and false when either side is
            // not positive, such as 0 to 1. Since donotChangeNumFlag starts false, changeCount is
            // 1 unless that flag is set, so a like on 7 shows 8 and an unlike shows 6. The post's
            // own count is left untouched.
            if (status != null) {
                // 赞类型在两个正值之间切换时不改变赞数
                boolean doNotChangeNum = oldLikeAttitudeType != likeAttitudeType
                        && ((oldLikeAttitudeType <= 0) || (likeAttitudeType <= 0)) ? false : true;
                int changeCount = donotChangeNumFlag && doNotChangeNum ? 0 : 1;
                int newCount = isLike ? status.getAttitudes_count() + changeCount : status
                        .getAttitudes_count() - changeCount;
                view.updateCounts(isLike, newCount, isAttitudeCleared(), likeAttitudeType);
                AsyncTaskManager.getInstance().execute(new LikeTask(isLike, likeAttitudeType));
            }
        }
    }
}
