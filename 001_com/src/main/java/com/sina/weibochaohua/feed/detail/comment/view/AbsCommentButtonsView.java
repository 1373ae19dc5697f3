/*
 * Base view for the action bar under a comment. It inflates a shared layout, caches themed icons
 * and colors, and routes clicks on the share, comment, like and approval views to hooks that
 * subclasses fill in. Subclasses supply applyStyle, onForwardClick, onComment and onLike, and may
 * override onApprove. Every constructor runs init, which ends by calling applyStyle. Callers
 * register click listeners through the setters, and the subclass hooks decide whether to invoke
 * them.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.foundation.view.loading.WBLoadingView;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;

public abstract class AbsCommentButtonsView extends RelativeLayout implements
        View.OnClickListener {

    protected LinearLayout buttonsLayout;
    protected LinearLayout approvalButtonsLayout;

    protected ImageView shareIcon;
    protected ImageView commentIcon;
    protected LinearLayout likeLayout;
    protected ImageView likeIcon;
    protected TextView likeCount;
    protected TextView floorNumberView;
    protected View divider;
    protected TextView dateView;
    protected TextView sourceView;
    protected TextView contentMark;
    protected TextView approvalCommentView;
    protected TextView cmtCardsView;
    /**
     * Text color for an unliked or disabled like count; likeColor replaces it once the comment is
     * liked.
     */
    protected int grayColor;
    protected int likeColor;
    /**
     * Enabled and disabled icon pairs are loaded once per view, so binding can swap images without
     * going back to the theme.
     */
    protected Drawable likeIconDrawable;
    protected Drawable unlikeDrawable;
    protected Drawable retweetDrawable;
    protected Drawable commentDrawable;

    protected Drawable commentDisabledIconDrawable;
    protected Drawable retweetDisableDrawable;
    protected Drawable unlikeDisableDrawable;

    protected WBLoadingView loadingView;

    /**
     * Only stored here through the setters; subclasses invoke them from their click hooks.
     */
    protected OnClickListener clickCommentListener;
    protected OnClickListener clickLikeListener;
    protected OnClickListener clickForwardListener;
    protected ApproveCommentListener approveCommentListener;

    protected ThemeManager resources;

    public AbsCommentButtonsView(Context context) {
        super(context);
        init(context);
    }

    public AbsCommentButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsCommentButtonsView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Theme drawables and colors are loaded before inflation, then each child is looked up from
     * comment_trend_buttons. The share, comment and like icons and the approval text get this view
     * as their click listener, so all of them reach onClick. The defaults show the enabled icons
     * and a gray like count.
     */
    private void init(Context context) {
        resources = ThemeManager.getInstance(context);
        likeIconDrawable = resources.getDrawable(R.drawable.commentlist_icon_like);
        unlikeDrawable = resources.getDrawable(R.drawable.commentlist_icon_unlike);
        unlikeDisableDrawable = resources.getDrawable(R.drawable.commentlist_icon_unlike_disable);
        retweetDrawable = resources.getDrawable(R.drawable.commentlist_icon_retweet);
        retweetDisableDrawable = resources.getDrawable(R.drawable.commentlist_icon_retweet_disable);
        commentDrawable = resources.getDrawable(R.drawable.commentlist_icon_comment);
        commentDisabledIconDrawable = resources.getDrawable(R.drawable.commentlist_icon_comment_disable);
        grayColor = resources.getColor(R.color.common_gray_93);
        likeColor = resources.getColor(R.color.feed_comment_like_color);

        // Inflating with this as root attaches the layout's children to this RelativeLayout, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.comment_trend_buttons, this);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_comment_buttons);
        approvalButtonsLayout = (LinearLayout) findViewById(R.id.ll_comment_approval_buttons);
        sourceView = (TextView) findViewById(R.id.tvSource);
        contentMark = (TextView) findViewById(R.id.tv_content_mark);
        floorNumberView = (TextView) findViewById(R.id.tv_floor_number);
        dateView = (TextView) findViewById(R.id.tvDate);
        shareIcon = (ImageView) findViewById(R.id.iv_share_icon);
        shareIcon.setOnClickListener(this);
        commentIcon = (ImageView) findViewById(R.id.iv_comment_icon);
        commentIcon.setOnClickListener(this);
        likeLayout = (LinearLayout) findViewById(R.id.ll_like);
        likeIcon = (ImageView) findViewById(R.id.iv_like_icon);
        likeIcon.setOnClickListener(this);
        likeCount = (TextView) findViewById(R.id.tv_like_count);
        divider = findViewById(R.id.view_divider);
        loadingView = (WBLoadingView) findViewById(R.id.loading_view);
        loadingView.setLoadingDrawable(R.drawable.loading_drawable);
        approvalCommentView = (TextView) findViewById(R.id.tv_approval_comment);
        approvalCommentView.setOnClickListener(this);

        likeCount.setTextColor(grayColor);
        shareIcon.setImageDrawable(retweetDrawable);
        commentIcon.setImageDrawable(commentDrawable);
        likeIcon.setImageDrawable(unlikeDrawable);

        cmtCardsView = (TextView) findViewById(R.id.tvItemCmtCards);
        // Installs LinkMovementHelper's movement method so that spans in the comment cards text
        // can react to touch.
        cmtCardsView.setMovementMethod(LinkMovementHelper.getInstance());

        // applyStyle runs inside the superclass constructor, before any subclass field
        // initializers, so an override may only rely on fields set in init, such as resources.
        applyStyle();
    }

    public void setClickCommentListener(OnClickListener clickCommentListener) {
        this.clickCommentListener = clickCommentListener;
    }

    public void setClickLikeListener(OnClickListener clickLikeListener) {
        this.clickLikeListener = clickLikeListener;
    }

    public void setClickForwardListener(OnClickListener clickForwardListener) {
        this.clickForwardListener = clickForwardListener;
    }

    public void setApproveCommentListener(ApproveCommentListener approveCommentListener) {
        this.approveCommentListener = approveCommentListener;
    }

    /**
     * Does nothing by default; a subclass overrides it to react to taps on the approval text.
     */
    protected void onApprove() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share_icon) {
            onForwardClick();
        } else if (v.getId() == R.id.iv_comment_icon) {
            onComment();
        } else if (v.getId() == R.id.iv_like_icon) {
            onLike();
        } else if (v.getId() == R.id.tv_approval_comment) {
            onApprove();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space the divider takes in the layout.
     */
    public void setShowDivider(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    protected abstract void applyStyle();

    abstract void onForwardClick();
    abstract void onComment();
    abstract void onLike();

    public interface ApproveCommentListener {

    }
}
