/*
 * Renders one sub-comment (floor reply) inside a post's comment block. bind() takes a CommentItem
 * and shows its comment as text with the nickname in front, plus optional pictures. It sets
 * padding, background, bottom blank height and divider from three flags: whether the item is first
 * in the block, whether it is last, and whether bottom buttons follow. The displayed text comes
 * from getComment(), while getData returns getReply(). applyBackground records the normal and
 * anchor-highlight drawable ids, which setBackgroundDrawable2 and setBackgroundState read later,
 * so bind must run before those.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.ui.CommentItemHolder;
import com.sina.weibochaohua.feed.view.MBlogTextView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;

import java.util.List;

/**
 * Description: 帖子详情亚楼样式View
 */
public class DetailWeiboSubCommentItemView extends LinearLayout
        implements CommentItemHolder<JsonComment> {
    private MBlogTextView contentText;
    /**
     * Holds data.getReply(), the value getData returns; the text shown comes from
     * data.getComment() instead.
     */
    private JsonComment comment;

    private View rootView;
    private View dividerView;

    private CommentPictureView pictureView;

    private int backgroundResId; //正常情况下的ResID
    private int anchorHighlightResId; //该锚点的高亮ResId

    /**
     * Both paddings are read once from dimension resources in initViews and reused by
     * computePadding.
     */
    private int outerPadding; //首尾两端的垂直间距
    private int innerPadding; //内部的像素

    public DetailWeiboSubCommentItemView(Context context) {
        super(context);
        initViews();
    }

    public DetailWeiboSubCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DetailWeiboSubCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this; it attaches floor_cmtitemview_weibo_detail to this view,
     * applies the footnote text size and caches the divider and the two padding sizes.
     */
    private void initViews() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        if (mLayoutInflater != null) {
            rootView = mLayoutInflater.inflate(
                    R.layout.floor_cmtitemview_weibo_detail, this, true);

            contentText = (MBlogTextView) findViewById(R.id.tvItemCmtContent);
            WeiboUtils.applyFootnoteTextSize(contentText);

            dividerView = findViewById(R.id.cmtlist_custom_divider);
        }

        outerPadding = getResources().getDimensionPixelSize(R.dimen.sub_comment_top_and_bottom_side_vertical_padding);
        innerPadding = getResources().getDimensionPixelSize(R.dimen.sub_comment_inner_side_vertical_padding);
    }

    /**
     * A null item, or an item whose comment is null, returns without changes and leaves the
     * previous contents in place. The reply is stored before that check, so getData can change
     * even when nothing is redrawn.
     */
    public void bind(CommentItem data, boolean showRemark, boolean isEnd) {
        if (data != null) {
            JsonComment comment = data.getComment();
            this.comment = data.getReply();
            if (comment != null) {
                // 绑定微博评论的内容
                bindContent(comment, showRemark);
                // 绑定图片信息
                bindPictures(comment);
                // 设置内边距和背景
                applyPadding(data, isEnd);
                // 最后一个才显示分割线
                if (isEnd) {
                    // The last item gets a 0 dp blank when bottom buttons follow and 12 dp
                    // otherwise, and items before it get no blank.
                    if (data.isUseBottomButtons()) {
                        setBottomBlankHeight(DensityUtils.dpToPx(0.0F));
                    } else {
                        setBottomBlankHeight(DensityUtils.dpToPx(12.0F));
                    }
                } else {
                    setBottomBlankHeight(0);
                }
                // The divider shows only on the last item with no bottom buttons; e.g. isEnd true
                // and no buttons gives a 12 dp blank and a visible divider.
                setHighlighted(isEnd && !data.isUseBottomButtons());
            }
        }
    }

    /**
     * An empty or null list hides any existing picture view. Otherwise the ViewStub is inflated
     * once and the cached view reused, since a stub cannot be inflated twice.
     */
    private void bindPictures(JsonComment comment) {
        List<PicInfo> picInfos = comment.getPicInfos();
        if(picInfos == null || picInfos.isEmpty()) {
            // data为空不需要显示ImageView
            if (pictureView != null) {
                pictureView.setVisibility(GONE);
            }
            return;
        }

        if (pictureView == null) {
            View stubCommentPic = ((ViewStub) findViewById(R.id.stub_comment_picture)).inflate();
            pictureView = (CommentPictureView) stubCommentPic.findViewById(R.id.stub_comment_picture_view);
        }

        final CommentPictureConfig config = CommentPictureConfig.create(CommentPictureConfig.PageType.DetailWeiboSubComment);
        pictureView.setConfig(config);
        pictureView.setPadding(0, 0, 0, 0);
        boolean isPlace = comment.isPlaceComment();
        pictureView.bindPictures(picInfos, comment, isPlace);
        pictureView.setVisibility(View.VISIBLE);
    }

    /**
     * 配置padding
     *
     * @param isEnd 是否是最后一个item
     */
    private void applyPadding(CommentItem data, boolean isEnd) {
        // Only the top and bottom padding change; the content's left and right padding are kept.
        Pair<Integer, Integer> verticalPaddingPair = computePadding(data, isEnd);
        if (verticalPaddingPair != null && contentText != null) {
            contentText.setPadding(contentText.getPaddingLeft(), verticalPaddingPair.first,
                    contentText.getPaddingRight(), verticalPaddingPair.second);
        }
        applyBackground(data, isEnd);
    }

    /**
     * Outer padding goes on the block's outer edges and inner padding between items: one item
     * alone gives (outer, outer), first of several (outer, inner), last (inner, outer), middle
     * (inner, inner).
     */
    private Pair<Integer, Integer> computePadding(CommentItem data, boolean isEnd) {
        Pair<Integer, Integer> paddingPair;
        if (data.isFirstSubComment()) { // 第一个
            if (isEnd) { // 只有一个
                paddingPair = new Pair<Integer, Integer>(outerPadding, outerPadding);
            } else {
                paddingPair = new Pair<Integer, Integer>(outerPadding, innerPadding);
            }
        } else { // 不是第一个
            if (isEnd) { // 最后一个
                paddingPair = new Pair<Integer, Integer>(innerPadding, outerPadding);
            } else {
                paddingPair = new Pair<Integer, Integer>(innerPadding, innerPadding);
            }
        }
        return paddingPair;
    }

    /**
     * Picks the background selector by position and sets the anchor highlight id used later by
     * setBackgroundDrawable2. Bottom buttons affect the choice only for the last item; a
     * first-but-not-last item and a middle item ignore them. backgroundResId is updated only while
     * rootView exists. Exceptions from the theme lookup are caught and printed, and the chosen id
     * is still returned.
     */
    private int applyBackground(CommentItem data, boolean isEnd) {
        int highLightBackgroundID; //高亮背景的ID
        if (data.isFirstSubComment()) { // 第一个
            if (isEnd) { // 只有一个
                if(data.isUseBottomButtons())
                {
                    highLightBackgroundID = R.drawable.floor_sub_comment_weibo_detail_start_and_end_no_divider_selector;
                    anchorHighlightResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
                } else {
                    highLightBackgroundID = R.drawable.floor_sub_comment_weibo_detail_start_and_end_selector;
                    anchorHighlightResId = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
                }
            } else {
                highLightBackgroundID = R.drawable.floor_sub_comment_weibo_detail_start_selector;
                anchorHighlightResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
            }
        } else { // 不是第一个
            if (isEnd) { // 最后一个
                if(data.isUseBottomButtons()) {
                    highLightBackgroundID = R.drawable.floor_sub_comment_weibo_detail_end_no_divider_selector;
                    anchorHighlightResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
                } else {
                    highLightBackgroundID = R.drawable.floor_sub_comment_weibo_detail_end_selector;
                    anchorHighlightResId = R.drawable.floor_sub_comment_weibo_detail_end_anchor_highlight;
                }
            } else {
                highLightBackgroundID = R.drawable.floor_sub_comment_weibo_detail_middle_selector;
                anchorHighlightResId = R.drawable.floor_sub_comment_weibo_detail_no_divider_end_anchor_highlight;
            }
        }
        try {
            if (rootView != null) {
                this.backgroundResId = highLightBackgroundID;
                rootView.setBackgroundDrawable(ThemeManager.getDefaultInstance().getDrawable(highLightBackgroundID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return highLightBackgroundID;
    }

    /**
     * 设置区块底端空白区域
     */
    private void setBottomBlankHeight(int height) {
        if (dividerView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(0, height, 0, 0);
                dividerView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setHighlighted(boolean show) {
        if (dividerView != null) {
            if (show) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 绑定微博评论信息
     * @param comment 评论信息
     * @param isShowRemark 是否显示备注
     */
    private void bindContent(JsonComment comment, boolean isShowRemark) {
        // Emoticons are sized to the content view's current text size. The text view is hidden
        // when the final text, nickname included, is empty, and shown again otherwise.
        if (comment == null || contentText == null) {
            return;
        }
        String content = comment.content;

        // 处理URL短链
        String str = WeiboUtils.replaceUrlCards(content, comment.getUrlCards(), 0);
        SpannableStringBuilder mSubContentTxt = StatusSpanUtils.buildCardTextWithMblog(getContext(), this.contentText, comment.getUrlCards(), str,null,null,null);
        StatusSpanUtils.applySpansWithHeight(getContext(), mSubContentTxt, null, null, comment.getUrlCards(), null, (int) this.contentText.getTextSize());
        applyCardIcons(comment, mSubContentTxt);
        //prepend nick name
        appendNickName(mSubContentTxt, comment, isShowRemark);
        //show only when there is content
        if(mSubContentTxt != null && mSubContentTxt.length() > 0) {
            if(contentText.getVisibility() == GONE) {
                contentText.setVisibility(VISIBLE);
            }
        } else if(mSubContentTxt == null || mSubContentTxt.length() <= 0) {
            contentText.setVisibility(GONE);
        }

        contentText.setMovementMethod(LinkMovementHelper.getInstance());
        contentText.setFocusable(false);
        contentText.setLongClickable(false);
        contentText.setDispatchToParent(true);
        contentText.setText(mSubContentTxt, TextView.BufferType.SPANNABLE);

    }

    /**
     * With a nickname "abc", content "hi" and a positive colon flag, ": " is inserted at 0 first
     * and then the nickname at 0, giving "abc: hi"; the nick span covers 0 to 3. Inserting shifts
     * the spans already built, so the link and emoticon spans keep their text.
     */
    private void appendNickName(SpannableStringBuilder mSubContentTxt, JsonComment comment, boolean isShowRemark) {
        if(mSubContentTxt != null) {
            String nickName = null;
            if(isShowRemark) {
                if (!TextUtils.isEmpty(comment.getRemark())) {
                    nickName = comment.getRemark();
                } else {
                    nickName = comment.getNick();
                }
            } else {
                nickName = comment.getNick();
            }
            // 安全
            if(!TextUtils.isEmpty(nickName)) {
                // Without a positive colon flag the nickname is joined to the content with no
                // separator.
                if (comment.getShouldShowColon() > 0) {
                    mSubContentTxt.insert(0, ": ");
                }
                mSubContentTxt.insert(0, nickName);
                TextSpanUtils.applyNickSpan(getContext(), mSubContentTxt, 0, nickName.length(),comment.getNick());
            }
        }
    }

    /**
     * A null comment, a null builder or a null card list leaves the text unchanged; each card gets
     * the default web icon.
     */
    private void applyCardIcons(JsonComment cm, Spannable str) {
        if (cm != null && str != null) {
            // 处理url上的短链样式
            List<MblogCard> cards = cm.getUrlCards();
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    MblogCard card = cards.get(i);
                    Drawable defaultIcon = TextSpanUtils.getWebIcon(getContext());
                    TextSpanUtils.applyShortUrlSpans(getContext(), str, card, defaultIcon, null,null,null);
                }
            }
        }
    }

    @Override
    public void setItemBackgroundResource(int resId) {

    }

    @Override
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public void setBackgroundDrawable2(Drawable drawable) {
        // The parameter is not used. The transition runs from the anchor highlight to the normal
        // background recorded by applyBackground; it waits 1000 ms, then fades over 600 ms. new
        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one, such as the main thread.
        ThemeManager theme = ThemeManager.getDefaultInstance();
        final TransitionDrawable td = new TransitionDrawable(
                new Drawable[]{theme.getDrawable(anchorHighlightResId), theme.getDrawable(backgroundResId)});
        rootView.setBackgroundDrawable(td);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                td.startTransition(600);
            }
        }, 1000);
    }

    @Override
    public JsonComment getData() {
        return this.comment;
    }

    @Override
    public void setBackgroundState(boolean isHighLight) {
        int background;
        if(isHighLight) {
            background = R.drawable.floor_sub_comment_end_bg_transparent_press;
        } else {
            background = this.backgroundResId;
        }
        Drawable drawable = ThemeManager.getInstance(getContext()).getDrawable(background);
        rootView.setBackground(drawable);
    }
}
