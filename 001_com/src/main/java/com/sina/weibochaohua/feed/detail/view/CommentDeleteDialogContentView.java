/*
 * Supplies the body of a comment-delete prompt dialog: a content text plus a tappable row whose
 * check image toggles a "block commenter" choice. initView inflates the layout and loads both
 * check drawables once. Taps on the row and calls to setBlockCommenterChecked both go through
 * applyChecked, which keeps the blockChecked field, the image's tag and the shown drawable in
 * step. The static setCommentDeleteDialogStyle needs the dialog's custom view to be this class; it
 * clears the choice and shows the block row only when the comment is not the user's own.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

public class CommentDeleteDialogContentView extends LinearLayout {

    /**
     * Loaded once in initView and swapped into blockCheckBox by applyChecked.
     */
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private ImageView blockCheckBox;
    /**
     * Current choice, false until changed; the image tag holds the same value so applyChecked can
     * read the previous state from the view.
     */
    private boolean blockChecked;
    private View blockLayout;
    private ThemeManager theme;
    private TextView contentText;

    public CommentDeleteDialogContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CommentDeleteDialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentDeleteDialogContentView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        theme = ThemeManager.getInstance(getContext());
        checkedDrawable = theme.getDrawable(R.drawable.common_checkbox_checked);
        uncheckedDrawable = theme.getDrawable(R.drawable.common_checkbox_unchecked);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's children under this LinearLayout and
        // returns this view, so the findViewById calls below search those children.
        View view = inflater.inflate(R.layout.comment_delete_checkbox_view, this);
        blockCheckBox = view.findViewById(R.id.is_block_commenter);
        TextView text = view.findViewById(R.id.block_commenter_message);
        text.setTextColor(theme.getColor(R.color.common_gray_93));
        blockCheckBox.setImageDrawable(uncheckedDrawable);
        // Seeding the tag with false means the first tap finds a non-null tag and flips the state
        // to true.
        blockCheckBox.setTag(blockChecked);
        blockLayout = view.findViewById(R.id.block_layout);
        blockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means toggle, so each tap anywhere on the row, not only on the image, flips
                // the state.
                applyChecked(null);
            }
        });

        contentText = view.findViewById(R.id.comment_del_content);
        contentText.setTextColor(theme.getColor(R.color.main_content_text_color));

    }

    /**
     * 是内部使用的私有方法，作用是将UI界面CheckBox控件的选中状态专项为 forceCheckedState　或者反转上次状态
     */
    private void applyChecked(Boolean forceCheckState) {
        // 传入状态时直接赋值，而非反转上一次状态
        if (forceCheckState != null) {
            blockChecked = forceCheckState;
        } else if (blockCheckBox.getTag() != null) {
            // Toggle path: the old value is read from the tag, which always equals blockChecked
            // because both are written together below; with a null tag the field is left
            // unchanged.
            final boolean old = (boolean) blockCheckBox.getTag();
            blockChecked = !old;
        }

        // Tag and drawable are written after both branches so the view matches the field even when
        // neither branch changed it.
        blockCheckBox.setTag(blockChecked);
        blockCheckBox.setImageDrawable(blockChecked ? checkedDrawable : uncheckedDrawable);
    }


    /**
     * Returns the state last set by a tap or by setBlockCommenterChecked.
     */
    public boolean isBlockCommenterChecked() {
        return blockChecked;
    }

    public void setBlockCommenterChecked(boolean check) {
        applyChecked(check);
    }

    public TextView getTextContent() {
        return contentText;
    }


    public View getBlockLayout() {
        return blockLayout;
    }


    /**
     * 通过传入的 isMyComment参数控制删除评论提交框的样式：
     * 两种情况下都隐藏提交框的Header头，并给内容区设置上背景；
     * 只有别人的评论才显示屏蔽评论者的选项。
     */
    public static void setCommentDeleteDialogStyle(PromptDialogHelper.PromptDialog commentDialog, boolean isMyComment) {
        ThemeManager theme = ThemeManager.getDefaultInstance();
        // The cast fails with ClassCastException if the dialog was built with another custom view.
        CommentDeleteDialogContentView view = (CommentDeleteDialogContentView) commentDialog.builder.getCustomView();
        // Each call starts with the block option cleared, whatever an earlier showing left.
        view.setBlockCommenterChecked(false);
        if (isMyComment) {
            view.getTextContent().setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE so the hidden row takes no space in the dialog.
            view.getBlockLayout().setVisibility(View.GONE);
            commentDialog.headerView.setVisibility(View.GONE);
            commentDialog.contentView.setBackgroundDrawable(theme.getDrawable(R.drawable.weibodialog_headview_background));
        } else {
            view.getTextContent().setVisibility(View.VISIBLE);
            view.getBlockLayout().setVisibility(View.VISIBLE);
            commentDialog.headerView.setVisibility(View.GONE);
            commentDialog.contentView.setBackgroundDrawable(theme.getDrawable(R.drawable.weibodialog_headview_background));
        }
    }

}
