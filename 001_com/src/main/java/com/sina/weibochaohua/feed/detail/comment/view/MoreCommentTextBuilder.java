/*
 * Builds the one-line "more comments" text: commenter nicknames joined by commas, then a hint text
 * with a right-arrow slot, with nickname spans and a pink clickable hint span. cutText is the
 * entry point. It rebuilds NickNameSegment objects and one MoreHintSegment from the comment info,
 * then measures each segment from per-character paint widths. When the total is wider than
 * maxWidth, it drops nicknames from the end and ellipsizes the first one that only partly fits.
 * Each segment stores its offsets in the joined string, so the hint must be rebuilt after any
 * nickname changes, and the result stays cached until updateCommentInfo clears it.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.view.FeedNickNameTextView;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.models.JsonMoreCommentInfo;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理评论用户昵称和展开评论文案
 * 
 */
public class MoreCommentTextBuilder implements FeedNickNameTextView.WordsCutter {

    /**
     * Arrow shown after the hint. Its bound width, set in initResources, replaces one space's
     * glyph width when the hint is measured.
     */
    private Drawable rightArrowDrawable = null;

    /**
     * Rebuilt in place on each cutText call and shortened by truncateToWidth. Each entry starts
     * where the previous entry's display text ends.
     */
    private List<NickNameSegment> nickNameSegments = new ArrayList<NickNameSegment>();
    /**
     * Replaced on each rebuild. Its start offset always follows the last remaining nickname
     * segment.
     */
    private MoreHintSegment moreHint;

    private JsonMoreCommentInfo commentInfo;
    private final Context context;
    /**
     * Key and value of the last cutText call. A later call with the same width and a text equal to
     * the cached string returns this object without remeasuring.
     */
    private int lastMaxWidth = 0;
    private Spannable cachedSpannable;

    /**
     * When true, clicking the hint adds a root_comment_from parameter to the scheme.
     */
    private boolean fromDetailWeibo = false;

    public MoreCommentTextBuilder(Context mContext, JsonMoreCommentInfo jsonMoreCommentInfo) {
        this.context = mContext;
        commentInfo = jsonMoreCommentInfo;
        initResources();
    }

