/*
 * Shows the replies to one comment under a title bar with a back button, and confirms deletion
 * through a dialog. onCreate builds the layout and wraps the inflated root in a SubCommentView. It
 * then hands that view to a CommentDetailPresenter, which loads and shows the list, while the view
 * reports its title back through TitleListener. The activity and the presenter share the view's
 * selected item. Showing dialog 1005 asks whether to delete that item, and the confirm button
 * calls the presenter's deleteComment. Read mode comes from shared preferences and is applied
 * again on every resume.
 */
package com.sina.weibochaohua.feed.detail.comment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.lightning.widget.toolbar.ToolBar;

import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.presenter.CommentDetailPresenter;
import com.sina.weibochaohua.feed.detail.comment.view.SubCommentView;
import com.sina.weibochaohua.feed.detail.view.CommentDeleteDialogContentView;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.JsonComment;

public class SubCommentActivity extends BaseActivity {
    private CommentContract.CommentPresenter presenter;
    private CommentContract.CommentView view;
    private ThemeManager configManager;
    private boolean resumed;

    private TextView titleView;
    private ToolBar titleBar;

    public String getPageId() {
        return "30000277";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is a title bar above the content from createContentView.
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        titleBar = new ToolBar(this);
        frame.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(createContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
        setupTitleBar();
        configManager = ThemeManager.getDefaultInstance();
        // The lookup runs after setContentView, so the layout inflated by createContentView is
        // already attached when R.id.root is searched for.
        View root = findViewById(R.id.root);
        view = new SubCommentView(this, root);
        view.setReadMode(getReadMode());
        view.setTitleListener(new TitleListener());
        // The view gets its read mode and title listener before the presenter exists, so
        // showContent, refreshContent and refreshList all run against a configured view.
        presenter = new CommentDetailPresenter(this, view);
        presenter.showContent();
        presenter.refreshContent();
        view.refreshList();
    }

    /**
     * Inflated with a null parent; the LinearLayout.LayoutParams passed in onCreate supply its
     * size. Subclasses may return a different content view.
     */
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_sub_comment, null);
    }

    /**
     * Needs titleBar to exist already, so onCreate calls it after adding the bar. The centred text
     * starts empty and is filled by TitleListener.setTitle. Only the left back button shows, and
     * it routes to closeActivity.
     */
    protected void setupTitleBar() {
        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(getResources().getColor(R.color.common_gray_33));
        titleView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleBar.addContentView(titleView, params);
        titleBar.setLeftButtonBackgroundResource(R.drawable.title_back);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        }, null);
    }

    protected void closeActivity() {
        finish();
    }

    protected void onAfterLayout() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on resume so that a mode saved while this screen was hidden takes effect on
        // return.
        view.setReadMode(getReadMode());
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1005 builds a dialog; any other id returns null. Android reuses a created dialog
        // for later showDialog calls, so onPrepareDialog repeats the message choice each time.
        Dialog dialog = null;
        switch (id) {
            case 1005:
                JsonComment rootComment = presenter.getRootComment();
                final JsonComment selectComment = (JsonComment) view.getSelectedItem();
                int contentResId = R.string.delete_reply_or_not;
                // If the selection's id equals the root comment's id, the message warns that sub
                // comments go too. Otherwise, including when either comment is null, the plain
                // reply message is used.
                if (rootComment != null && selectComment != null && rootComment.getId().equals(selectComment.getId())) {
                    contentResId = R.string.delete_comment_or_not_with_sub_comment_delete_confirm;
                }

                // This local shadows the view field, so inside the listener `view` is this dialog
                // content, and its block-commenter checkbox becomes the deleteComment argument.
                final CommentDeleteDialogContentView view = new CommentDeleteDialogContentView(this);
                view.getTextContent().setText(contentResId);
                PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(this, new PromptDialogHelper.ButtonClickListener() {
                    @Override
                    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                        // Only a left-button click deletes; the other buttons do nothing in this
                        // listener.
                        if (isLeftClick) {
                            presenter.deleteComment(view != null && view.isBlockCommenterChecked());
                        }
                    }
                });
                builder.setTitle(getString(R.string.delete_comment_or_not))
                        .setCustomView(view)
                        .setFootText(getString(R.string.ok))
                        .setBtn1Text(getString(R.string.cancel));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id != 1005) {
            return;
        }
        PromptDialogHelper.PromptDialog commentDialog = (PromptDialogHelper.PromptDialog) dialog;
        JsonComment cm = (JsonComment) view.getSelectedItem();
        // The dialog style depends on whether the selected comment belongs to the current user.
        CommentDeleteDialogContentView.setCommentDeleteDialogStyle(commentDialog, cm.isMyComment());

        JsonComment rootComment = presenter.getRootComment();
        final JsonComment selectComment = (JsonComment) view.getSelectedItem();
        int contentResId = R.string.delete_reply_or_not;
        if (rootComment != null && selectComment != null && rootComment.getId().equals(selectComment.getId())) {
            contentResId = R.string.delete_comment_or_not_with_sub_comment_delete_confirm;
        }
        // The content view stored on the dialog's builder is updated in place, so the reused
        // dialog shows the message for the current selection.
        CommentDeleteDialogContentView view = (CommentDeleteDialogContentView) commentDialog.builder.getCustomView();
        view.getTextContent().setText(contentResId);
    }

    private int getReadMode() {
        // Both the preference file and the key are "readmode", in private mode; 0 is returned when
        // nothing has been stored.
        return getSharedPreferences("readmode", MODE_PRIVATE).getInt("readmode", 0);
    }

    private class TitleListener implements CommentContract.CommentView.TitleListener {
        @Override
        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
