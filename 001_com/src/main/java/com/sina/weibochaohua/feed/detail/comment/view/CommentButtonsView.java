/*
 * Binds a JsonComment and its Status to the shared action bar. The status decides whether the
 * share, comment and like icons are enabled, and the comment fills in the like count, date, floor
 * number, source link, approval controls and comment cards. bindData stores comment and status,
 * which the click hooks later read. A like tap updates the icon and count at once, calls the like
 * listener and posts a CommentLikeEvent. onTouchEvent consumes taps on the bar but hands the
 * gesture back to the parent once the finger moves past touchSlop.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.ui.CommentItemHolder;
import com.sina.weibochaohua.feed.detail.DetailItemViewFactory.ItemData;
import com.sina.weibochaohua.feed.detail.event.CommentLikeEvent;
import com.sina.weibochaohua.sdk.view.MultiStepScaleAnimation;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.WeiboSource;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.StatusUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.List;

public class CommentButtonsView extends AbsCommentButtonsView implements
        CommentItemHolder<JsonComment> {

    /**
     * Set by bindData; the click hooks, bindApproval and getData all read it.
     */
    private JsonComment comment;
    private Status status;
    private float downX;
    private float downY;


    /**
     * Distance from the down point, in either axis, beyond which onTouchEvent treats the gesture
     * as a drag and releases it to the parent.
     */
    private int touchSlop = DensityUtils.dp2px(8.0F);
    /**
     * Set once a move passes touchSlop; read on up or cancel.
     */
    private boolean moved;
    /**
     * Kept by setItemBackgroundResource so setBackgroundDrawable2 can fade back to it; 0 means
     * none has been set yet.
     */
    private int backgroundResId;

    /**
     * Switches bindApproval between the approval controls and the normal buttons.
     */
    private boolean inApprovalList;

    public CommentButtonsView(Context context) {
        super(context);
    }

    public CommentButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void applyStyle() {
        setBackgroundColor(resources.getColor(R.color.white));
    }

    /**
     * Expects an ItemData whose data is a CommentItem with a non-null comment; any other input
     * returns without touching the views.
     */
    public void bindData(Object object) {
        if (!(object instanceof ItemData)) {
            return;
        }


        ItemData itemData = (ItemData) object;
        CommentItem floorCommentButtonsData = (CommentItem) itemData.data;
        if (floorCommentButtonsData == null || floorCommentButtonsData.getComment() == null) {
            return;
        }
        comment = floorCommentButtonsData.getComment();
        status = itemData.status;
        // A forbidden action that has a prompt keeps its button enabled, so onForwardClick,
        // onComment or onLike can show that prompt as a toast. Only a forbidden action without a
        // prompt is disabled and shown with the disabled icon.
        if (status.isForwardForbidden() && TextUtils.isEmpty(status.getRetweetDisablePrompt())) {//不允许转发并且提示信息为空
            shareIcon.setEnabled(false);
            shareIcon.setImageDrawable(retweetDisableDrawable);
        } else {
            shareIcon.setEnabled(true);
            shareIcon.setImageDrawable(retweetDrawable);
        }

        if (status.isCommentForbidden() && TextUtils.isEmpty(status.getCommentDisablePrompt())) {//不允许评论并且提示信息为空
            commentIcon.setEnabled(false);
            commentIcon.setImageDrawable(commentDisabledIconDrawable);
        } else {
            commentIcon.setEnabled(true);
            commentIcon.setImageDrawable(commentDrawable);
        }

        // When liking is allowed, the icon and the count color follow comment.liked.
        if (status.isLikeForbidden() && TextUtils.isEmpty(status.getLikeDisablePrompt())) {//不允许赞并且提示信息为空
            likeLayout.setEnabled(false);
            likeIcon.setImageDrawable(unlikeDisableDrawable);
            likeCount.setTextColor(grayColor);
        } else {
            likeLayout.setEnabled(true);
            if (comment.liked) {
                likeIcon.setImageDrawable(likeIconDrawable);
                likeCount.setTextColor(likeColor);
            } else {
                likeIcon.setImageDrawable(unlikeDrawable);
                likeCount.setTextColor(grayColor);
            }
        }

        // A count of zero or less is hidden with INVISIBLE, which keeps its slot. A positive count
        // is shortened by formatCountShort.
        if (comment.like_counts > 0) {
            likeCount.setVisibility(VISIBLE);
            likeCount.setText(String.valueOf(WeiboUtils.formatCountShort(getContext(), comment.like_counts)));
        } else {
            likeCount.setVisibility(INVISIBLE);
        }

        // set comment time.
        String date = WeiboUtils.formatDateShort(getContext(), comment.getDate());
        dateView.setText(date);

        // The floor label is shown only when the bulletin flag equals 1 and the floor number is
        // positive; for example, flag 1 with floor 0 hides it.
        if (comment.getIsShowBulletin() == 1 && comment.getFloorNumber() > 0) {
            floorNumberView.setText(String.format(getResources().getString(R.string.comment_floor_number), String.valueOf(comment.getFloorNumber())));
            floorNumberView.setVisibility(VISIBLE);
        } else {
            floorNumberView.setVisibility(GONE);
        }


        // These resets undo the previous binding. bindSource only changes the source view's
        // visibility, color and listener when the comment has a source or allows clicks, so
        // without them the old values would remain.
        int textColor = ThemeManager.getInstance(getContext()).getColor(R.color.common_gray_93);
        sourceView.setVisibility(GONE);
        sourceView.setOnClickListener(null);
        sourceView.setTextColor(textColor);
        bindSource();
        bindApproval();
        bindCommentInfos(comment);
    }

    /**
     * Shows the formatted source text when there is one. When the comment allows source clicks, it
     * colors the text as a link and, on tap, opens the URL of the first source parsed from
     * getSource. The tap does nothing if parsing yields no sources.
     */
    private void bindSource() {
        if (comment == null) {
            return;
        }

        String source = comment.getFormatSourceDesc();
        if (!TextUtils.isEmpty(source)) {

            sourceView.setVisibility(VISIBLE);
            sourceView.setText(source);

        }
        if (StatusUtils.isClickAllowed(comment.getSourceAllowClick())) {
            int linkColor = ThemeManager.getInstance(getContext()).getColor(R.color.main_link_text_color);
            sourceView.setTextColor(linkColor);
            sourceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<WeiboSource> sources = WeiboUtils.parseWeiboSources(comment.getSource());
                    if (sources == null || sources.isEmpty()) {
                        return;
                    }

                    WeiboSource source = sources.get(0);
                    // A null first entry gives an empty URL, which is still passed to
                    // openSchemeFromContext.
                    String url = source == null ? "" : source.getUrl();
                    SchemeHelper.openSchemeFromContext(getContext(), url);
                }
            });
        }
    }

    /**
     * Reads comment, so a comment must already be bound. In the approval list there are three
     * states: passed disables the button and grays its pass text; approving disables it and shows
     * the loading view; any other state enables it in link blue. Outside the list the normal
     * buttons show, and the comment icon is GONE when replies are disabled.
     */
    private void bindApproval() {
        if (inApprovalList) {
            buttonsLayout.setVisibility(GONE);
            approvalButtonsLayout.setVisibility(VISIBLE);
            if (comment.isApprovalPassed()) {
                approvalCommentView.setEnabled(false);
                approvalCommentView.setText(getContext().getString(R.string.comment_approval_pass));
                approvalCommentView.setTextColor(resources.getColor(R.color.common_gray_93));
                loadingView.setVisibility(GONE);
            } else if (comment.isApproving()) {
                approvalCommentView.setEnabled(false);
                approvalCommentView.setText(getContext().getString(R.string.approve_comment));
                approvalCommentView.setTextColor(resources.getColor(R.color.common_404_text));
                loadingView.setVisibility(VISIBLE);
            } else {
                approvalCommentView.setEnabled(true);
                approvalCommentView.setText(getContext().getString(R.string.approve_comment));
                approvalCommentView.setTextColor(resources.getColor(R.color.common_link_blue));
                loadingView.setVisibility(GONE);
            }
        } else {
            buttonsLayout.setVisibility(VISIBLE);
            approvalButtonsLayout.setVisibility(GONE);
            if (comment.isReplyDisable()) {
                commentIcon.setVisibility(GONE);
            } else {
                commentIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Each hook checks in this order. When LoginUtils.isTypeTwoAccount() is false, the login
     * screen opens. Otherwise a disable prompt from the status is shown as a long toast. Failing
     * both, the matching listener runs with a null view. onComment and onLike follow the same
     * order.
     */
    @Override
    void onForwardClick() {
        if (!LoginUtils.isTypeTwoAccount()) {
            LoginUtils.launchLogin(getContext());
        } else if (status != null && !TextUtils.isEmpty(status.getRetweetDisablePrompt())) {
            ToastUtils.showLong(status.getRetweetDisablePrompt());
        } else if (clickForwardListener != null) {
            clickForwardListener.onClick(null);
        }
    }

    @Override
    void onComment() {
        if (!LoginUtils.isTypeTwoAccount()) {
            LoginUtils.launchLogin(getContext());
        } else if (status != null && !TextUtils.isEmpty(status.getCommentDisablePrompt())) {
            ToastUtils.showLong(status.getCommentDisablePrompt());
        } else if (clickCommentListener != null) {
            clickCommentListener.onClick(null);
        }
    }

    @Override
    void onLike() {
        if (!LoginUtils.isTypeTwoAccount()) {
            LoginUtils.launchLogin(getContext());
        } else if (status != null && !TextUtils.isEmpty(status.getLikeDisablePrompt())) {
            ToastUtils.showLong(status.getLikeDisablePrompt());
        } else {
            // The new count is computed from the current state before any server reply; for
            // example, liked with 5 gives 4, and unliked with 0 gives 1. This method does not
            // itself change comment.liked or like_counts.
            int likeNum;
            if (comment.liked) {
                likeNum = comment.like_counts - 1;
            } else {
                likeNum = comment.like_counts + 1;
            }
            setLikeBtnUI(!comment.liked, likeNum, true);
            if (clickLikeListener != null) {
                clickLikeListener.onClick(null);
            }
            // 点赞需要添加事件
            if (status != null) {
                // srcid is set to the status id on the comment before posting, so CommentLikeEvent
                // subscribers receive the comment together with its status id.
                CommentLikeEvent event = new CommentLikeEvent();
                comment.setSrcid(status.getId());
                event.setComment(comment);
                SharedBus.getBus().post(event);
            }
        }
    }

    /**
     * Shows likeNum as a plain number, not the shortened form bindData uses, and hides it when it
     * is zero or less. isAnimated plays a MultiStepScaleAnimation on the icon.
     */
    public void setLikeBtnUI(boolean isLiked, int likeNum, boolean isAnimated) {
        if (likeNum > 0) {
            likeCount.setVisibility(VISIBLE);
            likeCount.setText(String.valueOf(likeNum));
        } else {
            likeCount.setVisibility(INVISIBLE);
        }
        if (isLiked) {
            likeIcon.setImageDrawable(likeIconDrawable);
            likeCount.setTextColor(likeColor);

        } else {
            likeIcon.setImageDrawable(unlikeDrawable);
            likeCount.setTextColor(grayColor);
        }

        if (isAnimated && likeIcon != null) {
            likeIcon.startAnimation(new MultiStepScaleAnimation(1.5f, 0.8f, 1f));
        }
    }

    /**
     * Must be called before setBackgroundDrawable2, which needs the stored id.
     */
    @Override
    public void setItemBackgroundResource(int resId) {
        backgroundResId = resId;
        setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(resId));
    }

    @Override
    public void setHighlighted(boolean show) {

    }

    @Override
    public boolean isHighlighted() {
        return true;
    }

    /**
     * A null drawable does nothing. With no resource id stored, it throws. With one, the
     * background becomes a TransitionDrawable from the given drawable to the themed resource, and
     * after 1000 ms a 600 ms transition starts. The Handler is created on the calling thread, so
     * that thread needs a Looper.
     */
    @Override
    public void setBackgroundDrawable2(final Drawable drawable) {
        if (drawable != null) {
            ThemeManager theme = ThemeManager.getDefaultInstance();
            if (backgroundResId <= 0) {
                throw new IllegalArgumentException("set background drawable resource first");
            } else {
                final TransitionDrawable td = new TransitionDrawable(new Drawable[]{drawable, theme.getDrawable(backgroundResId)});
                setBackgroundDrawable(td);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        td.startTransition(600);
                    }
                }, 1000);
            }

        }
    }

    @Override
    public JsonComment getData() {
        return comment;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getParent() != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    // 记录按下的位置
                    downX = event.getX();
                    downY = event.getY();

                    getParent().requestDisallowInterceptTouchEvent(true);

                    return true;


                case MotionEvent.ACTION_MOVE:

                    boolean exceededTouchSlopX = Math.abs(event.getX() - downX) > touchSlop;
                    boolean exceededTouchSlopY = Math.abs(event.getY() - downY) > touchSlop;
                    if (exceededTouchSlopX || exceededTouchSlopY) {
                        moved = true;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (!moved) {
                        return true;
                    }
                    return false;
            }
        }
        return false;
    }

    @Override
    public void setBackgroundState(boolean isHighLight) {
        Drawable drawable;
        if (isHighLight) {
            drawable = resources.getDrawable(R.drawable.statusdetail_comment_background_middle_highlighted);
        } else {
            drawable = resources.getDrawable(R.drawable.statusdetail_comment_background_second_middle);
        }

        setBackground(drawable);
    }

    /**
     * Re-binds the approval controls at once, so call it only after bindData has set a comment.
     */
    public void setIsInApprovalCommentList(boolean isInApprovalCommentList) {
        this.inApprovalList = isInApprovalCommentList;
        bindApproval();
    }

    @Override
    protected void onApprove() {
        super.onApprove();
    }

    /**
     * An empty info list clears and hides the cards view. Otherwise the titles of the non-null
     * SchemePair entries are joined with no separator. If they add no text, the view keeps its
     * earlier text and visibility.
     */
    protected void bindCommentInfos(JsonComment cm) {
        if (cm == null) {
            return;
        }

        if (CollectionUtils.isEmpty(cm.getCommentInfos())) {
            cmtCardsView.setText(null);
            cmtCardsView.setVisibility(GONE);
            return;
        }

        SpannableStringBuilder sbuilder = new SpannableStringBuilder("");
        for (Object data : cm.getCommentInfos()) {
            JsonComment.SchemePair s = (JsonComment.SchemePair) data;
            if (s == null) {
                continue;
            }
            sbuilder.append(s.getTitle());
        }

        if (sbuilder.length() > 0) {
            cmtCardsView.setText(sbuilder);
            cmtCardsView.setVisibility(VISIBLE);
        }
    }
}
