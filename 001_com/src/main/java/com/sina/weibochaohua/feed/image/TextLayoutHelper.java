/*
 * Builds and shortens the spanned text of feed posts. buildContentText and buildRetweetText turn a
 * post's text into a SpannableStringBuilder with URL cards, links and topics applied. ellipsize
 * takes a measured layout and, when the text runs past its line limit or is a long post, cuts it
 * with buildEllipsizedText and subLayoutText and appends "... " and a read-more text.
 * createTextLayout then lays the result out again with the original paint, width, alignment and
 * spacing. All members are static.
 */
package com.sina.weibochaohua.feed.image;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.feed.span.ContinueReadSpan;
import com.sina.weibochaohua.feed.view.BlogContentHelper;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.debug.DebugHelper;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.Pair2;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.text.ResizableLayout;
import com.sina.weibochaohua.sdk.view.text.TextMetrics;

public class TextLayoutHelper {
    /**
     * Created once, from the application context, when the class loads.
     */
    private static TextMetrics primaryLayoutCache = new TextMetrics(CommonUtils.getAppContext());
    private static TextMetrics secondaryLayoutCache = new TextMetrics(CommonUtils.getAppContext());

    /**
     * False for a null post or for a keyword list that is null or empty; true otherwise.
     */
    public static boolean hasKeywords(Status mBlog) {
        return (mBlog == null) ? false : (mBlog.getKeyword_struct() == null
                || mBlog.getKeyword_struct().size() <= 0) ? false : true;
    }

    public static SpannableStringBuilder buildContentText(Context context, Status mBlog, int mReadMode,
                                                          String mSourceType, boolean mIsLargeFont,
                                                          StatisticInfo4Serv statisticInfo4Serv) {
        String text;
        // A retweet with its own comment shows that comment. Any other post, including a retweet
        // with an empty comment, uses its own text; mBlog must be non-null.
        if (mBlog.isRetweetedBlog() && !TextUtils.isEmpty(mBlog.getRetweetReason())) {
            text = WeiboUtils.replaceUrlCards(mBlog.getRetweetReason(), mBlog.getUrlList(), mReadMode);
        } else {
            text = WeiboUtils.replaceUrlCards(mBlog.getText(), mBlog.getUrlList(), mReadMode);
        }


        SpannableStringBuilder mContentTxt = StatusSpanUtils.buildCardTextFull(context, null,
                mBlog.getUrlList(), text, mBlog, mSourceType, mIsLargeFont,
                statisticInfo4Serv);
        // Topic spans are applied to the same builder after the card text is built, so they land
        // on its final text.
        StatusSpanUtils.applySpansWithTopics(context, mContentTxt, mBlog.getTopicList(),
                mBlog, statisticInfo4Serv);

        return mContentTxt;
    }

    public static SpannableStringBuilder buildRetweetText(Context context, Status mBlog,
                                                          int mReadMode, String mSourceType,
                                                          boolean mIsLargeFont,
                                                          StatisticInfo4Serv statisticInfo4Serv) {
        StringBuffer contentSb = new StringBuffer();
        // Prefixes "@name :" when the retweeted post has an author name, then adds the post's
        // text; getRetweeted_status must be non-null. The text and URL list come from mBlog
        // itself, not from the retweeted post.
        if (!TextUtils.isEmpty(mBlog.getRetweeted_status().getUserScreenName())) {
            contentSb.append("@").append(mBlog.getRetweeted_status().getUserScreenName()).append(" :");
        }
        String text = WeiboUtils.replaceUrlCards(mBlog.getText(), mBlog.getUrlList(), mReadMode);
        contentSb.append(text);
        String reTweetText = contentSb.toString();

        SpannableStringBuilder mSubContentTxt = StatusSpanUtils.buildCardTextFull(context, null,
                mBlog.getUrlList(), reTweetText, mBlog, mSourceType, mIsLargeFont,
                statisticInfo4Serv);
        StatusSpanUtils.applySpansWithTopics(context, mSubContentTxt, mBlog.getTopicList(),
                mBlog, statisticInfo4Serv);
        return mSubContentTxt;
    }


    private static ResizableLayout createTextLayout(CharSequence text, Layout layout) {
        // Passes on the original layout's paint, width, alignment and spacing so the shortened
        // text wraps as before.
        return createTextLayout(text, layout.getPaint(), layout.getWidth(), layout.getAlignment(),
                layout.getSpacingMultiplier(), layout.getSpacingAdd());
    }

    public static ResizableLayout createTextLayout(CharSequence text, TextPaint paint, int width,
                                                   Layout.Alignment align, float spacingMult, float spacingExtr) {
        return new ResizableLayout(text, paint, width, align,
                spacingMult, spacingExtr, true);
    }

