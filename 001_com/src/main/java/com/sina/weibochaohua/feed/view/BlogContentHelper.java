/*
 * Binds a status's main text and retweet text into two lazily inflated text views inside a feed
 * item, and the disableCacheHeight flag chooses which kind of view is used. With the flag off,
 * bindItem goes through bindLayoutItem: it builds spannables, lays them out in
 * MaxLinedLayoutTextView and caches the resulting Layout objects on the status, so later binds
 * reuse them. With the flag on, bindContent rebuilds the spannables into MBlogMaxlineTextView on
 * every bind. Both paths share the static span builders, which cache the spannable on the status,
 * attach link and keyword spans, and set line limits and a read-more span for each status. The
 * flag, text size and trend mode are also read when the views are first inflated, so they should
 * be set before the first bindItem.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Preconditions;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.image.TextLayoutHelper;
import com.sina.weibochaohua.feed.span.ContinueReadSpan;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.FontSizeHelper;
import com.sina.weibochaohua.sdk.debug.DebugHelper;
import com.sina.weibochaohua.sdk.models.ContinueTag;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;
import com.sina.weibochaohua.sdk.utils.Pair2;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.LayoutTextView;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.sdk.view.text.ResizableLayout;
import com.sina.weibochaohua.sdk.view.text.keyword.KeywordRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlogContentHelper {

    /**
     * maxineTextView的最大行数
     */
    private final static int DISPLAY_MAX_LINE = 8;
    /**
     * 需要做折叠显示时展开显示的最大行数。
     */
    private final static int DISPLAY_MAX_LINE_WITH_FOLD = 7;
    /**
     * 去掉cacheHeight优化,使用MaxlineTextView
     */
    private boolean disableCacheHeight;

    public void setDisableCacheHeight(boolean disable) {
        disableCacheHeight = disable;
    }

    /**
     * Notified after every bind and, through innerResizeCallback, whenever a main content view
     * reports a resize; it may be null.
     */
    private ResizeCallback listener;

    /**
     * When above 1, this size in dip goes to the main text and one less goes to the retweet text;
     * otherwise WeiboUtils default sizes are used.
     */
    private int textSize;
    /**
     * When true and textSize is 1 or less, the TextView overload of applyTextSize leaves the main
     * text size unchanged.
     */
    private boolean inTrend2;

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public interface ResizeCallback {
        public void onResize();
    }

    public interface BlogContentDelegate {
        public Status getStatus();
        public boolean isPlaceholder(Status status);
        public void onSubContentClick();
        public void onContentClick();

        public String getGid();
        public String getSource();
        public int getFontStyle();
        public StatisticInfo4Serv getStatisticInfo();

        public int getContentMaxLines();
    }

    private Context context;
    /**
     * Computed once from the tablet layout check and used when links are re-applied to cached
     * layouts; the static builders repeat the same check on each call.
     */
    private boolean largeFont;
    /**
     * Used only when disableCacheHeight is true; both max-line views are inflated from their
     * ViewStubs on the first bindContent.
     */
    private MBlogMaxlineTextView subContentView;
    private MBlogMaxlineTextView contentView;

    /**
     * Used only when disableCacheHeight is false; both layout views are inflated from their
     * ViewStubs on the first bindLayoutItem.
     */
    private MaxLinedLayoutTextView subContentLayoutView;
    private MaxLinedLayoutTextView contentLayoutView;

    private BlogContentDelegate delegate;
    private final String readMoreText;
    private int readMoreColor;
    /**
     * A single fixed callback given to the main content views; it reads listener at call time, so
     * a later change of listener needs no update to the views.
     */
    private ResizeCallback innerResizeCallback;

    public BlogContentHelper(Context context, BlogContentDelegate delegate) {
        this.context = Preconditions.checkNotNull(context);
        this.largeFont = WeiboUtils.isTabletLayout(context);
        this.delegate = Preconditions.checkNotNull(delegate);
        innerResizeCallback = new ResizeCallback() {
            @Override
            public void onResize() {
                if(listener != null) {
                    listener.onResize();
                }
            }
        };
        readMoreText = context.getResources().getString(R.string.mblog_readmore);
        readMoreColor = TextSpanUtils.getPinkSpanColor(context);
    }

    /**
     * Line limit passed to bindLayoutText on the layout path only; the max-line path reads
     * getContentMaxLines from the delegate instead. Zero or less selects the default 8 and 7
     * limits.
     */
    private int maxLines;

    public void setMaxLines(int maxlines) {
        this.maxLines = maxlines;
    }

    public MaxLinedLayoutTextView getContentLayoutView() {
        return contentLayoutView;
    }

    public MaxLinedLayoutTextView getSubContentLayoutView() {
        return subContentLayoutView;
    }

    public MBlogMaxlineTextView getContentView() {
        return contentView;
    }

    public MBlogMaxlineTextView getSubContentView() {
        return subContentView;
    }

    /**
     * Returns without binding when the root view, the item or its status is null.
     */
    public void bindItem(View rootView, MBlogListItemView.ItemData itemData) {
        if (rootView == null || itemData == null || itemData.getStatus() == null) {
            return;
        }
        if (!disableCacheHeight) {
            bindLayoutItem(rootView, itemData);
        } else {
            bindContent(rootView, itemData.getStatus());
        }
    }

    /**
     * Acts only on the max-line path: it hides the main view when isSub is false and the retweet
     * view when isSub is true.
     */
    public void hideInactiveViews(boolean isSub) {
        if (!disableCacheHeight) {
            return;
        }
        if (contentView != null && !isSub) {
            contentView.setVisibility(View.GONE);
        }
        if (subContentView != null && isSub) {
            subContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null if blog or subTxt is null. The retweet text is read from, or built into, the
     * outer status's alternate spannable cache. Unlike buildContentSpan, a cached value here is
     * used without copying, so applyLinks works on the cached instance itself.
     */
    public static SpannableStringBuilder buildSubContentSpan(Status blog, View subTxt, Context mContext, BlogContentDelegate mDelegate) {
        SpannableStringBuilder subContentSpannble = null;

        if (blog != null && subTxt != null) {
            final boolean mIsLargeFont = WeiboUtils.isTabletLayout(mContext);

            subContentSpannble = blog.getCacheHolder().getSpannableTextAlt();
            if (subContentSpannble == null) {
                SpannableStringBuilder newSubSpannable = TextLayoutHelper.buildRetweetText(mContext, blog, mDelegate.getFontStyle(), mDelegate.getSource(), mIsLargeFont, mDelegate.getStatisticInfo());
                blog.getCacheHolder().setSpannableTextAlt(newSubSpannable);
                // The cache keeps the fresh build and the caller gets a copy of it.
                subContentSpannble = new SpannableStringBuilder(newSubSpannable);
            }

            applyLinks(subTxt, blog, subContentSpannble, mContext, mDelegate, mIsLargeFont);
        }

        return subContentSpannble;
    }

    public static SpannableStringBuilder buildContentSpan(Status blog, View txt, Context mContext, BlogContentDelegate mDelegate) {

        SpannableStringBuilder contentSpannable = null;

        if (blog != null && txt != null) {

            final boolean isLargeFont = WeiboUtils.isTabletLayout(mContext);

            contentSpannable = blog.getCacheHolder().getSpannableText();
            // Copying means the link spans and keyword markers added below never change the cached
            // spannable.
            if (contentSpannable != null) {
                contentSpannable = new SpannableStringBuilder(contentSpannable);
            }

            if (contentSpannable == null) {
                SpannableStringBuilder newContentSpannable = TextLayoutHelper.buildContentText(mContext, blog, mDelegate.getFontStyle(), mDelegate.getSource(), isLargeFont, mDelegate.getStatisticInfo());
                blog.getCacheHolder().setSpannableText(newContentSpannable);
                contentSpannable = new SpannableStringBuilder(newContentSpannable);
            }

            applyLinks(txt, blog, contentSpannable, mContext, mDelegate, isLargeFont);

            // Keyword ranges are collected only when the status has keywords: markKeywordRanges
            // fills the list, then applyKeywordRanges inserts marker characters into the copy.
            List<KeywordRange> oriKeywordRanges = new ArrayList<KeywordRange>();
            if (TextLayoutHelper.hasKeywords(blog)) {
                WeiboUtils.markKeywordRanges(mContext, contentSpannable, blog.getKeyword_struct(), oriKeywordRanges);
                applyKeywordRanges(contentSpannable, oriKeywordRanges, mContext, mDelegate);
            }
        }

        return contentSpannable;
    }

    /**
     * Does nothing when the status has no URLs. It dispatches on the view's concrete type to the
     * widget or the layout span variant, and any other view type gets no link spans.
     */
    public static void applyLinks(View txt, Status blog, Spannable contentSpannable, Context mContext, BlogContentDelegate mDelegate, final boolean mIsLargeFont) {
        if (null != txt && blog != null && contentSpannable != null && blog.getUrlList().size() > 0) {
            if (txt instanceof MBlogMaxlineTextView) {
                StatusSpanUtils.applyWidgetSpans(mContext, (MBlogMaxlineTextView) txt, contentSpannable, blog, mDelegate.getSource(), mIsLargeFont, mDelegate.getStatisticInfo());
            } else if (txt instanceof MaxLinedLayoutTextView) {
                StatusSpanUtils.applyLayoutSpans(mContext, (MaxLinedLayoutTextView) txt, contentSpannable, blog, mDelegate.getSource(), mIsLargeFont, mDelegate.getStatisticInfo());
            }
        }
    }

    /**
     * Only Spannable layout text is inspected. Each ContinueReadSpan found (at most one is
     * asserted) is rebound to the current context and delegate, because a cached Layout may still
     * carry spans bound during an earlier bind.
     */
    private static void applyClickSpans(Layout layout, Context mContext, BlogContentDelegate mDelegate) {
        CharSequence content;
        if (layout != null && (content = layout.getText()) instanceof Spannable) {
            ContinueReadSpan[] spans = ((Spannable) content).getSpans(0, content.length(), ContinueReadSpan.class);
            if (spans != null) {
                DebugHelper.assertTrue(spans.length <= 1);
                for (ContinueReadSpan span : spans) {
                    span.rebind(mContext, mDelegate);
                }
            }
        }
    }

    /**
     * Line limits and the read-more span are set before the text is replaced, and requestLayout
     * asks for a new measure afterwards. The max line count comes from the delegate's
     * getContentMaxLines.
     */
    public static void bindMaxlineText(MBlogMaxlineTextView tv, Status blog, boolean isSub, SpannableStringBuilder spannable, Context mContext, BlogContentDelegate mDelegate) {
        if (tv == null || blog == null || spannable == null) {
            return;
        }

        applyMaxLines(tv, blog, isSub, mContext, mDelegate, mDelegate.getContentMaxLines());

        tv.setTextAndReset(spannable, TextView.BufferType.SPANNABLE);
        tv.requestLayout();
        tv.setMovementMethod(LinkMovementHelper.getInstance());
        tv.setFocusable(false);
        tv.setLongClickable(false);

        tv.setDispatchToParent(true);
    }

    /**
     * text may be a cached Layout or a fresh SpannableStringBuilder. Any other type, null
     * included, leaves the content as it was, while limits and the movement method are still
     * applied. Unlike bindMaxlineText, the max line count comes from the caller.
     */
    public static void bindLayoutText(MaxLinedLayoutTextView tv, Status blog, boolean isSub, Object text, Context mContext, BlogContentDelegate mDelegate, int mContentMaxLines) {
        if (tv == null || blog == null) {
            return;
        }

        final String readMoreText = mContext.getResources().getString(R.string.mblog_readmore);

        applyMaxLines(tv, blog, isSub, mDelegate, mContentMaxLines, readMoreText, mContext);

        if (text instanceof Layout) {
            // Cached layouts get their continue-read span rebound before they are set on the view.
            applyClickSpans((Layout) text, mContext, mDelegate);
            tv.resetAndSetLayout((Layout) text);
        } else if (text instanceof SpannableStringBuilder) {
            tv.resetAndSetLayout((SpannableStringBuilder) text);
        }

        tv.setMovementMethod(LinkMovementHelper.getInstance());
        tv.setFocusable(false);
        tv.setLongClickable(false);
    }

    /**
     * The placeholder check runs only for main text, so it never suppresses the retweet read-more
     * span. Example: mContentMaxLines 0 gives cut 7 and show 8, while 5 gives cut 5 and show 5.
     */
    private static void applyMaxLines(MBlogMaxlineTextView tv, Status blog, boolean isSub, Context mContext, BlogContentDelegate mDelegate, int mContentMaxLines) {

        if (tv == null || blog == null) {
            return;
        }

        final String readMoreText = mContext.getResources().getString(R.string.mblog_readmore);
        boolean isPlaceHolderPage = false;
        if (!isSub) {
            isPlaceHolderPage = mDelegate.isPlaceholder(blog);
        }

        int maxCutLines;
        int maxShowLines;
        if (mContentMaxLines <= 0) {
            maxShowLines = DISPLAY_MAX_LINE;
            maxCutLines = DISPLAY_MAX_LINE_WITH_FOLD;
        } else {
            maxCutLines = mContentMaxLines;
            maxShowLines = mContentMaxLines;
        }

        if (TextLayoutHelper.isSupported()) {
            // With the newer text layout support, the status decides the final limits from these
            // values, and the read-more title falls back to the shared read-more string.
            Pair2<Integer, Integer> maxLines = TextLayoutHelper.getLineLimits(blog, maxCutLines, maxShowLines);
            tv.setMaxShowLines(maxLines.first, maxLines.second);
            tv.setIsLongText(blog.isLongStatus());

            tv.setReadMore((isPlaceHolderPage) ? null : buildReadMoreSpan(TextLayoutHelper.getTitleOrDefault(blog, readMoreText), blog, isSub, mContext, mDelegate));
        } else {//old styles
            // Old style: long statuses use the cut limit for both values and take the title from
            // the continue tag. With 0 max lines this passes (7, 7), against (7, 8) for a normal
            // status.
            if (blog.isLongStatus()) {//长微博
                tv.setMaxShowLines(maxCutLines, maxCutLines);
                tv.setIsLongText(true);

                tv.setReadMore((isPlaceHolderPage) ? null : buildReadMoreSpan(blog.getContinueTag().getTitle(), blog, isSub, mContext, mDelegate));
            } else {//正常微博
                tv.setMaxShowLines(maxCutLines, maxShowLines);
                tv.setIsLongText(false);

                tv.setReadMore((isPlaceHolderPage) ? null : buildReadMoreSpan(readMoreText, blog, isSub, mContext, mDelegate));
            }
        }
    }

    /**
     * Applies the same limit and read-more rules as the max-line overload to the layout view,
     * using the read-more string passed in by the caller.
     */
    private static void applyMaxLines(MaxLinedLayoutTextView tv, Status blog, boolean isSub, BlogContentDelegate mDelegate, int mContentMaxLines, String readmoreText, Context mContext) {

        if (tv == null || blog == null) {
            return;
        }

        boolean isPlaceHolderPage = false;
        if (!isSub) {
            isPlaceHolderPage = mDelegate.isPlaceholder(blog);
        }

        int maxCutLines;
        int maxShowLines;
        if (mContentMaxLines <= 0) {
            maxShowLines = DISPLAY_MAX_LINE;
            maxCutLines = DISPLAY_MAX_LINE_WITH_FOLD;
        } else {
            maxCutLines = mContentMaxLines;
            maxShowLines = mContentMaxLines;
        }

        if (TextLayoutHelper.isSupported()) {
            Pair2<Integer, Integer> maxLines = TextLayoutHelper.getLineLimits(blog, maxCutLines, maxShowLines);
            tv.setMaxShowLines(maxLines.first, maxLines.second);
            tv.setIsLongText(blog.isLongStatus());

            tv.setReadMore((isPlaceHolderPage) ? null : buildReadMoreSpan(TextLayoutHelper.getTitleOrDefault(blog, readmoreText), blog, isSub, mContext, mDelegate));
        } else {//old styles
            if (blog.isLongStatus()) {//长微博
                tv.setMaxShowLines(maxCutLines, maxCutLines);
                tv.setIsLongText(true);

                tv.setReadMore((isPlaceHolderPage) ? null : buildReadMoreSpan(blog.getContinueTag().getTitle(), blog, isSub, mContext, mDelegate));
            } else {//正常微博
                tv.setMaxShowLines(maxCutLines, maxShowLines);
                tv.setIsLongText(false);

                tv.setReadMore((isPlaceHolderPage) ? null : buildReadMoreSpan(readmoreText, blog, isSub, mContext, mDelegate));
            }
        }

    }

    public void setInTrend(boolean inTrend) {
        inTrend2 = inTrend;
    }

    /**
     * Rebuilds the spans on every call and caches no Layout. Only the main view gets the resize
     * callback. The retweet section shows only for a retweeted status with a non-empty retweet
     * reason; otherwise the alternate spannable cache is cleared and the section is hidden.
     */
    private void bindContent(final View rootView, Status blog) {
        if (rootView == null || blog == null) {
            return;
        }
        // inflate the text views lazily
        if (subContentView == null) {
            ViewStub subContentStub = (ViewStub) rootView.findViewById(R.id.tvItemSubContent);
            subContentStub.setLayoutResource(R.layout.blog_item_maxline_text);
            subContentView = (MBlogMaxlineTextView) subContentStub.inflate();
            subContentView.setDisableCacheHeight(disableCacheHeight);
        }

        if (contentView == null) {
            ViewStub contentStub = (ViewStub) rootView.findViewById(R.id.tvItemContent);
            contentStub.setLayoutResource(R.layout.blog_item_maxline_text);
            contentView = (MBlogMaxlineTextView) contentStub.inflate();
            contentView.setDisableCacheHeight(disableCacheHeight);
            contentView.setResizeCallback(innerResizeCallback);
        }

        applyTextSize(contentView, false, textSize, inTrend2);
        applyTextSize(subContentView, true, textSize, inTrend2);

        if (listener != null) {
            listener.onResize();
        }

        TextSpanUtils.initLinkColor(context);
        View subLayout = rootView.findViewById(R.id.subLayout);
        if (blog.isRetweetedBlog() && !TextUtils.isEmpty(blog.getRetweetReason())) {
            // The span text comes from the outer status's retweet cache, while the line limits and
            // read-more span are computed from the retweeted status.
            bindMaxlineText(subContentView, blog.getRetweeted_status(), true, buildSubContentSpan(blog, subContentView, context, delegate), context, delegate);
            subLayout.setVisibility(View.VISIBLE);
        } else {
            blog.getCacheHolder().setSpannableTextAlt((SpannableStringBuilder) null);
            subLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(blog.getText(true))) {
            bindMaxlineText(contentView, blog, false, buildContentSpan(blog, contentView, context, delegate), context, delegate);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * The colour is taken from the application context, not from mContext. The newer style hands
     * the work to TextLayoutHelper; the old style colours the whole title and makes all of it
     * clickable.
     */
    private static SpannableStringBuilder buildReadMoreSpan(String title, final Status blog, boolean isSub, final Context mContext, final BlogContentDelegate mDelegate) {

        final int readMoreTextColor = TextSpanUtils.getPinkSpanColor(CommonUtils.getAppContext());

        SpannableStringBuilder span = null;
        if (TextLayoutHelper.isSupported()) {

            span = TextLayoutHelper.buildTitleSpan(mContext, title, readMoreTextColor, isSub, mDelegate);

        } else {//old style
            span = new SpannableStringBuilder(title);
            span.setSpan(new ForegroundColorSpan(readMoreTextColor), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ContextClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (blog.isLongStatus()) {
                        openContinueScheme(blog, mContext, mDelegate);

                        blog.getContinueTag();
                    } else {
                        if (isSub) {
                            mDelegate.onSubContentClick();
                        } else {
                            mDelegate.onContentClick();
                        }
                    }
                }
            }, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Views are inflated once, but margins, text sizes and the listener notification are redone on
     * every bind. Cached layouts are dropped when their font size no longer matches. Each section
     * then either builds and caches a new Layout or reuses the cached one.
     */
    private void bindLayoutItem(final View rootView, MBlogListItemView.ItemData itemData) {
        if (rootView == null || itemData == null || itemData.getStatus() == null) {
            return;
        }

        final Status blog = itemData.getStatus();

        if (subContentLayoutView == null) {
            ViewStub subContentStub = (ViewStub) rootView.findViewById(R.id.tvItemSubContent);
            subContentStub.setLayoutResource(R.layout.blog_item_maxline_layouttext);
            subContentLayoutView = (MaxLinedLayoutTextView) subContentStub.inflate();
            subContentLayoutView.setTextColor(ThemeManager.getInstance(CommonUtils.getAppContext()).getColor(R.color.main_content_retweet_text_color));
            subContentLayoutView.setDisableCacheHeight(disableCacheHeight);
            applyTextSize(subContentLayoutView, true, textSize, inTrend2);
        }

        if (contentLayoutView == null) {
            ViewStub contentStub = (ViewStub) rootView.findViewById(R.id.tvItemContent);
            contentStub.setLayoutResource(R.layout.blog_item_maxline_layouttext);
            contentLayoutView = (MaxLinedLayoutTextView) contentStub.inflate();
            contentLayoutView.setResizeCallback(innerResizeCallback);
            contentLayoutView.setTextColor(ThemeManager.getInstance(CommonUtils.getAppContext()).getColor(R.color.main_content_text_color));
            contentLayoutView.setDisableCacheHeight(disableCacheHeight);
            applyTextSize(contentLayoutView, false, textSize, inTrend2);
        }

        ViewMarginUtils.setMarginLR(subContentLayoutView, itemData.getSubMarginLR());
        ViewMarginUtils.setMarginLR(contentLayoutView, itemData.getMarginLR());

        if (listener != null) {
            listener.onResize();
        }

        TextSpanUtils.initLinkColor(context);
        applyTextSize(contentLayoutView, false, textSize, inTrend2);
        applyTextSize(subContentLayoutView, true, textSize, inTrend2);
        // When the main cached layout's text size differs, both cached layouts are cleared, which
        // forces both sections to rebuild below.
        Layout cachedLayout = blog.getCacheHolder().getLayout();
        if (isFontSizeChanged(cachedLayout)) {
            blog.getCacheHolder().setLayout((Layout) null);
            blog.getCacheHolder().setAltLayout((Layout) null);
        }
        View subLayout = rootView.findViewById(R.id.subLayout);
        if (blog.isRetweetedBlog() && !TextUtils.isEmpty(blog.getRetweetReason())) {
            // bind source text
            Layout subContentLayout = blog.getCacheHolder().getAltLayout();
            if (subContentLayout == null) {
                // The first bind builds the span, and the view's resulting Layout is stored as the
                // alternate layout only when the view produced one.
                bindLayoutText(subContentLayoutView, blog.getRetweeted_status(), true, buildSubContentSpan(blog, subContentLayoutView, context, delegate), context, delegate, maxLines);
                if (subContentLayoutView.getLayout() != null) {
                    blog.getCacheHolder().setAltLayout(subContentLayoutView.getLayout());
                }
            } else {
                // apply links to our new View
                CharSequence content;
                // Links are re-applied to the cached layout's text with this view as the target
                // before it is bound.
                if (subContentLayout != null && (content = subContentLayout.getText()) instanceof Spannable) {
                    applyLinks(subContentLayoutView, blog, (Spannable) content, context, delegate, largeFont);
                }
                bindLayoutText(subContentLayoutView, blog.getRetweeted_status(), true, subContentLayout, context, delegate, maxLines);
            }
            subLayout.setVisibility(View.VISIBLE);
        } else {
            // With no retweet section, only the alternate spannable is cleared; the cached
            // alternate layout stays as it is.
            blog.getCacheHolder().setSpannableTextAlt((SpannableStringBuilder) null);
            subLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(blog.getText(true))) {
            Layout contentLayout = blog.getCacheHolder().getLayout();
            if (contentLayout == null) {
                // The first bind builds the main span and caches the view's Layout on the status
                // if one was produced; later binds take the branch below.
                bindLayoutText(contentLayoutView, blog, false, buildContentSpan(blog, contentLayoutView, context, delegate), context, delegate, maxLines);
                if (contentLayoutView.getLayout() != null) {
                    blog.getCacheHolder().setLayout(contentLayoutView.getLayout());
                }
            } else {
                CharSequence content;
                if (contentLayout != null && (content = contentLayout.getText()) instanceof Spannable) {
                    applyLinks(contentLayoutView, blog, (Spannable) content, context, delegate, largeFont);
                }
                bindLayoutText(contentLayoutView, blog, false, contentLayout, context, delegate, maxLines);
            }
            contentLayoutView.setVisibility(View.VISIBLE);
        } else {
            contentLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a ResizableLayout can report a change, so null or any other layout gives false. The
     * result is true when its text size differs from FontSizeHelper's small font size, and
     * Float.compare requires exact equality.
     */
    public static boolean isFontSizeChanged(Layout layout) {
        boolean result = false;
        if (layout instanceof ResizableLayout) {
            float textsize = ((ResizableLayout) layout).getTextSize();
            if (Float.compare(textsize, FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext())) != 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Does nothing when the continue tag's scheme is empty. The bundle carries the status as
     * KEY_MBLOG, and the delegate's gid as gid_extra only when the gid is non-null.
     */
    private static void openContinueScheme(Status blog, final Context mContext, final BlogContentDelegate mDelegate) {
        ContinueTag continueTag = blog.getContinueTag();
        if (!TextUtils.isEmpty(continueTag.getScheme())) {
            Bundle bundle = new Bundle();
            if (null != mDelegate.getGid()) {
                bundle.putString("gid_extra", mDelegate.getGid());
            }
            bundle.putSerializable("KEY_MBLOG", blog);

            SchemeHelper.openSchemeWithBundle(mContext, continueTag.getScheme(), bundle);
        }
    }

    /**
     * Sorts the ranges by start and inserts the markers; the ranges themselves are updated in
     * place to the shifted positions.
     */
    private static void applyKeywordRanges(SpannableStringBuilder str, List<KeywordRange> rangeList, final Context mContext, final BlogContentDelegate mDelegate) {
        if (str != null) {
            sortRanges(rangeList);
            insertMarkers(str, rangeList);

            for (KeywordRange range : rangeList) {
            }
        }
    }

    /**
     * Orders by start only; Collections.sort is stable, so ranges with equal starts keep their
     * list order.
     */
    private static void sortRanges(List<KeywordRange> rangeList) {
        Collections.sort(rangeList, new Comparator() {
            public int compare(Object o1, Object o2) {
                KeywordRange range1 = (KeywordRange) o1;
                KeywordRange range2 = (KeywordRange) o2;

                return compareRange(range1, range2);
            }

            public int compareRange(KeywordRange range1, KeywordRange range2) {
                return range1.start < range2.start ? -1 : range1.start > range2.start ? 1 : 0;
            }
        });
    }

    /**
     * Inserts a marker character before and/or after each range, shifting later ranges by the
     * number of markers inserted so far; the ranges must already be sorted by start. Example:
     * [2,5) marking both ends and [10,12) marking the start. The first gets markers at 2 and 6 and
     * ends at 7; ins is now 2, so the second becomes 12 to 14, gets a marker at 12 and ends at 15.
     */
    private static void insertMarkers(SpannableStringBuilder str, List<KeywordRange> rangeList) {
        int ins = 0;
        for (KeywordRange range : rangeList) {
            range.start += ins;
            range.end += ins;
            if (range.markStart) {
                str.insert(range.start, "\uffee");//半角
                ins++;
                // The end moves with the start marker so that it still points past the keyword.
                range.end++;
            }
            if (range.markEnd) {
                str.insert(range.end, "\uffee");//半角
                ins++;
                range.end++;
            }
        }
    }

    /**
     * Returns the main content view of the active path; it is null until the first bind inflates
     * it.
     */
    public View getVisibleView() {
        return !disableCacheHeight ? contentLayoutView : contentView;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP. Example: size 16 sets the main text to 16 and the sub
     * text to 15 dip. Size 0 or 1 falls back to the WeiboUtils defaults, which are skipped for
     * main text in trend mode.
     */
    public static void applyTextSize(TextView tv, boolean isSub, int mImmutableTextSize, boolean inTrend) {
        if (tv != null) {
            if (mImmutableTextSize > 1) {
                tv.setTextSize(1, isSub ? (mImmutableTextSize - 1) : mImmutableTextSize);
            } else {
                if (isSub) {
                    WeiboUtils.applySubContentTextSize(tv);
                } else {
                    if (!inTrend) {
                        WeiboUtils.applyDefaultTextSize(tv);
                    }
                }
            }
        }
    }

    /**
     * Same rule for layout views, except that inTrend is ignored: when the size is 1 or less, main
     * text always gets the default.
     */
    public static void applyTextSize(LayoutTextView tv, boolean isSub, int mImmutableTextSize, boolean inTrend) {
        if (tv != null) {
            if (mImmutableTextSize > 1) {
                tv.setTextSize(1, isSub ? (mImmutableTextSize - 1) : mImmutableTextSize);
            } else {
                if (isSub) {
                    WeiboUtils.applySubContentTextSizeLayout(tv);
                } else {
                    WeiboUtils.applyDefaultTextSizeLayout(tv);
                }
            }
        }
    }

}
