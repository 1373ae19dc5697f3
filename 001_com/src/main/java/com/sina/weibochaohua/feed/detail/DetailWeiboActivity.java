/*
 * Activity for a single post's detail page that builds a view, then a presenter bound to it, and
 * drives the presenter from lifecycle callbacks. onCreate must create the view first, because
 * createPresenter passes contentView into the presenter. Each onResume reapplies the saved read
 * mode and loads content: the first time unconditionally, afterwards only when the signed-in user
 * has changed. Launches flagged as coming from a widget defer loading by 100 ms behind a login
 * check and finish on stop. Confirmation and menu dialogs are built per id in onCreateDialog, and
 * the comment-delete dialog's text is refreshed in onPrepareDialog.
 */
package com.sina.weibochaohua.feed.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.model.FeedDetailModel;
import com.sina.weibochaohua.feed.detail.view.CommentDeleteDialogContentView;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.sdk.models.JsonComment;

/**
 * 微博单微详情页
 *
 */
public class DetailWeiboActivity extends BaseActivity {

    /**
     * Created in onCreate before the presenter, which receives it; the dialogs also read the
     * header and the selected item from it.
     */
    protected DetailWeiboContract.DetailView<DetailWeiboContract.DetailPresenterContract> contentView;
    private DetailPresenter presenter;
    /**
     * True between onStart and onStop.
     */
    private boolean started;

    /**
     * Time in milliseconds of the latest onResume.
     */
    private long resumeTime;
    private boolean pendingFlag = false;

