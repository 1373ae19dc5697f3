/*
 * Renders the closing "more replies" row under a floor comment's child replies. bind reads the
 * CommentItem's reply and uses applyLayout to pick padding, divider visibility and a background
 * selector, depending on whether child comments exist and whether a divider is wanted. It then
 * hands the reply's more-info to a MoreCommentTextBuilder, which the count text view uses as its
 * words cutter. applyLayout keeps the background and highlight ids in fields, and
 * setBackgroundDrawable2 and setBackgroundState reuse them, so both depend on an earlier bind. The
 * fromDetailWeibo flag is stored on the view and pushed into each cutter it creates.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.ui.CommentItemHolder;
import com.sina.weibochaohua.feed.view.FeedNickNameTextView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.JsonMoreCommentInfo;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

public class FloorChildCommentMoreItemView extends LinearLayout implements CommentItemHolder<JsonComment>{

    private LinearLayout commentHolder;
    private View contentView;
    private int noCommentTopPadding;
    private int bottomPaddingNoComment;
    private int hasCommentTopPadding;
    private int bottomPaddingWithComment;
    /**
     * Selector id for the row's normal background, chosen by applyLayout from the four
     * child-comment and divider combinations; setBackgroundState and setBackgroundDrawable2 fall
     * back to it.
     */
    private int backgroundResId;
    /**
     * Highlight drawable shown first when the row is flashed; it takes one of two values, with or
     * without divider.
     */
    private int endHighlightRes;
    private FeedNickNameTextView allCountText;
    private View dividerView;
    private FeedNickNameTextView.WordsCutter wordsCutter = null;
    private boolean fromDetailWeibo = false;
    /**
     * Reply object from the last non-null bind; getData returns it, and a null bind leaves it
     * unchanged.
     */
    private JsonComment comment;

    public FloorChildCommentMoreItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so contentView is this view
        // itself and the backgrounds set below apply to the row.
        contentView = inflater.inflate(R.layout.floor_child_comment_moreitem_view, this, true);
        commentHolder = (LinearLayout) findViewById(R.id.ll_commentHolder);
        allCountText = (FeedNickNameTextView) findViewById(R.id.tv_all_comment_count);
        dividerView = findViewById(R.id.cmtlist_custom_divider);
        WeiboUtils.applyFootnoteTextSize(allCountText);
        // The four paddings are read once here; applyLayout only picks between the pair for rows
        // with child comments and the pair for rows without.
        noCommentTopPadding = getResources().getDimensionPixelSize(R.dimen.sub_comment_more_has_no_comment_top_vertical_padding);
        bottomPaddingNoComment = getResources().getDimensionPixelSize(R.dimen.sub_comment_more_has_no_comment_bottom_vertical_padding);
        hasCommentTopPadding = getResources().getDimensionPixelSize(R.dimen.sub_comment_more_has_comment_top_vertical_padding);
        bottomPaddingWithComment = getResources().getDimensionPixelSize(R.dimen.sub_comment_more_has_comment_bottom_vertical_padding);
    }
    
    /**
     * Example: child comments present and no divider gives the has-comment padding pair, a GONE
     * divider, the has_sub_comments_no_divider selector and the no-divider highlight.
     */
    private void applyLayout(boolean hasSubComments, boolean isShowDivider) {
        if (hasSubComments) {
            if(commentHolder != null){
                commentHolder.setPadding(0, hasCommentTopPadding, 0 , bottomPaddingWithComment);
            }
            if(contentView != null){
            	if (isShowDivider) {
            		dividerView.setVisibility(View.VISIBLE);
            		backgroundResId = R.drawable.floor_sub_comment_weibo_detail_has_sub_comments_end_selector;
            		endHighlightRes = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
            		contentView.setBackground(ThemeManager.getDefaultInstance().getDrawable(backgroundResId));
				} else {
					dividerView.setVisibility(View.GONE);
					backgroundResId = R.drawable.floor_sub_comment_weibo_detail_has_sub_comments_no_divider_end_selector;
					endHighlightRes = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
					contentView.setBackground(ThemeManager.getDefaultInstance().getDrawable(backgroundResId));
				}
            }
        } else {
            if(commentHolder != null){
                commentHolder.setPadding(0, noCommentTopPadding, 0 , bottomPaddingNoComment);
            }
            if(contentView != null){
            	if (isShowDivider) {
            		dividerView.setVisibility(View.VISIBLE);
            		backgroundResId = R.drawable.floor_sub_comment_weibo_detail_no_sub_comments_end_selector;
					endHighlightRes = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
					contentView.setBackground(ThemeManager.getDefaultInstance().getDrawable(backgroundResId));
				} else {
					dividerView.setVisibility(View.GONE);
					backgroundResId = R.drawable.floor_sub_comment_weibo_detail_no_sub_comments_no_divider_end_selector;
					endHighlightRes = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
					contentView.setBackground(ThemeManager.getDefaultInstance().getDrawable(backgroundResId));
				}
            }
        }
    }
    
    private void bindMoreInfo(JsonMoreCommentInfo moreCommentInfo){
        // Reuses the existing cutter when it is already a MoreCommentTextBuilder, so recycled rows do
        // not allocate a new one per bind.
        if (null != wordsCutter && wordsCutter instanceof MoreCommentTextBuilder) {
            if (wordsCutter instanceof MoreCommentTextBuilder) {
                ((MoreCommentTextBuilder) wordsCutter).updateCommentInfo(moreCommentInfo);
            }else{
                wordsCutter = new MoreCommentTextBuilder(getContext(), moreCommentInfo);
            }
        } else {
            wordsCutter = new MoreCommentTextBuilder(getContext(), moreCommentInfo);
        }
        // Re-applies the stored flag so that a newly created cutter receives it too.
        setIsFromDetailWeibo(fromDetailWeibo);
        allCountText.setWordsCutter(wordsCutter);
        // Requests a relayout so the text view re-measures with the cutter's updated text.
        allCountText.requestLayout();
    }

    public void bind(CommentItem floorCommentViewData) {
        JsonMoreCommentInfo moreCommentInfoJson;
        if(null != floorCommentViewData){
            comment = floorCommentViewData.getReply();
            if (floorCommentViewData.getReply() != null && floorCommentViewData.getReply().getComments() != null && floorCommentViewData.getReply().getComments().size() > 0) {
                // A divider is shown only when bottom buttons are off and the item asks for one;
                // for example, useBottomButtons true with showDivider true still passes false.
                applyLayout(true, floorCommentViewData.isUseBottomButtons() ? false : (floorCommentViewData.isShowDivider() ? true : false));
            } else {
                applyLayout(false, floorCommentViewData.isUseBottomButtons() ? false : (floorCommentViewData.isShowDivider() ? true : false));
            }
            // Without a reply, the more-info text keeps whatever the previous bind set.
            if(floorCommentViewData.getReply() != null) {
                moreCommentInfoJson = floorCommentViewData.getReply().getMoreInfo();
                bindMoreInfo(moreCommentInfoJson);
            }
        }else{
            // A null item falls back to the no-child-comment layout with a divider, and the
            // builder gets null more-info.
            applyLayout(false, true);
            bindMoreInfo(null);
        }
    }

    public void setIsFromDetailWeibo(boolean isFromDetailWeibo){
        this.fromDetailWeibo = isFromDetailWeibo;
        if(wordsCutter instanceof MoreCommentTextBuilder){
            ((MoreCommentTextBuilder)wordsCutter).setFromDetailWeibo(fromDetailWeibo);
        }
    }

    @Override
    public void setItemBackgroundResource(int resId) {
    }

    @Override
    public void setHighlighted(boolean isHighLight) {
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public void setBackgroundDrawable2(Drawable highlightDrawable) {
        // The passed drawable is not used; instead a transition from the highlight drawable to the
        // normal selector is built from the ids that applyLayout stored.
        ThemeManager theme = ThemeManager.getDefaultInstance();
        final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                theme.getDrawable(endHighlightRes),
                theme.getDrawable(backgroundResId) });
        contentView.setBackgroundDrawable(td);
        // Keeps the highlight for one second, then fades to the normal background over 600 ms.
        // Handler() binds to the calling thread's looper, so this has to be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                td.startTransition(600);
            }
        }, 1000);
    }

    @Override
    public JsonComment getData() {
        return comment;
    }

    @Override
    public void setBackgroundState(boolean isHighLight) {
        // The pressed state swaps in a transparent press drawable; releasing it restores the
        // selector chosen in applyLayout.
        int background = isHighLight ? R.drawable.floor_sub_comment_end_bg_transparent_press : backgroundResId;
        final Drawable drawable = ThemeManager.getInstance(getContext()).getDrawable(background);
        contentView.setBackground(drawable);
    }
}
