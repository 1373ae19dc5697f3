/*
 * Restyles a floor comment row from FloorCommentItemView into a compact child reply row. It uses
 * smaller text, a 32dp avatar with a 10dp badge, a right-aligned like area, an indented content
 * column and no built-in divider. bindData lets the base class bind first, then hides the header
 * and divider and shows the reply count. A like tap flips the comment's liked flag and posts a
 * CommentHolder event on the shared bus. Callers control the separate custom divider through
 * setDividerTop, setHighlighted and setEnd.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.data.CommentHolder;
import com.sina.weibochaohua.feed.view.MBlogTextView;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

public class SubCommentItemView extends FloorCommentItemView {
    private JsonComment subComment;
    private int dividerMarginLeft;
    /**
     * Set only through setEnd and read by isHighlighted.
     */
    private boolean atEnd;

    public SubCommentItemView(Context context, JsonComment cm, Status mblog, int readMode, boolean isShowRemark, int suffixCode, boolean forward) {
        super(context, cm, mblog, readMode, isShowRemark, suffixCode, forward);
        initViews();
    }

    /**
     * Runs from the constructor after the base class has created its views, so the base fields it
     * touches already exist. Each dp size is converted to pixels once at the start.
     */
    void initViews() {
        int DpToPx_6 = DensityUtils.dipToPx(6.0F);
        int DpToPx_10 = DensityUtils.dipToPx(10.0F);
        int DpToPx_16 = DensityUtils.dipToPx(16.0F);
        int DpToPx_18 = DensityUtils.dipToPx(18.0F);
        int DpToPx_26 = DensityUtils.dipToPx(26.0F);
        int DpToPx_32 = DensityUtils.dipToPx(32.0F);
        dividerMarginLeft = getResources().getDimensionPixelSize(R.dimen.sub_commnet_item_dividing_line_margin_left);
        ThemeManager themeManger = ThemeManager.getInstance(getContext());

        View cmtitem_liked_layout = findViewById(R.id.cmtitem_liked_layout);
        cmtitem_liked_layout.setPadding(DpToPx_18, 0, DpToPx_16, 0);

        dividerView.setVisibility(GONE);
        // The right-alignment rule is added only when the like area sits in a RelativeLayout.
        if(cmtitem_liked_layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cmtitem_liked_layout.getLayoutParams();
            if(params != null) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        cmtCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        MBlogTextView content = findViewById(R.id.tvItemCmtContent);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        content.setPadding(0,DpToPx_6,0,0);

        WBAvatarView mPortraitIv =  findViewById(R.id.cmtitem_portrait);
        // The avatar image is resized to 32dp square, only when the avatar view returns layout
        // params.
        ViewGroup.MarginLayoutParams portraitIvParam = (ViewGroup.MarginLayoutParams) mPortraitIv.getAvatarLayoutParams();
        if (portraitIvParam != null) {
            portraitIvParam.width = DpToPx_32;
            portraitIvParam.height = DpToPx_32;
            mPortraitIv.setAvatarLayoutParams(portraitIvParam);
        }

        RelativeLayout rl_baseInfo = (RelativeLayout) findViewById(R.id.rl_baseInfo);
        rl_baseInfo.setPadding(DpToPx_26, 0, 0, 0);

        LinearLayout ll_contentContainer = (LinearLayout) findViewById(R.id.ll_contentContainer);
        // The content starts 70dp from the left to line up past the avatar, with an 18dp right
        // inset.
        ll_contentContainer.setPadding(DensityUtils.dipToPx(70.0F), 0, DensityUtils.dipToPx(18.0F), 0);

        // portraitRemarkIv
        mPortraitIv.setAvatarVUserInfo(subComment.user);
        // The verification badge on the avatar is shrunk to 10dp square.
        ViewGroup.MarginLayoutParams portraitRemarkIvParam = (ViewGroup.MarginLayoutParams) mPortraitIv.getAvatarVLayoutParams();
        if (portraitRemarkIvParam != null) {
            portraitRemarkIvParam.width = DpToPx_10;
            portraitRemarkIvParam.height = DpToPx_10;
            mPortraitIv.setAvatarVLayoutParams(portraitRemarkIvParam);
        }

        TextView cmtitem_liked_num = (TextView) findViewById(R.id.cmtitem_liked_num);
        cmtitem_liked_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
    }

    /**
     * It runs after the base theme so these values win: a white background, the child-floor
     * selector, zeroed nickname margins and gray date and count text.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        ThemeManager theme = ThemeManager.getInstance(getContext());
        setBackgroundColor(Color.WHITE);
        setItemBackgroundResource(R.drawable.child_floor_comment_bg_selector);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nicknameView.getLayoutParams();
        if (params != null) {
            params.setMargins(0,0,0,0);
            nicknameView.setLayoutParams(params);
        }
        cmtCountView.setTextColor(theme.getColor(R.color.common_gray_93));
        dateView.setTextColor(theme.getColor(R.color.common_gray_93));
    }

    /**
     * The base class binds first so the visibility changes below override it. The data must be a
     * JsonComment, or the cast throws ClassCastException.
     */
    @Override
    public void bindData(Object data, int readMode, boolean isShowRemark) {
        super.bindData(data, readMode, isShowRemark);
        subComment = (JsonComment) data;
        headerView.setVisibility(GONE);
        setCmtDataVisiable(true);
        dividerView.setVisibility(GONE);
    }

    /**
     * The count and its icon are shown or hidden together, and nothing changes when cmtCountView
     * is null.
     */
    public void setCmtDataVisiable(boolean isVisiable) {
        if (cmtCountView != null) {
            if (isVisiable) {
                cmtCountView.setVisibility(VISIBLE);
                cmtIconView.setVisibility(VISIBLE);
            } else {
                cmtIconView.setVisibility(GONE);
                cmtCountView.setVisibility(GONE);
            }
        }
    }

    /**
     * The base handler always runs first. For the like layout, only the comment's liked flag is
     * flipped here, not its count. The event is posted only when mblog is set, with srcid set to
     * mblog's id.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.detailweibo_child_comment_like_layout) {
            subComment.setLiked(!subComment.isLiked());
            if (likeClickListener != null) {
                likeClickListener.onClick(v);
            }
            if (mblog != null) {
                CommentHolder event = new CommentHolder();
                subComment.setSrcid(mblog.getId());
                event.setComment(subComment);
                SharedBus.getBus().post(event);
            }
        }
    }

    /**
     * 设置分割线的上边距
     *
     * @param hight 上边距
     */
    public void setDividerTop(int hight) {
        // The left margin always comes from the dividing-line dimension; only the top margin comes
        // from the argument.
        View mDivider = findViewById(R.id.cmtlist_custom_divider);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(dividerMarginLeft, hight, 0, 0);
            mDivider.setLayoutParams(layoutParams);
        }
    }

    /**
     * When isEnd is true, the divider becomes INVISIBLE rather than GONE, so it still keeps its
     * space in the layout.
     */
    @Override public void setHighlighted(boolean isEnd) {
        View mDivider = findViewById(R.id.cmtlist_custom_divider);
        if (mDivider != null) {
            if (isEnd) {
                mDivider.setVisibility(INVISIBLE);
            } else {
                mDivider.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean isHighlighted() {
        return !atEnd;
    }

    public void setEnd(boolean end) {
        atEnd = end;
    }
}