    /**
     * Lets loadData refresh unconditionally once; the first call clears it.
     */
    private boolean firstLoad = true;
    /**
     * Read by createView and createPresenter during onCreate, so it must hold its final value
     * before then; in the code shown it stays false.
     */
    private boolean commentApprovalEnabled =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.getInstance().init(this, true);
        contentView = createView();
        setContentView(contentView.getLayoutView());
        Log.d("zhangsan", "DetailWeiboActivity oncreate");
        // The presenter gets its activity and listeners before showContent runs, so they are
        // already in place when content is shown.
        presenter = createPresenter();
        presenter.setActivity(this);
        // Errors reported to this handler are neither claimed, since isErrorHandled returns false,
        // nor acted upon.
        presenter.setErrorHandler(new DetailWeiboContract.DetailPresenterContract.ErrorHandler() {

            @Override
            public boolean isErrorHandled(Throwable thr) {
                return false;
            }

            @Override
            public void handleError(Throwable thr, boolean isOption) {

            }
        });
        presenter.setCompleteListener(new DetailWeiboContract.DetailPresenterContract.SimpleListener() {
            @Override
            public void onComplete() {

            }
        });
        presenter.showContent();
        // Asks the view to refresh its content once, after the presenter has shown it.
        bindData();
    }

    protected DetailWeiboContract.DetailView<DetailWeiboContract.DetailPresenterContract> createView() {
        DetailWeiboView view = new DetailWeiboView(this);
        view.setCommentApprovalEnable(commentApprovalEnabled);
        return view;
    }

    protected DetailPresenter createPresenter() {
        DetailPresenter detailWeiboPresenter = new DetailPresenter(contentView, new FeedDetailModel(getApplicationContext()));
        detailWeiboPresenter.setApprovalEnabled(commentApprovalEnabled);
        return detailWeiboPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The read mode is reread on every resume and defaults to 0 when never stored, so a change
        // made elsewhere applies when the user returns.
        SharedPreferences preferences = getSharedPreferences("readmode", Context.MODE_PRIVATE);
        int readmode = preferences.getInt("readmode", 0);
        presenter.setReadMode(readmode);
        boolean enter_from_widget = getIntent().getBooleanExtra("FLAG_WIDGET", false);
        // Widget launches wait 100 ms on a main-thread handler and then go through the login
        // check; normal launches load right away.
        if (enter_from_widget) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermissionAndLoad();
                }
            }, 100);
        } else {
            loadData();
        }
        // Runs immediately on each resume, so for widget launches it comes before the delayed
        // load.
        contentView.refreshAll();
        resumeTime = System.currentTimeMillis();
    }

    protected final void checkPermissionAndLoad() {
        // Content loads only for an account that passes isTypeTwoAccount; otherwise the login
        // screen is opened and nothing is loaded here.
        if (LoginUtils.isTypeTwoAccount()) {
            loadData();
        } else {
            LoginUtils.launchLogin(this);
        }
    }

    private void loadData() {
        // Later calls refresh only after a user change, and then the user is refreshed before the
        // content so that the content is fetched for the new user.
        if (firstLoad) {
            firstLoad = false;
            presenter.refreshContent();
        } else if (presenter.checkCurrentUserChanged()) {
            presenter.refreshCurrentUser();
            presenter.refreshContent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The header is paused together with the activity.
        contentView.getHeader().onPause();
    }

    @Override
    public String getPageId() {
        // Before onCreate has created the presenter, the fixed id is returned instead.
        return presenter != null ? presenter.getAdSlotId() : "30000275";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The view adjusts to the new orientation before the superclass handles the change.
        contentView.onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        // Pending changes are committed on every stop, before a widget launch finishes the
        // activity.
        presenter.commitChanges();
        //从 widget 打开时（带 FLAG_WIDGET 参数），离开页面即关闭
        boolean enter_from_widget = getIntent().getBooleanExtra("FLAG_WIDGET", false);
        if (enter_from_widget) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity builds each managed dialog once per id and reuses it afterwards; an id not
        // listed here returns null.
        Dialog dialog = null;
        switch (id) {
            case 1001:
                PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(this, new PromptDialogHelper.ButtonClickListener() {
                    @Override
                    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                        // Only the left button deletes; any other button does nothing here.
                        if (isLeftClick) {
                            presenter.deleteBlog();
                        }
                    }
                });
                // The status's own delete text is preferred; with no status or an empty text, the
                // generic delete prompt is used.
                String articleDelContent = null;
                if (presenter.getStatus() != null) {
                    articleDelContent = presenter.getStatus().getArticleDeleteText();
                }
                if (TextUtils.isEmpty(articleDelContent)) {
                    articleDelContent = getString(R.string.delete_weibo_or_not);
                }
                builder.setContent(articleDelContent).setFootText(getString(R.string.ok)).setBtn1Text(getString(R.string.cancel));
                dialog = builder.create();
                break;
            case 1002:
                String[] menus = getResources().getStringArray(R.array.src_dialog_list);
                builder = PromptDialogHelper.PromptDialogBuilder.createMenuDialog(this, new PromptDialogHelper.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(PromptDialogHelper.MenuItem2 menuData, View itemView) {
                        String menu = menuData.text;
                        // Menu items are matched by their displayed text, so only the entry equal
                        // to the copy string copies the original retweet text together with the
                        // presenter's cards; other items do nothing.
                        if (menu.equals(getString(R.string.copy_src_blog))) {
                            presenter.copyToClipboard(contentView.getHeader().getOriRetweet(), presenter.getCards());
                        }
                    }

                    @Override
                    public void onChoiceClick(String menu, View itemView) {
                    }
                });
                builder.setMenuTexts(menus);
                dialog = builder.create();
                break;
            case 1003:
                menus = getResources().getStringArray(R.array.reason_dialog_list);
                builder = PromptDialogHelper.PromptDialogBuilder.createMenuDialog(this, new PromptDialogHelper.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(PromptDialogHelper.MenuItem2 menuData, View itemView) {
                        String menu = menuData.text;
                        // Same text matching as the source menu, but copying the original reason
                        // text.
                        if (menu.equals(getString(R.string.copy_reason_blog))) {
                            presenter.copyToClipboard(contentView.getHeader().getOriReason(), presenter.getCards());
                        }
                    }

                    @Override
                    public void onChoiceClick(String menu, View itemView) {
                    }
                });
                builder.setMenuTexts(menus);
                dialog = builder.create();
                break;
            case 1006:
                builder = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(this, new PromptDialogHelper.ButtonClickListener() {
                    @Override
                    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                        if (isLeftClick) {
                            // Confirming only calls refreshStatus.
                            presenter.refreshStatus();
                        }
                    }
                });
                builder.setContent(getString(R.string.set_top_blog_alert)).setFootText(getString(R.string.ok)).setBtn1Text(getString(R.string.cancel));
                dialog = builder.create();
                break;
            case 1005:
                // This custom content view holds the block-commenter choice that is read when the
                // delete is confirmed.
                final CommentDeleteDialogContentView view = new CommentDeleteDialogContentView(this);
                builder = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(this,
                        new PromptDialogHelper.ButtonClickListener() {
                            @Override
                            public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                                if (isLeftClick) {
                                    presenter.deleteComment(view != null && view.isBlockCommenterChecked());
                                }
                            }
                        });
                final Object commentObj = contentView.getSelectedItem();
                // A selection that is not a JsonComment is treated as none, which leads to the
                // plain comment prompt.
                final JsonComment selectedComment = commentObj instanceof JsonComment ? (JsonComment) commentObj : null;
                final String deletePromptTitle = getDeletePromptTitle(selectedComment);
                // This text reflects the selection at the first show only; onPrepareDialog
                // recomputes it for later shows of the reused dialog.
                view.getTextContent().setText(deletePromptTitle);
                builder.setTitle(deletePromptTitle).setCustomView(view).setFootText(getString(R.string.ok)).setBtn1Text(getString(R.string.cancel));
                dialog = builder.create();
                break;
            case 1007:
                builder = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(this, new PromptDialogHelper.ButtonClickListener() {
                    @Override
                    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                        if (isLeftClick) {
                            // Confirming deletes the forward.
                            presenter.deleteForward();
                        }
                    }
                });
                builder.setContent(getString(R.string.delete_weibo_or_not)).setFootText(getString(R.string.ok)).setBtn1Text(getString(R.string.cancel));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // onPrepareDialog runs before each show of a managed dialog, so the 1005 prompt follows
        // the current selection even though the dialog was built only once.
        switch (id) {
            case 1005:
                final PromptDialogHelper.PromptDialog commentDialog = (PromptDialogHelper.PromptDialog) dialog;
                // As in onCreateDialog, a selected item that is not a JsonComment is treated
                // as no selection here.
                final Object selectedObj = contentView.getSelectedItem();
                final JsonComment cm = selectedObj instanceof JsonComment ? (JsonComment) selectedObj : null;
                final String deletePromptTitle = getDeletePromptTitle(cm);
                final View mCustomContentView = commentDialog.builder.getCustomView();
                // The text is updated only if the builder still holds a
                // CommentDeleteDialogContentView.
                if (mCustomContentView instanceof CommentDeleteDialogContentView) {
                    ((CommentDeleteDialogContentView) mCustomContentView).getTextContent()
                            .setText(deletePromptTitle);
                }
                // The style flag is true when nothing is selected or the selected comment is the
                // user's own.
                CommentDeleteDialogContentView.setCommentDeleteDialogStyle(commentDialog,
                        cm == null || cm.isMyComment());
                break;
        }
    }

    /**
     * 构造删除评论的对话框提示语句
     */
    private String getDeletePromptTitle(JsonComment cm) {
        final String deletePromptTitle;
        if (cm != null) {
            // A comment whose id equals its root id is top-level; it gets the prompt that mentions
            // sub-comments only when the presenter reports them as deletable.
            if (cm.getId().equals(cm.getRootId())) {//主评
                if (presenter != null && presenter.isSubCommentDeletable()) {
                    deletePromptTitle = getString(R.string.delete_comment_or_not_with_sub_comment_delete_confirm);
                } else {
                    deletePromptTitle = getString(R.string.delete_comment_or_not);
                }
            } else {//回复
                // 删除回复
                deletePromptTitle = getString(R.string.delete_reply_or_not);
            }
        } else {
            // With no selected comment the plain comment prompt is used.
            deletePromptTitle = getString(R.string.delete_comment_or_not);
        }
        return deletePromptTitle;
    }

    public void bindData() {
        contentView.refreshContent();
    }
}