    public static Layout ellipsize(Layout original, int limit, int showLine, boolean longBlog,
                                   CharSequence moreText, float moreTextWidth) {

        DebugHelper.assertNotNullInDebug(original);

        // A null layout gives null, not an exception.
        if (original == null) {
            return null;
        }

        int lineCount = original.getLineCount();
        ResizableLayout ellipsized;
        SpannableStringBuilder ssb;
        if (lineCount > limit && limit >= 2 && showLine >= 2 && lineCount != showLine) {
            int targetLine = limit < showLine ? limit : showLine;
            ssb = buildEllipsizedText(original, targetLine, moreTextWidth);
            // When no cut can be computed the full text is kept, yet the result is still marked
            // truncated.
            if (ssb == null) {
                ssb = new SpannableStringBuilder(original.getText());
            }
            if (!TextUtils.isEmpty(moreText)) {
                appendReadMore(ssb, moreText);
            }
            ellipsized = createTextLayout(ssb, original);
            ellipsized.setTruncated(true);

            return ellipsized;
        } else if (longBlog) {
            if (!TextUtils.isEmpty(moreText)) {
                ssb = buildEllipsizedText(original, lineCount, moreTextWidth);
                if (ssb == null) {
                    ssb = new SpannableStringBuilder(original.getText());
                }
                appendReadMore(ssb, moreText);
                ellipsized = createTextLayout(ssb, original);
                ellipsized.setTruncated(true);

                return ellipsized;
            }
        }

        return original;
    }

    /**
     * Adds "... " and then moreText; an empty moreText adds nothing.
     */
    private static void appendReadMore(SpannableStringBuilder ss, CharSequence moreText) {
        if (!TextUtils.isEmpty(moreText)) {
            ss.append("... ").append(moreText);
        }
    }


    private static SpannableStringBuilder buildEllipsizedText(Layout original,
                                                              int limit, float moreTextWidth) {
        SpannableStringBuilder ssb;

        // Needs at least two lines, because when the switch is off the head is the end of line
        // limit-2.
        if (original == null || limit - 2 < 0) {
            return null;
        }

        int endPointTail = original.getLineEnd(limit - 1);
        int endPointHead = FeatureSwitch.isFeedEnabled() ?
                original.getLineStart(limit - 1) : original.getLineEnd(limit - 2);
        float maxWidth = original.getWidth();

        float lastLineWidth;
        CharSequence text = original.getText();

        // With the feed switch on, the paint measures the last line from its start to the cut
        // point; otherwise, or when the offsets are out of range, the layout's own line width is
        // used.
        if (FeatureSwitch.isFeedEnabled()) {
            TextPaint tp = original.getPaint();
            if (tp != null && text != null && endPointHead >= 0 && endPointTail >= endPointHead && endPointTail <= text.length()) {
                lastLineWidth = tp.measureText(text, endPointHead, endPointTail);
            } else {
                lastLineWidth = original.getLineWidth(limit - 1);
            }
        } else {
            lastLineWidth = original.getLineWidth(limit - 1);
        }

        float deltaWidth = lastLineWidth + moreTextWidth - maxWidth;

        int times = 0;
        while (deltaWidth > 0 && times < 10 && original.getPaint() != null) {
            deltaWidth -= original.getPaint().measureText(original.getText(), endPointTail - 2, endPointTail);
            endPointTail -= 2;
            times++;
        }

        ssb = new SpannableStringBuilder().append(original.getText().subSequence(0, endPointTail));
        // If a clickable span such as a link covers the cut point, the cut moves back to the
        // span's start so the link is not split. This happens only when that start lies more than
        // two characters past endPointHead; otherwise the text cut at endPointTail is returned.
        ClickableSpan[] spans = ssb.getSpans(endPointTail, endPointTail, ClickableSpan.class);
        if (spans != null && spans.length > 0) {
            int spanStart = ssb.getSpanStart(spans[0]);
            if (spanStart > endPointHead + 2) {
                endPointTail = spanStart;
                ssb = subLayoutText(original, 0, endPointTail);
            }
        } else {
            ssb = subLayoutText(original, 0, endPointTail);
        }

        return ssb;
    }

    /**
     * Copies the range together with its spans. When the copy ends in a newline, the last two
     * characters are dropped. A null or empty layout text gives an empty builder.
     */
    private static SpannableStringBuilder subLayoutText(Layout original, int start, int end) {
        SpannableStringBuilder ssb;

        if (original == null || TextUtils.isEmpty(original.getText())) {
            return new SpannableStringBuilder();
        }

        ssb = new SpannableStringBuilder().append(original.getText().subSequence(start, end));
        if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
            ssb = new SpannableStringBuilder().append(ssb.subSequence(0, ssb.length() - 2));
        }
        return ssb;
    }


    /**
     * Colours the whole title and makes all of it clickable with a ContinueReadSpan; text must be
     * non-null. SPAN_EXCLUSIVE_EXCLUSIVE keeps both spans from growing over text inserted at their
     * edges.
     */
    public static SpannableStringBuilder buildTitleSpan(Context context,
                                                        String text,
                                                        int color, boolean sub,
                                                        BlogContentHelper.BlogContentDelegate delegate) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        builder.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ContinueReadSpan clickableSpan = new ContinueReadSpan(context, sub, delegate);
        builder.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Only a long post with a continue tag supplies that tag's title; any other post, or null,
     * gets defaultText.
     */
    public static String getTitleOrDefault(Status blog, String defaultText) {
        if (blog != null && blog.isLongStatus() && blog.getContinueTag() != null) {
            return blog.getContinueTag().getTitle();
        } else {
            return defaultText;
        }
    }


    /**
     * A long post uses defaultLimit for both values; any other post takes limit as the second.
     * With defaultLimit 6 and limit 10, a long post gets (6, 6) and any other post gets (6, 10).
     */
    public static Pair2<Integer, Integer> getLineLimits(Status blog, int defaultLimit, int limit) {
        if (blog != null && blog.isLongStatus()) {
            return new Pair2(defaultLimit, defaultLimit);
        } else {
            return new Pair2(defaultLimit, limit);
        }
    }

    public static boolean isSupported() {
        return true;
    }


}