    private void initResources() {
        NullSafety.requireNonNull(context);
        // The cast fails with ClassCastException if the resource is not a bitmap. The 5dp by 8dp
        // bounds are what getArrowWidth reports.
        rightArrowDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.supertopic_repost_button_icon_right);
        rightArrowDrawable.setBounds(0, 0, DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(8.0F));
    }

    @Override
    public Spannable cutText(Paint mPaint, String text, final int maxWidth) {
        // Hits when a view re-measures text this builder already returned for the same width, so
        // the cut text is not cut again.
        if (cachedSpannable != null && lastMaxWidth == maxWidth && TextUtils.equals(cachedSpannable.toString(), text)) {
            return cachedSpannable;
        }

        // Stored before building, so the null-paint and empty-text paths below also update the
        // cache key.
        lastMaxWidth = maxWidth;
        // 文案重新拼接，先默认先不展开
        final Spannable displaySpannable = buildMoreCommentText();
        final String displayText = displaySpannable == null ? "" : displaySpannable.toString();
        // 计算文本宽度
        if (mPaint != null && !TextUtils.isEmpty(displayText)) {
            // One entry per char of the full, untruncated string. Every segment's start and end
            // offsets index into this array.
            final float[] widths = new float[displayText.length()];
            mPaint.getTextWidths(displayText, widths);

            final int nickNamesWidth = measureNickNames(widths);
            final int moreCommentHintWidth = measureMoreHint(widths);

            //总宽度和文字宽度的占用宽度
            final int moreCommentInfoTextWidth = nickNamesWidth + moreCommentHintWidth;

            // Width of "..." reserved for the ellipsis added to a partly visible nickname. It
            // becomes truncateToWidth's moreInfoHintTextWidth.
            final int morePlaceHolderWidth = (int) mPaint.measureText("...");
            // 总文字宽度小于等于总宽度，不做处理
            if (moreCommentInfoTextWidth <= maxWidth) {
                return cachedSpannable = displaySpannable;
            }

            // Reached only when the total exceeds maxWidth, so at least the last nickname cannot
            // stay whole.
            return cachedSpannable = truncateToWidth(morePlaceHolderWidth, moreCommentHintWidth, moreCommentInfoTextWidth, maxWidth, widths, true);
        }
        // Without a paint or with empty text nothing can be measured, so the untruncated text is
        // cached and returned.
        cachedSpannable = displaySpannable;
        return cachedSpannable;
    }

    // 重新构建文案
    private Spannable buildMoreCommentText() {
        // Reset so segments truncated by an earlier call do not carry into this build.
        if (this.nickNameSegments == null) {
            this.nickNameSegments = new ArrayList<NickNameSegment>();
        } else {
            this.nickNameSegments.clear();
        }

        if (commentInfo == null) {
            return FeatureSwitch.newSpannable("");
        }

        // 重新构建昵称
        buildNickNameSegments();
        // Must run after the nickname segments are built, because the hint's start offset is the
        // end offset of the last nickname.
        buildMoreHint(rightArrowDrawable);

        return buildMoreCommentSpannable();
    }

    /**
     * Concatenates display texts in list order. Because offsets chain, the spans applied
     * afterwards line up only if each changed segment has had buildDisplayText called again.
     */
    private Spannable buildMoreCommentSpannable() {
        Spannable moreCommentInfoSpannable;
        StringBuilder moreCommentBuilder = new StringBuilder();
        if (commentInfo == null) {
            moreCommentInfoSpannable = FeatureSwitch.newSpannable("");
        } else {
            if (nickNameSegments != null) {
                for (int i = 0; i < nickNameSegments.size(); i++) {
                    NickNameSegment indexPair = nickNameSegments.get(i);
                    if (indexPair != null) {
                        moreCommentBuilder.append(indexPair.getDisplayText());
                    }
                }
            }

            if (moreHint != null) {
                moreCommentBuilder.append(moreHint.getDisplayText());
            }

            moreCommentInfoSpannable = FeatureSwitch.newSpannable(moreCommentBuilder.toString());
            //昵称设置颜色
            applyNickColors(moreCommentInfoSpannable);
            //提示文字设置颜色和点击效果
            applyHighlightSpans(moreCommentInfoSpannable);
        }

        return moreCommentInfoSpannable;
    }

    private void buildNickNameSegments() {
        if (commentInfo == null) {
            return;
        }

        List<JsonUserInfo> users = commentInfo.getUserList();
        if (users == null) {
            return;
        }

        int startIndex = 0;
        for (int i = 0; i < users.size(); i++) {
            JsonUserInfo user = users.get(i);
            if (user == null) {
                continue;
            }

            String nickName;
            // A remark takes precedence over the screen name. A user with neither gets no segment
            // and does not advance startIndex.
            if (!TextUtils.isEmpty(user.getRemark())) {
                nickName = user.getRemark();
            } else if (!TextUtils.isEmpty(user.getScreenName())) {
                nickName = user.getScreenName();
            } else {
                continue;
            }

            NickNameSegment indexPair;
            // The comma is decided by position in the user list, not among kept segments. If the
            // last user is skipped, the previous kept segment still ends with a comma.
            if (i != users.size() - 1) {
                indexPair = new NickNameSegment(nickName, user.getScreenName(), startIndex, true);
            } else {
                indexPair = new NickNameSegment(nickName, user.getScreenName(), startIndex, false);
            }
            indexPair.buildDisplayText();
            // Chains offsets. For users "A" then "Bob", the first display "A," spans 0..2, and
            // "Bob" starts at 2 with highlight 2..5 and end 5.
            startIndex = indexPair.getEndIndex();
            nickNameSegments.add(indexPair);
        }
    }

    /**
     * 根据文字宽度和宽度，截用户昵称和高亮文案
     */
    private Spannable truncateToWidth(int moreInfoHintTextWidth,
            int highlighWordsWidth, int moreCommentInfoTextWidth,
            final int maxWidth, final float[] charWidth, boolean appendFirstNickOnly) {
        // moreInfoHintTextWidth carries the "..." width from cutText, and highlighWordsWidth
        // carries the hint segment's measured width.
        int lastNickIndex;

        if (nickNameSegments == null || commentInfo == null) {
            return FeatureSwitch.newSpannable("");
        }

        //根据宽度求最后一个完整可见的用户昵称Index
        lastNickIndex = findLastVisibleNickIndex(maxWidth - moreInfoHintTextWidth, moreCommentInfoTextWidth);

        int nickNameWidth = 0;
        //累加可完整显示的昵称宽度
        NickNameSegment lastIndexPair = null;
        // Adds the widths of segments 0..lastNickIndex, commas included because measureWidth
        // covers the whole display text. It also adds any characters that lie between one
        // segment's end and the next segment's start.
        for (int i = 0; i < nickNameSegments.size() && i <= lastNickIndex; i++) {
            NickNameSegment indexPair = nickNameSegments.get(i);
            if (indexPair == null) {
                continue;
            }
            nickNameWidth += indexPair.getWidth();

            int gapStartIndex = -1;
            if (lastIndexPair == null) {
                if (indexPair.getStartIndex() != 0) {
                    //第一个用户名前可能有空格
                    gapStartIndex = 0;
                }
            } else if (lastIndexPair.getEndIndex() < indexPair.getStartIndex()) {
                //用户名之间可能有空格
                gapStartIndex = lastIndexPair.getEndIndex();
            }

            // 添加昵称之间的间隔长度
            if (gapStartIndex >= 0) {
                for (int j = gapStartIndex; j < indexPair.getStartIndex() && j < charWidth.length; j++) {
                    nickNameWidth += charWidth[j];
                }
            }
            lastIndexPair = indexPair;
        }

        //后面的用户可能显示不全
        if (charWidth != null) {
            // Starts at the first segment that is not fully visible. The loop stops at the first
            // segment that fits only partly.
            for (lastNickIndex = lastNickIndex + 1; lastNickIndex < nickNameSegments.size(); lastNickIndex++) {
                NickNameSegment indexPair = nickNameSegments.get(lastNickIndex);
                if (indexPair == null || TextUtils.isEmpty(indexPair.getContent())) {
                    continue;
                }

                //开始判断可以显示当前用户多少宽度
                int nickNameForCutWidth = 0;
                int appendNickNameCharIndex = indexPair.getStartIndex();
                /*
                001 从start到end遍历每个字符(包括可能有的空格)
                002 计算每个字符宽组成的名字的宽度
                003 昵称宽度和总宽度超过的时，就终止，显示nickName.substring(start, i + start)
                */
                for (; appendNickNameCharIndex < indexPair.getEndIndex() && appendNickNameCharIndex < charWidth.length; appendNickNameCharIndex++) {
                    nickNameForCutWidth += charWidth[appendNickNameCharIndex];
                    // Budget for a partial name: the fully visible names, this name's characters
                    // so far, the ellipsis and the hint must stay within maxWidth.
                    if (nickNameWidth + nickNameForCutWidth + moreInfoHintTextWidth + highlighWordsWidth > maxWidth) {
                        //不算这个字符
                        nickNameForCutWidth -= charWidth[appendNickNameCharIndex];
                        break;
                    }
                }

                //只要用户名的一部分显示即可，不需要加分隔符
                if (appendNickNameCharIndex < indexPair.getEndIndex() && appendNickNameCharIndex < charWidth.length) {
                    if (indexPair.getContent() != null) {
                        int lastIndex = appendNickNameCharIndex - indexPair.getStartIndex();
                        // Clamped because the measured range can reach the comma, one past the
                        // name's length.
                        if (indexPair.getContent().length() < lastIndex) {
                            lastIndex = indexPair.getContent().length();
                        }
                        indexPair.setContent(indexPair.getContent().substring(0, lastIndex) + "...");
                    }
                    indexPair.setSplitSymbol(false);
                    indexPair.buildDisplayText();
                    // The width now covers the kept characters plus the ellipsis. The break leaves
                    // lastNickIndex on this segment, so the removal below keeps it.
                    indexPair.setWidth(nickNameForCutWidth + moreInfoHintTextWidth);

                    // The whole segment fits, so it is kept and the loop moves on. It ends with a
                    // comma only if another segment follows it.
                    break;
                } else if (lastNickIndex != nickNameSegments.size() - 1) {
                    //后面还有昵称时加分隔符
                    indexPair.setSplitSymbol(true);
                } else {
                    indexPair.setSplitSymbol(false);
                }
            }
        }

        //截断的后面的nickNameSegment删除
        for (int i = nickNameSegments.size() - 1; i > lastNickIndex && i >= 0; i--) {
            nickNameSegments.remove(nickNameSegments.size() - 1);
        }

        // Moves the hint to the end of the last remaining non-null segment and rebuilds it, so its
        // highlight offsets match the shortened text.
        for (int i = nickNameSegments.size() - 1; i >= 0; i--) {
            NickNameSegment indexPair = nickNameSegments.get(i);
            if (indexPair == null) {
                continue;
            }

            if (moreHint != null) {
                moreHint.setStartIndex(indexPair.getEndIndex());
                moreHint.buildDisplayText();
            }
            break;
        }

        // Rebuilds the string and spans from the changed segments. Widths are not measured again
        // here.
        return buildMoreCommentSpannable();
    }

    private void buildMoreHint(Drawable rightArrowForMoreCommentInfo) {
        if (commentInfo == null) {
            return;
        }

        // A null text is treated as empty. The highlight text is read only when there is text to
        // search.
        String fullText = commentInfo.getText();
        if (fullText == null) {
            fullText = "";
        }

        String highLightText = "";
        if (!TextUtils.isEmpty(fullText)) {
            highLightText = commentInfo.getHighlightText();
            if (highLightText == null) {
                highLightText = "";
            }
        }

        NickNameSegment lastNickIndexPair = null;
        // Finds the last non-null segment. With no nicknames the hint starts at offset 0.
        for (int i = nickNameSegments.size() - 1; i >= 0; i--) {
            lastNickIndexPair = nickNameSegments.get(i);
            if (lastNickIndexPair != null) {
                break;
            }
        }
        if (lastNickIndexPair != null) {
            moreHint = new MoreHintSegment(fullText, highLightText, lastNickIndexPair.getEndIndex(), false, rightArrowForMoreCommentInfo);
        } else {
            moreHint = new MoreHintSegment(fullText, highLightText, 0, false, rightArrowForMoreCommentInfo);
        }
        moreHint.buildDisplayText();
    }

    /**
     * 设置提示文字的高亮颜色及跳转动作
     */
    private void applyHighlightSpans(Spannable moreCommentInfoSpannable) {
        if (moreCommentInfoSpannable == null || moreHint == null) {
            return;
        }

        // If the highlight text was not found, these offsets are equal, so both spans cover an
        // empty range.
        final int highLightStart = moreHint.getHighLightStart();
        final int highLightEnd = moreHint.getHighLightEnd();
        final ForegroundColorSpan pinkFColorSpan = new ForegroundColorSpan(TextSpanUtils.pinkTextColor);
        moreCommentInfoSpannable.setSpan(pinkFColorSpan, highLightStart, highLightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final ContextClickableSpan clickSpan = new ContextClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The scheme is read at click time, so it reflects the comment info current then,
                // not when the text was built.
                String scheme = commentInfo != null ? commentInfo.getScheme() : null;
                if (commentInfo != null && !TextUtils.isEmpty(scheme)) {
                    //来自详情页时在scheme中追加root_comment_from参数
                    if (fromDetailWeibo && !scheme.contains("root_comment_from")) {
                        scheme = scheme + "&root_comment_from=detail_weibo";
                    }
                    // The context from the constructor must be a BaseActivity that is also a
                    // PageContext. Otherwise the cast throws when the span is clicked.
                    SchemeHelper.openSchemeFromWeiboContext((PageContext) (BaseActivity) context, scheme);
                }
            }

        };
        moreCommentInfoSpannable.setSpan(clickSpan, highLightStart, highLightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置用户昵称颜色
     */
    private void applyNickColors(Spannable moreCommentInfo) {
        if (moreCommentInfo == null || nickNameSegments == null || commentInfo == null) {
            return;
        }

        List<JsonUserInfo> users = commentInfo.getUserList();
        if (users == null) {
            return;
        }

        // Each nickname span covers the name but not its trailing comma. It carries the screen
        // name even when the remark was displayed.
        for (int i = 0; i < nickNameSegments.size(); i++) {
            NickNameSegment indexPair = nickNameSegments.get(i);
            if (indexPair != null) {
               TextSpanUtils.applyNickSpan(context, moreCommentInfo, indexPair.getHighLightStart(), indexPair.getHighLightEnd(), indexPair.getAccountName());
            }
        }
    }

    /**
     * 根据宽度求最后一个可显示的用户昵称的Index
     */
    private int findLastVisibleNickIndex(int maxWidth, int moreCommentInfoTextWidth) {
        // Returns -1 when there are no segments, or when removing whole nicknames from the end
        // never brings the width within maxWidth.
        if (commentInfo == null || nickNameSegments == null || nickNameSegments.size() <= 0) {
            return -1;
        }

        int lastNickIndex = -1;
        // Starts from the total that includes the hint width. For nickname widths 40, 50, 60, hint
        // 30 (total 180) and limit 120: at i=2, subtracting 60 leaves 120, so it returns 1 and
        // nicknames 0 and 1 are fully visible.
        int tempNickNameWidth = moreCommentInfoTextWidth; 
        
        for (int i = nickNameSegments.size() - 1; i >= 0; i--) {
            NickNameSegment nickNameIndexPair = nickNameSegments.get(i);
            if (nickNameIndexPair == null) {
                continue;
            } else if (tempNickNameWidth <= maxWidth) {
                lastNickIndex = i;
                break;
            }

            // Removing this segment is enough, so the previous index is the last visible one.
            tempNickNameWidth -= nickNameIndexPair.getWidth();
            if (tempNickNameWidth <= maxWidth) {
                lastNickIndex = i - 1;
                break;
            }
        }
        return lastNickIndex;
    }

    /**
     * 昵称宽度
     */
    private int measureNickNames(final float[] widths) {
        int width = 0;
        if (nickNameSegments == null) {
            return width;
        }

        for(int i = 0; i < nickNameSegments.size(); i++) {
            NickNameSegment indexPair = nickNameSegments.get(i);
            if (indexPair != null) {
                // Stores each segment's width, which truncateToWidth and findLastVisibleNickIndex
                // read back later.
                indexPair.measureWidth(widths);
                width += indexPair.getWidth();
            }
        }
        return width;
    }

    /**
     * 高亮文字宽度
     */
    private int measureMoreHint(final float[] widths) {
        if (moreHint != null) {
            return moreHint.measureWidth(widths);
        } else {
            return 0;
        }
    }

    /**
     * Clears the cache so the next cutText rebuilds even if the width and text match.
     * setCommentInfo alone leaves the cache in place.
     */
    public void updateCommentInfo(JsonMoreCommentInfo jsonMoreCommentInfo) {
        setCommentInfo(jsonMoreCommentInfo);
        cachedSpannable = null;
    }

    public void setCommentInfo(JsonMoreCommentInfo jsonMoreCommentInfo) {
        commentInfo = jsonMoreCommentInfo;
    }

    public void setFromDetailWeibo(boolean fromDetailWeibo) {
        this.fromDetailWeibo = fromDetailWeibo;
    }

    /**
     * A piece of the joined string: the raw content, the displayed text with separators, its
     * half-open [startIndex, endIndex) range, a highlight range inside it, and a measured width.
     */
    private static abstract class TextSegment {

        private String content;
        private String displayText;

        private int startIndex;
        private int endIndex;
        private int width;

        private int highLightStart;
        private int highLightEnd;

        private boolean hasSplitSymbol;

        protected TextSegment(String contentOriginal, int startIndex, boolean hasSplitSymbol) {
            content = contentOriginal;
            this.startIndex = startIndex;
            this.hasSplitSymbol = hasSplitSymbol;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String contentOriginal) {
            this.content = contentOriginal;
        }

        public String getDisplayText() {
            return displayText;
        }

        public void setDisplayText(String contentShow) {
            this.displayText = contentShow;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public boolean hasSplitSymbol() {
            return hasSplitSymbol;
        }

        public void setSplitSymbol(boolean hasSplitSymbol) {
            this.hasSplitSymbol = hasSplitSymbol;
        }

        public int getEndIndex() {
            return endIndex;
        }

        protected void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public int getHighLightStart() {
            return highLightStart;
        }

        public void setHighLightStart(int highLightStartIndex) {
            this.highLightStart = highLightStartIndex;
        }

        public int getHighLightEnd() {
            return highLightEnd;
        }

        protected void setHighLightEnd(int highLightEndIndex) {
            this.highLightEnd = highLightEndIndex;
        }

        /**
         * Sums per-char widths over [start, end), clipped to the array length. The compound
         * assignment truncates the running sum to int at each step.
         */
        public int measureWidth(final float[] widths) {
            if (widths != null) {
                int newWidth = 0;
                for (int i = getStartIndex(); i < getEndIndex() && i < widths.length; i++) {
                    newWidth += widths[i];
                }
                setWidth(newWidth);
            }
            return getWidth();
        }

    }

    private static class NickNameSegment extends TextSegment {

        private final String accountName;

        protected NickNameSegment(String showName, String accountName, int startIndex, boolean hasRightComma) {
            super(showName, startIndex, hasRightComma);
            this.accountName = accountName;
        }

        /**
         * The highlight covers only the name, and the comma extends endIndex past it. "Bob" at 2
         * with a comma gives highlight 2..5 and end 6.
         */
        public String buildDisplayText() {
            StringBuilder sBuilder = new StringBuilder(getContent());
            setHighLightStart(getStartIndex());
            setHighLightEnd(getStartIndex() + sBuilder.length());

            if (hasSplitSymbol()) {
                sBuilder.append(",");
            }
            setEndIndex(getStartIndex() + sBuilder.length());
            setDisplayText(sBuilder.toString());
            return getDisplayText();
        }

        public String getAccountName() {
            return accountName;
        }

    }

    /**
     * The trailing hint segment. It reuses the nickname offset logic with a null account name and
     * adds a highlight substring and an arrow slot.
     */
    private static class MoreHintSegment extends NickNameSegment {

        private String highLightText;

        private int arrowIndex;
        private Drawable rightArrow;

        /**
         * @param hasRightComma 结尾是否有逗号
         */
        protected MoreHintSegment(String fullText, String highLightText, int start, boolean hasRightComma, Drawable rightFlagDrawable) {
            super(fullText, null, start, hasRightComma);
            this.highLightText = highLightText;
            this.rightArrow = rightFlagDrawable;
        }

        /**
         * Uses the drawable's bound width, 5dp from initResources, and falls back to the intrinsic
         * width.
         */
        public int getArrowWidth() {
            final int width;
            if (rightArrow == null) {
                width = 0;
            } else {
                Rect mRect = rightArrow.getBounds();
                width = mRect == null ? rightArrow.getIntrinsicWidth() : mRect.width();
            }
            return width;
        }

        /**
         * Always returns 1, the length of the single space reserved for the arrow.
         */
        private int getSeparatorLength() {
            final String separator = " ";
            return separator != null ? separator.length() : 0;
        }

        @Override
        public int measureWidth(final float[] widths) {
            if (widths != null) {
                int newWidth = 0;
                for (int i = getStartIndex(); i < getEndIndex() && i < widths.length; i++) {
                    // The character at startIndex plus arrowIndex is the placeholder space, so it
                    // is counted with the arrow's width instead of its glyph width.
                    if (getStartIndex() + arrowIndex == i) {
                        newWidth += getArrowWidth();
                    } else if (!(arrowIndex < i && i < arrowIndex + getSeparatorLength())) {
                        newWidth += widths[i];
                    }

                }
                setWidth(newWidth);
            }
            return getWidth();
        }

        @Override
        public String buildDisplayText() {
            // Non-empty content gets two spaces of padding, then one placeholder space whose
            // relative index becomes arrowIndex. "abc" becomes "abc   " with arrowIndex 5.
            StringBuilder sBuilder = new StringBuilder(getContent());
            if (getArrowWidth() > 0) {
                if (sBuilder.length() > 0) {
                    sBuilder.append("  ");
                }
                sBuilder.append(" ");
                arrowIndex = sBuilder.length() - getSeparatorLength();
            } else {
                arrowIndex = -1;
            }

            if (!TextUtils.isEmpty(highLightText)) {
                // lastIndexOf picks the final occurrence. The highlight runs to the end of the
                // padded text, so the arrow slot is clickable. For "abc" with highlight "bc" at
                // start 10, the highlight range is 11..16.
                int highLightStartIndex = sBuilder.lastIndexOf(highLightText);
                if (highLightStartIndex >= 0) {
                    setHighLightStart(getStartIndex() + sBuilder.lastIndexOf(highLightText));
                    setHighLightEnd(getStartIndex() + sBuilder.length());
                } else {
                    setHighLightStart(getStartIndex());
                    setHighLightEnd(getStartIndex());   
                }
            } else {
                setHighLightStart(getStartIndex());
                setHighLightEnd(getStartIndex());   
            }

            // The comma comes after the highlight end, so it is neither pink nor clickable, but it
            // is counted in endIndex.
            if (hasSplitSymbol()) {
                sBuilder.append(",");
            }
            setEndIndex(getStartIndex() + sBuilder.length());
            setDisplayText(sBuilder.toString());
            return getDisplayText();
        }

    }

}
