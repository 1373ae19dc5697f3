/*
 * Turns post text into styled, clickable Android text. parseSpans walks a Spannable one char at a
 * time through a small state machine held in a ParseState. Along the way it marks @mentions,
 * #topics#, $...$ ranges, http(s) links, [name] emotions and emoji with span objects, and uses a
 * static stack to return to a topic or dollar range once a bracket inside it closes.
 * applyTopicAndEmotionSpans runs a reduced form of the same machine for brackets and emoji only.
 * buildCardTextFull is a separate path that swaps URLs in a source string for short card labels
 * carrying an icon ImageSpan and a CardLinkSpan. The stack, the link color, the default card
 * title, pendingType and a small drawable cache are static and shared by every call.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.wcff.spannableparse.emotion.Emotion;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.FontSizeHelper;
import com.sina.weibochaohua.sdk.models.ImageSize;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.MblogTopic;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.spans.CardLinkSpan;
import com.sina.weibochaohua.sdk.spans.NicknameLinkSpan;
import com.sina.weibochaohua.sdk.spans.NoOpLinkSpan;
import com.sina.weibochaohua.sdk.spans.TopicLinkSpan;
import com.sina.weibochaohua.sdk.view.LayoutTextView;
import com.sina.weibochaohua.sdk.view.TitleIconSpan;
import com.sina.weibochaohua.sdk.view.span.CardImageSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;

/**
 * All members are static; the class holds no per-instance state.
 */
public class StatusSpanUtils {

    /**
     * Link color for URL and dollar-mention spans; -1 means not loaded yet, and each parse entry
     * point fills it from TextSpanUtils on first use.
     */
    private static int linkColor = -1;
    /**
     * Single-char symbols that classifyChar treats as emoji; they must stay in ascending order
     * because classifyChar finds them with Arrays.binarySearch.
     */
    private static final char[] emojiSymbols = new char[] {'\u2600', '\u2601', '\u2614',
            '\u2615', '\u26a1', '\u26bd', '\u270a', '\u270c', '\u2764'};

    /**
     * Drawables keyed by resource id for loadThemeDrawable; callers share each cached instance, so
     * bounds that applyCardIconSpan sets on a cached icon apply to every span holding it.
     */
    private static final Map<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();

    private static List<MblogCard> cardList;
    /**
     * Passed to every NicknameLinkSpan; parseSpans sets it back to 0 when it finishes.
     */
    private static int pendingType;
    /**
     * Default card title, loaded once by getCardTitle from the first non-null Context and reused
     * afterwards.
     */
    private static String defaultCardTitle;

    /**
     * Saved states for a bracket opened inside a topic (5) or dollar (9) range; parseBracketState
     * pops them to resume the outer range. Cleared at the start of each parse and, being static,
     * shared by all calls.
     */
    private static final Stack<ParseState> stateStack = new Stack<ParseState>();

    /**
     * Parses with no topic, post, card or statistic data, so topic spans get an empty schema and
     * any closed link gets the default title-icon span; -1 selects the default emotion size.
     */
    public static void applySpans(Context ctx, Spannable str) {
        applySpansWithHeight(ctx, str, null, null, null,null, -1);
    }

    public static void applySpansWithCards(Context ctx, Spannable spanne, List<MblogTopic> topicList, Status mBlog, List<MblogCard> urls,StatisticInfo4Serv statisticInfo) {
        applySpansWithHeight(ctx, spanne, topicList, mBlog, urls,statisticInfo, -1);
    }
    /**
     * Same as applySpansWithCards without a card list, so link text is checked against
     * mBlog.getUrlList() when mBlog is non-null.
     */
    public static void applySpansWithTopics(Context ctx, Spannable spanne, List<MblogTopic> topicList, Status mBlog,StatisticInfo4Serv statisticInfo) {
        applySpansWithHeight(ctx, spanne, topicList, mBlog, null,statisticInfo, -1);
    }

    /**
     * The entry points above all end here, and on this path dollar ranges are always disabled.
     */
    public static void applySpansWithHeight(Context ctx, Spannable spanne, List<MblogTopic> topicList, Status mBlog, List<MblogCard> urls,StatisticInfo4Serv statisticInfo, int emotionHeight) {
         parseSpans(ctx, spanne, topicList, mBlog,urls, statisticInfo,emotionHeight, false);
    }

    /**
     * Single left-to-right pass: each char goes to the handler for the current data.state, which
     * may add spans and switch state. The plain, URL-body and URL-end handlers return an adjusted
     * index so the loop can skip the rest of an http prefix or the second half of a surrogate
     * pair. When isDollerEnable is false, '$' in plain text gets no special handling.
     */
    public static void parseSpans(Context ctx, Spannable spanne, List<MblogTopic> topicList, Status mBlog, List<MblogCard> urls,StatisticInfo4Serv statisticInfo, int emotionHeight,boolean isDollerEnable) {
        TextSpanUtils.initLinkColor(ctx);
        if (linkColor == -1) {
            linkColor = TextSpanUtils.getPinkSpanColor(CommonUtils.getAppContext());
        }

        // Drops stack entries left by an earlier parse that ended while still inside a bracket.
        if (stateStack.size() != 0) {
            stateStack.clear();
        }
        // Every parse starts in plain state (1) with start -1.
        ParseState data = new ParseState();

        int len = spanne.length();

        // len is read once; handlers only add spans and never change the text length.
        for (int i = 0; i < len; i++){

            char ch = spanne.charAt(i);

            switch (data.state) {
                case 1:
                    // The returned index replaces i so a skipped http prefix or surrogate half is
                    // not scanned again.
                    i = parsePlainState(ctx, spanne, data, i, ch, emotionHeight, isDollerEnable);
                    break;
                case 4:
                    parseMentionState(ctx, spanne, mBlog,statisticInfo, data, i, ch, emotionHeight, isDollerEnable);
                    break;
                case 5:
                    parseTopicState(ctx, spanne, topicList, mBlog, statisticInfo,data, i, ch, emotionHeight, isDollerEnable);
                    break;
                case 6:
                    i = parseUrlBodyState(ctx, spanne, data, i, ch, emotionHeight, isDollerEnable);
                    break;
                case 7:
                    i = parseUrlEndState(ctx, spanne, mBlog, urls,statisticInfo,data, i, ch, emotionHeight, isDollerEnable);
                    break;
                case 8:
                    parseBracketState(ctx, spanne, topicList, mBlog, statisticInfo,data, i, ch, emotionHeight, isDollerEnable);
                    break;
                case 9:
                    parseDollarState(ctx, spanne, data, i, ch, emotionHeight);
                    break;
            }
        }

        // Text may end while a mention or URL is still open; it is closed here with the text end
        // as the span end.
        if (data.state == 4) {
            // A lone '@' as the last char gets no span: for "hi @" start is 3 and length is 4.
            if (data.start != spanne.length() - 1) {
                data.end = spanne.length();
                spanne.setSpan(new NicknameLinkSpan(ctx, spanne.subSequence(data.start + 1, data.end).toString(), mBlog,statisticInfo, pendingType), data.start, data.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (data.state == 7) {
            if (data.start != spanne.length() - 10) {
                data.end = spanne.length();
                applyLinkCardSpan(ctx, spanne, mBlog, urls,statisticInfo,data.start, data.end);
            }
        }

        // Reset so the next parse starts with type 0.
        pendingType = 0;
    }

    /**
     * Only states 1 and 8 have cases here; plain text is scanned just for '[' and emoji, dollar
     * handling is off, and pendingType is left unchanged.
     */
    public static void applyTopicAndEmotionSpans(Context ctx, Spannable spanne, List<MblogTopic> topicList, Status mBlog, List<MblogCard> urls,StatisticInfo4Serv statisticInfo, int emotionHeight) {
        TextSpanUtils.initLinkColor(ctx);

        if (linkColor == -1) {
            linkColor = TextSpanUtils.getPinkSpanColor(CommonUtils.getAppContext());
        }

        if (stateStack.size() != 0) {
            stateStack.clear();
        }
        ParseState data = new ParseState();
        int len = spanne.length();
        for (int i = 0; i < len; i++) {
            char ch = spanne.charAt(i);
            switch (data.state) {
                case 1:
                    i = parseBracketStartState(ctx, spanne, data, i, ch, emotionHeight);
                    break;
                case 8:
                    parseBracketState(ctx, spanne, topicList, mBlog,statisticInfo, data, i, ch, emotionHeight, false);
                    break;
            }
        }
    }

    /**
     * Card spans built here carry no post, source type or statistics.
     */
    public static SpannableStringBuilder buildCardText(Context context, TextView widget,
            List<MblogCard> cards, String source) {
        return buildCardTextWithMblog(context, widget, cards, source, null, null, null);
    }

     public static SpannableStringBuilder buildCardTextWithMblog(Context context, TextView widget,
             List<MblogCard> cards, String source,Status mblog,String sourceType,StatisticInfo4Serv statisInfo) {
         return buildCardTextFull(context, widget, cards, source, mblog,sourceType,false,statisInfo);
}

    /**
     * Card URLs are replaced first, each at every occurrence, then any URL still matched by
     * WeiboUtils.getUrlPattern() becomes a generic web card. The result usually differs in length
     * from source, so offsets in source do not carry over to it.
     */
    public static SpannableStringBuilder buildCardTextFull(Context context, TextView widget,
            List<MblogCard> cards, String source, Status mblog,String sourceType, boolean isLargeFont,StatisticInfo4Serv statisInfo) {
        // Null or empty source gives an empty builder, in which the URL pass below finds nothing.
        if (TextUtils.isEmpty(source)) {
            source = "";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // Plain-text mirror of builder used for indexOf; replaceCardUrl edits both at the same
        // offsets so they stay aligned.
        StringBuffer buffer = new StringBuffer(source);

        if (cards != null && cards.size() > 0) {
            for (MblogCard card : cards) {
                replaceCardUrl(context, widget, card, buffer, builder, mblog,sourceType, isLargeFont,statisInfo);
            }
        }

        // When cards is non-null, the generic cards made here are appended to the caller's list.
        replaceUrlsWithCards(context, widget, builder, mblog, sourceType,statisInfo,isLargeFont,cards);

        return builder;
    }


    /**
     * Matches are collected first and replaced afterwards, because editing builder while the
     * Matcher scans it would shift the positions it reports.
     */
    private static void replaceUrlsWithCards(Context context, View mView,
                                             SpannableStringBuilder builder, Status mblog, String key,StatisticInfo4Serv statisticInfo,boolean isLargeFont, List<MblogCard> cards) {

        List<ParseState> list = new ArrayList<>();
        if (cards == null) {
            cards = new ArrayList<>();
        }
        Matcher matcher = WeiboUtils.getUrlPattern().matcher(builder);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ParseState sd = new ParseState();
            sd.start = start;
            sd.end = end;
            list.add(sd);
        }
        // One label for every generic card: the default marker, the default title cut to the word
        // limit, and a trailing space.
        String defWebCard = buildCardDisplayText(context,null);
        Drawable icon = loadThemeDrawable(ThemeManager.getInstance((context)),
                R.drawable.timeline_card_small_web);
        // offset is how far later matches have moved left from earlier replacements. With an
        // 8-char label and URLs at [5,25) and [30,50), the first replacement adds 12 to offset, so
        // the second is read at [18,38).
        int offset = 0;
        for (ParseState sd : list) {
            sd.start = sd.start - offset;
            sd.end = sd.end - offset;
            // Read before replace, which overwrites this range.
            CharSequence url = builder.subSequence(sd.start, sd.end);
            offset = offset + sd.end - sd.start - defWebCard.length();
            builder.replace(sd.start, sd.end, defWebCard);
            if (sd.end > sd.start) {
                // A generic card carries only the matched URL and the default title.
                MblogCard card = new MblogCard();
                card.setShort_url(url.toString());
                card.setUrl_title(getCardTitle(context));
                cards.add(card);
                // Icon image over the marker at sd.start, then a click span over the whole label;
                // the same cached icon instance serves every match.
                applyCardIconSpan(context, mView, builder, sd.start, icon, null,isLargeFont);
                applyCardSpan(context,builder,sd.start,sd.start + defWebCard.length(),card,mblog,key,statisticInfo);
            }
        }
    }

    /**
     * Replaces every occurrence of the card's short URL in both buffer and target with a freshly
     * built label; a null card, null buffer or empty short URL leaves both unchanged.
     */
    private static void replaceCardUrl(Context context, TextView widget, MblogCard card,
            StringBuffer buffer, SpannableStringBuilder target, Status mblog,String sourceType, boolean isLargeFont,StatisticInfo4Serv statisInfo) {
        if (card == null || buffer == null) {
            return;
        }

        String url = card.getShort_url();

        if (!TextUtils.isEmpty(url)) {
            int start = buffer.indexOf(url);

            // end is recomputed from the new start on each pass; the loop stops once indexOf
            // returns -1.
            for (int end = start + url.length(); start > -1; end = start + url.length()) {
                SpannableStringBuilder cardText = buildCardSpanText(context, widget, card, url,
                        mblog, sourceType,isLargeFont,statisInfo);

                // Both receive the same edit at the same range so later indexOf positions in
                // buffer stay valid for target.
                buffer.replace(start, end, cardText.toString());
                target.replace(start, end, cardText);
                // The search resumes after the inserted label, so a label containing the URL text
                // is not matched again; a URL at 10 replaced by a 7-char label resumes at 17.
                start = buffer.indexOf(url, cardText.length() + start);
            }
        }
    }

    /**
     * Returns the label for one card: the URL plus a space for a null card, cardUrl unchanged when
     * no short URL is available, otherwise a title label with an optional icon span and a
     * CardLinkSpan.
     */
    private static SpannableStringBuilder buildCardSpanText(Context context, TextView widget,
            MblogCard card, String cardUrl, Status mblog,String sourceType, boolean isLargeFont,StatisticInfo4Serv statisInfo) {
        ThemeManager mTheme = ThemeManager.getInstance(context);
        SpannableStringBuilder msb = null;

        if (card == null) {
            msb = new SpannableStringBuilder(cardUrl + " ");
        } else {
            String url = card.getShort_url();

            // cardUrl that already starts with the default marker stands in for the card's short
            // URL in the steps below.
            if (startsWithCardMarker(cardUrl, 0)) {
                url = cardUrl;
            }

            if (TextUtils.isEmpty(url)) {
                msb = new SpannableStringBuilder(cardUrl);
            } else {
                boolean needIcon = false;
                String title = card.getUrl_title();

                // An empty title is filled with the default and written back to the card, so later
                // uses of the card see it too.
                if (TextUtils.isEmpty(title)) {
                    title = getCardTitle(context);
                    card.setUrl_title(title);
                }

                // Cards with an icon get the marker-prefixed, length-limited label; others get the
                // plain full title.
                needIcon = needsCardIcon(card);

                String derc;
                if (needIcon) {
                    derc = buildCardDisplayText(context, card);
                } else {
                    derc = buildCardPlaceholderText(context, card);
                }

                msb = new SpannableStringBuilder(derc);

                if (needIcon) {
                    Pair2<Drawable, String> cardIcon = resolveCardIcon(context, card, url);
                    Drawable icon = cardIcon.first;
                    String loadUrl = cardIcon.second;

                    // A null icon, as loadThemeDrawable returns for a null theme, leaves the label
                    // without an image span.
                    if (icon != null) {
                        applyCardIconSpan(context, widget, msb, 0, icon, loadUrl, isLargeFont);
                    }
                }
                // The click span covers the whole label, marker included.
                applyCardSpan(context,msb,0,msb.length(),card,mblog,sourceType,statisInfo);
            }
        }
        return msb;
    }

    private static Pair2<Drawable, String> resolveCardIcon(Context context, MblogCard card, String url) {
        Pair2<Drawable, String> result = null;
        // A null card yields a pair of nulls.
        if (card == null) {
            result = new Pair2<Drawable, String>(null, null);
        } else {
            if (url == null) {
                url = "";
            }

            Drawable drawable = null;
            String iconUrl = null;
            boolean needLoad = false;

            ThemeManager mTheme = ThemeManager.getInstance(context);

            if (url.startsWith("$\ufffc")) {
                drawable = loadThemeDrawable(mTheme, R.drawable.timeline_card_small_article);
            } else {
                iconUrl = resolveCardIconUrl(context, card.getUrl_type_pic());

                if (!TextUtils.isEmpty(iconUrl)) {
                    drawable = loadThemeDrawable(mTheme, R.drawable.transparent);
                    needLoad = true;
                } else {
                    int resid = card.getIconResId();

                    if (resid > 0) {
                        // A positive resource id is loaded straight from the theme, not through
                        // drawableCache.
                        drawable = mTheme.getDrawable(resid);
                    } else {
                        drawable = loadThemeDrawable(mTheme, R.drawable.timeline_card_small_web);
                    }
                }
            }

            // The resolved URL is kept only when the placeholder path was taken.
            if (!needLoad) {
                iconUrl = null;
            }
            result = new Pair2<Drawable, String>(drawable, iconUrl);
        }
        return result;
    }

    /**
     * Label for cards without an icon: the whole title, or a single space when empty, followed by
     * a space, with no marker and no length limit.
     */
    private static String buildCardPlaceholderText(Context context, MblogCard card) {
        StringBuffer buffer = new StringBuffer();
        String title = "";

        if (card == null) {
            title = getCardTitle(context);
        } else {
            String url = card.getShort_url();
            title = card.getUrl_title();
        }

        if (TextUtils.isEmpty(title)) {
            title = " ";
        }

        int index;
        for (index = 0; index < title.length(); ++index) {
            char ch = (char) title.codePointAt(index);
        }

        buffer.append(title.subSequence(0, index));
        buffer.append(" ");
        return buffer.toString();
    }

    public static String buildCardDisplayText(Context context, MblogCard card) {
        String url = null;
        StringBuffer buffer = new StringBuffer();
        String title = "";

        if (card == null) {
            title = getCardTitle(context);
        } else {
            url = card.getShort_url();
            title = card.getUrl_title();
        }

        if (url != null && url.startsWith("$\ufffc")) {
            buffer.append("$\ufffc");
        } else if (url != null && url.startsWith("\ufffd")) {
            buffer.append("\ufffd");
        } else {
            buffer.append("\ufffc");
        }

        if (TextUtils.isEmpty(title)) {
            title = " ";
        }

        int total = 0;
        int index;

        // The limit comes from the stored preference; a missing or non-positive value falls back
        // to 21.
        int mLinkCardWordLimit = KeyValueStore.getDefaultPreferences(context).getInt(
                "key_link_card_word_limit", -1);

        if (mLinkCardWordLimit <= 0) {
            mLinkCardWordLimit = 21;
        }

        int limit = mLinkCardWordLimit;

        // Chars above 255 count 2 units, others 1, and the loop stops once ceil(units/2) exceeds
        // the limit. With limit 21 a long ASCII title stops at index 42 (43 units), keeping 42
        // chars; a long CJK title stops at index 21 (44 units), keeping 21 chars.
        for (index = 0; index < title.length(); ++index) {
            char ch = (char) title.codePointAt(index);
            total += ((ch > 255) ? 2 : 1);
            if ((int) Math.ceil(total / 2.0) > limit) {
                break;
            }
        }

        buffer.append(title.subSequence(0, index));

        // The ellipsis is added only when the loop broke early.
        if (index < title.length()) {
           buffer.append("...");
        }

        buffer.append(" ");
        return buffer.toString();
    }

    /**
     * True when target holds the one-char marker at start; the length check keeps subSequence in
     * range near the end of target.
     */
    private static boolean startsWithCardMarker(CharSequence target, int start) {
        int l = target.length() - start;
        int cl = "\ufffc".length();

        if (cl <= l && "\ufffc".equals(target.subSequence(start, cl + start).toString())) {
            return true;
        }
        return false;
    }

    private static boolean startsWithThemeCardMarker(CharSequence target, int start) {
        int l = target.length() - start;
        int cl = "$\ufffc".length();

        if (cl <= l && "$\ufffc".equals(target.subSequence(start, cl + start).toString())) {
            return true;
        }
        return false;
    }

    private static boolean startsWithSmallCardMarker(CharSequence target, int start) {
        int l = target.length() - start;
        int cl = "\ufffd".length();

        if (cl <= l && "\ufffd".equals(target.subSequence(start, cl + start).toString())) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null or empty input and a non-null string otherwise, which
     * resolveCardIcon takes as a remote icon to load.
     */
    private static String resolveCardIconUrl(Context context, String oriUrl) {
        String from = null;
        String to = null;
        String re = null;
        if (TextUtils.isEmpty(oriUrl)) {
            re = null;
        } else {
            ThemeManager mTheme = ThemeManager.getInstance(context);

            from = ".png";
            to = ".png";
            re = oriUrl.replace(from, to);
        }
        return re;
    }


    /**
     * Adds a CardLinkSpan over [start,end); its title text runs from start to the end of target,
     * which goes past end when target holds more than this card. An empty target is ignored.
     */
    private static void applyCardSpan(Context context, Spannable target, int start, int end, MblogCard card,Status mblog, String sourceType,StatisticInfo4Serv statisInfo) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        String title = target.subSequence(start,target.length()).toString();
        CardLinkSpan cardSpan = new CardLinkSpan(context, title, card,mblog,sourceType,statisInfo);
        target.setSpan(cardSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void applyCardIconSpan(Context context, View widget, Spannable target,
            int start, Drawable icon, String iconUrl, boolean isLargeFont) {
        {
            String marker = "\ufffc";

            if (startsWithCardMarker(target, start)) {
                marker = "\ufffc";
            } else if (startsWithThemeCardMarker(target, start)) {
                marker = "$\ufffc";
            } else if (startsWithSmallCardMarker(target, start)) {
                marker = "\ufffd";
            }

            int iconStart = start;
            int iconEnd = iconStart + marker.length();

            Pair<Integer, Integer> imgSize = getCardIconSize(context, isLargeFont);
            int iconWidth = imgSize.first;
            int iconHeight = imgSize.second;
            int dp1 = DensityUtils.dipToPx(1);
            // Bounds begin 1dp from the left edge; when icon came from drawableCache these bounds
            // also apply to its other users.
            icon.setBounds(dp1, 0, iconWidth + dp1, iconHeight);
            CardImageSpan imageSpan = new CardImageSpan(widget, icon, iconUrl, new ImageSize(iconWidth,
                    iconHeight));
            target.setSpan(imageSpan, iconStart, iconEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns width and height in pixels from theme dimensions; with isLargeFont both are read
     * from the large-font width dimension.
     */
    public static Pair<Integer, Integer> getCardIconSize(Context context, boolean isLargeFont) {
        int iconWidth = ThemeManager.getInstance(context).getDimensionPixelSize(
                R.dimen.timeline_small_card_icon_width);
        int iconHeight = ThemeManager.getInstance(context).getDimensionPixelSize(
                R.dimen.timeline_small_card_icon_height);

        if (isLargeFont) {
            iconWidth = ThemeManager
                    .getInstance(context)
                    .getDimensionPixelSize(
                            R.dimen.timeline_small_card_icon_width_4_large_font);
            iconHeight = ThemeManager
                    .getInstance(context)
                    .getDimensionPixelSize(
                            R.dimen.timeline_small_card_icon_width_4_large_font);
        }

        return new Pair<Integer, Integer>(iconWidth, iconHeight);
    }

    private static boolean needsCardIcon(MblogCard card) {
        return !TextUtils.isEmpty(card.getUrl_type_pic()) || card.getIconResId() > 0 ||
                card.getShort_url().startsWith("$\ufffc");
    }
    /**
     * Wraps non-empty text as "[cp]" + text + "[/cp]"; null or empty input is returned as is.
     */
    public static CharSequence wrapCpTag(CharSequence source) {
        if (!TextUtils.isEmpty(source)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("[cp]").append(source).append("[/cp]");
            source = builder;
        }
        return source;
    }
    public static void setCardList(List<MblogCard> cards) {
        cardList = cards;
    }
    /**
     * Parser cursor: the current state plus where the current token began; end is set just before
     * a span is applied.
     */
    private static class ParseState {

        // 1 plain, 4 mention, 5 topic, 6 url body, 7 url end, 8 bracket, 9 dollar
        public int state = 1;
        /**
         * Index of the token's opening char ('@', '#', '$', '[' or the 'h' of http), or -1 before
         * any.
         */
        public int start = -1;
        public int end = -1;
    }


    /**
     * Plain-state handler for applyTopicAndEmotionSpans: '[' opens a bracket, surrogates and
     * symbol emoji get image spans. Returns i+1 after a surrogate so the loop skips its second
     * half.
     */
    private static int parseBracketStartState(Context ctx, Spannable spanne, ParseState data, int i, char ch, int emotionHeight) {
        if (ch == 91) {
            data.state = 8;
            data.start = i;
        } else {

            int isEmoji = classifyChar(ch);

            if (isEmoji == 3) {
                applyEmojiAt(ctx, spanne, i, emotionHeight);
                i++;
            } else if (isEmoji == 2) {
                applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
            }
        }

        return i;
    }

    /**
     * Inside a #topic#: '#' closes it, '[' opens a bracket and saves this topic on stateStack, and
     * '@' or an enabled '$' leaves it for a new token. In "##" nothing lies between, so the second
     * '#' just restarts the topic there.
     */
    private static void parseTopicState(Context ctx, Spannable spanne, List<MblogTopic> topicList, Status mBlog, StatisticInfo4Serv statisticInfo, ParseState data, int i ,char ch, int emotionHeight, boolean isDollerEnable) {
        if ((ch == 64)) {
            data.state = 4;
            data.start = i;
        } else if ((ch == 35)) {
            if (data.start + 1 != i) {
                applyTopicSpan(ctx, spanne, topicList, mBlog, statisticInfo, data, i);

                // After closing, start points at the closing '#', which state 1 does not use.
                data.state = 1;
                data.start = i;
            } else {
                data.state = 5;
                data.start = i;
            }
        } else if (ch == '$' && isDollerEnable) {
            data.state = 9;
            data.start = i;
        } else if ((ch == 91)) {
            // Trace for "#a[b]c#": '[' at 2 pushes {5,0}, ']' at 4 pops back to the topic started
            // at 0, and '#' at 6 spans [0,7) with title "a[b]c".
            ParseState saveData = new ParseState();
            saveData.state = 5;
            saveData.start = data.start;
            stateStack.push(saveData);

            data.state = 8;
            data.start = i;
        } else {
            int isEmoji = classifyChar(ch);

            if (isEmoji == 3) {
                applyEmojiAt(ctx, spanne, i, emotionHeight);
                i++;
            } else if (isEmoji == 2) {
                applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
            }
        }
    }


    /**
     * The span covers both '#' chars, [start, i+1), and the title is the trimmed text between
     * them; "#abc#" at 0 gives "abc" over [0,5).
     */
    private static void applyTopicSpan(Context ctx, Spannable spanne, List<MblogTopic> topicList, Status mBlog, StatisticInfo4Serv statisticInfo, ParseState data, int i) {
        data.end = i;

        String topicStr = spanne.subSequence(data.start + 1, data.end).toString().trim();
        TopicLinkSpan topicClicker = new TopicLinkSpan(ctx, topicStr, mBlog);
        topicClicker.setStatisticInfo(statisticInfo);
        // With topics given, the first title match sets the schema, and a match marked invalid
        // (getIsInvalid()==1) gets no span at all; a title not in the list still gets a span with
        // no schema set. With no topics the schema is empty.
        if (topicList != null && !topicList.isEmpty()) {

            for (MblogTopic topic : topicList) {
                if (topicStr.trim().equals(topic.getTopic_title().trim())) {
                    if (topic.getIsInvalid() == 1) {
                        return;
                    }
                    topicClicker.setSchema(topic.getTopic_url());
                    break;
                }
            }

        } else {
            topicClicker.setSchema("");
        }
        spanne.setSpan(topicClicker, data.start, data.end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Inside $...$: works like the topic state with NoOpLinkSpan in place of a topic span; '#'
     * switches to a topic and '[' saves state 9 before opening a bracket. parseSpans reaches this
     * state only when isDollerEnable is true.
     */
    private static void parseDollarState(Context ctx, Spannable spanne, ParseState data, int i, char ch, int emotionHeight) {
        if ((ch == 64)) {
            data.state = 4;
            data.start = i;
        } else if (ch == '$') {
            if (data.start + 1 != i) {
                applyNoOpSpan(ctx, spanne, data, i);

                data.state = 1;
                data.start = i;
            } else {
                data.state = 9;
                data.start = i;
            }
        } else if (ch == '#') {
            data.state = 5;
            data.start = i;
        } else if (ch == '[') {
            ParseState saveData = new ParseState();
            saveData.state = 9;
            saveData.start = data.start;
            stateStack.push(saveData);

            data.state = 8;
            data.start = i;
        } else {
            int isEmoji = classifyChar(ch);

            if (isEmoji == 3) {
                applyEmojiAt(ctx, spanne, i, emotionHeight);
                i++;
            } else if (isEmoji == 2) {
                applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
            }
        }
    }

    /**
     * Marks [start, i+1), both '$' included, with a NoOpLinkSpan.
     */
    private static void applyNoOpSpan(Context ctx, Spannable spanne, ParseState data, int i) {
        data.end = i;

        NoOpLinkSpan span = new NoOpLinkSpan();
        spanne.setSpan(span, data.start, data.end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int httpPrefixLength(Spannable spanne, int i, char ch) {
        if (spanne.length() >= i + 10) {
            if (ch == 72 || ch == 104) {
                if (spanne.subSequence(i + 1, i + 7).toString().equalsIgnoreCase("ttp://")) {
                    return 6;
                }

                if (spanne.subSequence(i + 1, i + 8).toString().equalsIgnoreCase("ttps://")) {
                    return 7;
                }
            }
        }

        return -1;
    }

    private static void parseMentionState(Context ctx, Spannable spanne, Status mBlog, StatisticInfo4Serv statisticInfo, ParseState data, int i, char ch, int emotionHeight, boolean isDollerEnable) {
        if ((ch == 64)) {
            if (data.start + 1 != i) {
                data.end = i;
                spanne.setSpan(new NicknameLinkSpan(ctx,spanne.subSequence(data.start + 1, data.end).toString(), mBlog,statisticInfo,pendingType), data.start, data.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            data.state = 4;
            data.start = i;
        } else if ((ch == 91)) {
            if (data.start + 1 != i) {
                data.end = i;
                spanne.setSpan(new NicknameLinkSpan(ctx,spanne.subSequence(data.start + 1, data.end).toString(), mBlog,statisticInfo,pendingType), data.start, data.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            data.state = 8;
            data.start = i;
        } else if ((ch == 35)) {
            if (data.start + 1 != i) {
                data.end = i;
                spanne.setSpan(new NicknameLinkSpan(ctx,spanne.subSequence(data.start + 1, data.end).toString(), mBlog,statisticInfo,pendingType), data.start, data.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            data.state = 5;
            data.start = i;
        } else if (ch == '$' && isDollerEnable) {

            if (data.start + 1 != i) {
                data.end = i;
                spanne.setSpan(new ForegroundColorSpan(linkColor), data.start, data.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            data.state = 9;
            data.start = i;

        } else if (ch == 32 || isPunctuation(ch) || !isWordChar(ch)) {
            if (data.start + 1 != i) {
                data.end = i;
                spanne.setSpan(new NicknameLinkSpan(ctx, spanne.subSequence(data.start + 1, data.end).toString(), mBlog,statisticInfo,pendingType), data.start, data.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            data.state = 1;
            data.start = i;
        } else {
            int isEmoji = classifyChar(ch);

            if (isEmoji == 3) {
                applyEmojiAt(ctx, spanne, i, emotionHeight);
                i++;
            } else if (isEmoji == 2) {
                applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
            }
        }
    }

    /**
     * Inside [...]: ']' looks up the trimmed text as an emotion name, covers the whole bracket
     * with an image span when found, then returns to the state saved on stateStack or to plain.
     * '#' and an enabled '$' close the saved topic or dollar range, or start a new one when
     * nothing is saved. '@' and '[' start a new token and leave the stack as is.
     */
    private static void parseBracketState(Context ctx, Spannable spanne, List<MblogTopic> topicList,
                                        Status mBlog, StatisticInfo4Serv statisticInfo, ParseState data, int i, char ch, int emotionHeight, boolean isDollerEnable) {
        if ((ch == 64)) {

            data.state = 4;
            data.start = i;

        } else if ((ch == 91)) {

            data.state = 8;
            data.start = i;

        } else if ((ch == 35)) {
            // Trace for "#a[b#": the '#' at 4 pops {5,0} and closes the topic over [0,5) with
            // title "a[b".
            if (!stateStack.isEmpty()) {
                ParseState savedData = stateStack.pop();
                data.state = savedData.state;
                data.start = savedData.start;
                // A popped dollar range is resumed instead, and this '#' does not open a topic.
                if (data.state == 5) {
                    applyTopicSpan(ctx, spanne, topicList, mBlog,statisticInfo, data, i);
                    data.state = 1;
                    data.start = i;
                }
            } else {
                data.state = 5;
                data.start = i;
            }
        } else if (ch == '$' && isDollerEnable) {
            if (!stateStack.isEmpty()) {
                ParseState savedData = stateStack.pop();
                data.state = savedData.state;
                data.start = savedData.start;
                if (data.state == 9) {
                    // The popped entry is passed so the no-op span starts at the saved opening
                    // '$'.
                    applyNoOpSpan(ctx, spanne, savedData, i);
                    data.state = 1;
                    data.start = i;
                }
            } else {
                data.state = 9;
                data.start = i;
            }
        } else if ((ch == 93)) {

            // An empty "[]" gets no lookup; "[abc]" at 0 looks up "abc" and spans [0,5).
            if (data.start + 1 != i) {
                data.end = i;

                String faceStr = spanne.subSequence(data.start + 1, data.end).toString().trim();
                Emotion emotion = EmotionLocalSource.getEmotionByName(faceStr);

                if (emotion != null) {
                    ImageSpan imageSpan = createEmotionSpan(ctx, emotion, emotionHeight);
                    // Exceptions from setSpan are dropped, leaving the bracket as plain text.
                    try {
                        spanne.setSpan(imageSpan, data.start, data.end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {

                    }
                }
            }

            if (!stateStack.isEmpty()) {
                ParseState savedData = stateStack.pop();
                data.state = savedData.state;
                data.start = savedData.start;
            } else {
                data.state = 1;
                data.start = i;
            }
        } else {
            int isEmoji = classifyChar(ch);

            if (isEmoji == 3) {
                applyEmojiAt(ctx, spanne, i, emotionHeight);
                i++;
            } else if (isEmoji == 2) {
                applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
            }
        }
    }

    /**
     * URL body, entered after an http(s) prefix: URL-safe chars extend it and a '.' moves to state
     * 7, from which the link can be closed. '@', '[', '#' and an enabled '$' drop the URL without
     * a span and open their own token, a new http prefix restarts the URL, and emoji are marked
     * with a return to plain.
     */
    private static int parseUrlBodyState(Context ctx, Spannable spanne, ParseState data, int i, char ch, int emotionHeight, boolean isDollerEnable) {
        if (isUrlSafeChar(ch)) {
            if ((ch == 46)) {
                // Holds for any char past the prefix, since start is the 'h' and the prefix was
                // skipped.
                if (data.start + 1 != i) {
                    data.state = 7;
                }
            }
        } else if ((ch == 64)) {
            data.state = 4;
            data.start = i;

        } else if ((ch == 91)) {
            data.state = 8;
            data.start = i;

        } else if ((ch == 35)) {
            data.state = 5;
            data.start = i;

        } else if ((ch == 36) && isDollerEnable) {
            data.state = 9;
            data.start = i;

        } else {
            int isEmoji;
            int httpPresize = httpPrefixLength(spanne, i, ch);

            if (httpPresize > -1) {
                data.state = 6;
                // With i at the 'h', adding 6 or 7 makes the loop's i++ land on the first char
                // after "//".
                data.start = i;
                i += httpPresize;

            } else {
                isEmoji = classifyChar(ch);
                if (isEmoji == 3) {
                    applyEmojiAt(ctx, spanne, i, emotionHeight);
                    i++;
                    data.state = 1;
                    data.start = i;

                } else if (isEmoji == 2) {
                    applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
                    data.state = 1;
                    data.start = i;

                }
            }
        }
        return i;
    }

    private static int parseUrlEndState(Context ctx, Spannable spanne, Status mBlog, List<MblogCard> urls,StatisticInfo4Serv statisticInfo, ParseState data, int i, char ch, int emotionHeight, boolean isDollerEnable) {
        int isEmoji;

        if (!isUrlSafeChar(ch)) {
            if (data.start + 10 <= i) {
                data.end = i;
                applyLinkCardSpan(ctx, spanne, mBlog, urls,statisticInfo,data.start, data.end);

                data.state = 1;
                data.start = i;
            }

            if ((ch == 64)) {
                data.state = 4;
                data.start = i;

            } else if ((ch == 91)) {
                data.state = 8;
                data.start = i;

            } else if ((ch == 35)) {
                data.state = 5;
                data.start = i;

            } else if (ch == '$' && isDollerEnable) {
                data.state = 9;
                data.start = i;

            } else {
                int httpPresize = httpPrefixLength(spanne, i, ch);

                if (httpPresize > -1) {
                    data.state = 6;
                    data.start = i;
                    // The index stops one short here, so the loop resumes on the last '/' of the
                    // prefix, which the body state accepts as URL-safe.
                    i += httpPresize - 1;

                } else {
                    isEmoji = classifyChar(ch);
                    if (isEmoji == 3) {
                        applyEmojiAt(ctx, spanne, i, emotionHeight);
                        i++;
                        data.state = 1;
                        data.start = i;

                    } else if (isEmoji == 2) {
                        applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
                        data.state = 1;
                        data.start = i;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Plain text: '@', '[', '#' and an enabled '$' open a token at i; "http(s)://" opens a URL and
     * skips its prefix; surrogates and symbol emoji get emoji spans, a surrogate also skipping its
     * second half.
     */
    private static int parsePlainState(Context ctx, Spannable spanne, ParseState data, int i, char ch, int emotionHeight, boolean isDollerEnable) {
        if ((ch == 64)) {
            data.state = 4;
            data.start = i;

        } else if ((ch == 91)) {
            data.state = 8;
            data.start = i;

        } else if ((ch == 35)) {
            data.state = 5;
            data.start = i;

        } else if (ch == '$' && isDollerEnable) {
            data.state = 9;
            data.start = i;

        } else {
            int httpPresize = httpPrefixLength(spanne, i, ch);

            if (httpPresize > -1) {
                data.state = 6;
                data.start = i;
                i += httpPresize;

            } else {
                int isEmoji = classifyChar(ch);

                if (isEmoji == 3) {
                    applyEmojiAt(ctx, spanne, i, emotionHeight);
                    i++;
                } else if (isEmoji == 2) {
                    applyEmojiChar(ctx, spanne, ch, i, emotionHeight);
                }
            }
        }
        return i;
    }


    /**
     * Reads the full code point at index, so a valid surrogate pair becomes one value and its span
     * covers both chars, while a lone surrogate covers one. Code points with no entry in
     * EmotionHelper.EMOJI_ANALYSE_SOURCE get no span.
     */
    public static void applyEmojiAt(Context ctx, Spannable str, int index, int emotionHeight) {
        int codePoint = Character.codePointAt(str, index);
        Emotion emotion = EmotionHelper.EMOJI_ANALYSE_SOURCE.get(codePoint);

        if (emotion != null) {
            ImageSpan imageSpan = createEmotionSpan(ctx, emotion, emotionHeight);
            str.setSpan(imageSpan, index, Character.charCount(codePoint) + index,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Single-char variant for the symbols in emojiSymbols; the span always covers one char.
     */
    public static void applyEmojiChar(Context ctx, Spannable str, char ch, int index, int emotionHeight) {
        int codePoint = ch;
        Emotion emotion = EmotionHelper.EMOJI_ANALYSE_SOURCE.get(codePoint);

        if (emotion != null) {
            ImageSpan imageSpan = createEmotionSpan(ctx, emotion, emotionHeight);
            str.setSpan(imageSpan, index, Character.charCount(codePoint) + index,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // 3: surrogate half, 2: symbol emoji, 1: other
    public static int classifyChar(char ch) {
        // High and low halves both fall in this range, so a stray low surrogate is also classed 3.
        if (ch >= 55296 && ch <= 57343) {
            return 3;
        } else if (Arrays.binarySearch(emojiSymbols, ch) > -1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Punctuation ends a mention: the listed ASCII and symbol chars plus three ranges whose bounds
     * are exclusive, so the boundary chars themselves are not counted.
     */
    private static boolean isPunctuation(char ch) {
        String punctuation = "`~!@#\\$%^&*()=+[]{}/?<>,.:\u00d7\ufffc";
        boolean result = false;
        if (punctuation.indexOf(ch) != -1) {
            result = true;
        }

        if (!result && ((ch > '\u2014' && ch < '\u2026') || (ch > '\u3001' && ch < '\u3011')
                || (ch > '\ufe30' && ch < '\uffe5'))) {
            result = true;
        }
        return result;
    }


    /**
     * ASCII letters, digits and the listed symbols; '@', '#', '[', ']' and '%' are outside the
     * set, so they end a URL.
     */
    private static boolean isUrlSafeChar(char ch) {
        final String safeChars = "/?:-._~!$&'()*+,;=";
        if ((ch >= 97 && ch <= 122) || (ch >= 65 && ch <= 90)
                || (ch >= 48 && ch <= 57) || safeChars.indexOf(ch) > -1) {
            return true;
        }
        return false;
    }

    private static boolean isWordChar(char ch) {
        // CJK ideographs, ASCII letters, digits, underscore, middle dot and hyphen
        return String.valueOf(ch).matches("[\\u4e00-\\u9fa5A-Za-z0-9_\\u00b7\\-]");
    }

    /**
     * True only if some card has exactly this short URL and a non-empty title; a null or empty u
     * or list gives false.
     */
    private static boolean isShortUrlInCards(String u, List<MblogCard> urls) {
        if (TextUtils.isEmpty(u) || urls == null || urls.size() == 0) {
            return false;
        }
        for (int i = 0; i < urls.size(); i++) {
            MblogCard card = urls.get(i);
            if (u.equals(card.getShort_url()) && !TextUtils.isEmpty(card.getUrl_title())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always colors [start,end) with linkColor. When the trimmed link text is not a titled card in
     * urls, or in mblog.getUrlList() when urls is null, a TitleIconSpan with the default card
     * title and web icon is laid over the same range; its onClick does nothing.
     */
    private static void applyLinkCardSpan(Context ctx, Spannable str, Status mblog, List<MblogCard> urls, StatisticInfo4Serv statisticInfo, int start, int end) {
        str.setSpan(
                new ForegroundColorSpan(linkColor),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String u = str.subSequence(start, end).toString().trim();

        List<MblogCard> urlList = urls;
        // urls is used even when empty; the post's list is taken only when urls is null.
        if (mblog != null && urls == null) {
            urlList = mblog.getUrlList();
        }
        if (!isShortUrlInCards(u, urlList)) {
            String key = "";
            if (mblog != null && !TextUtils.isEmpty(mblog.getMark())) {
                key = mblog.getMblogType() + "_" + mblog.getMark();
            }
            StringBuilder epBuilder = new StringBuilder();
            if (mblog != null) {
                epBuilder.append(mblog.getId()).append(",").append(mblog.getUserId());
                if (mblog.isRetweetedBlog()) {
                    epBuilder.append(",").append(mblog.getRetweeted_status().getId()).append(",").append(mblog.getRetweeted_status().getUserId());
                }
            }
            if (mblog != null) {
                mblog.getId();
            }


            Drawable iconDrawable = TextSpanUtils.getWebIcon(ctx);
            String title = getCardTitle(ctx);

            TitleIconSpan span = new TitleIconSpan(ctx, title, iconDrawable) {
                @Override
                public void onClick(View widget) {

                }
            };
            str.setSpan(
                    span,
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * An emotionHeight of -1 selects the small font size from FontSizeHelper, and the drawable is
     * sized as a square of that edge.
     */
    private static ImageSpan createEmotionSpan(Context ctx, Emotion emotion, int emotionHeight) {
        if (emotionHeight == -1) {
            emotionHeight = FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext());
        }

        Drawable drawable = loadEmotionDrawable(ctx, emotion);

        if (drawable != null) {
            drawable.setBounds(0, 0, emotionHeight, emotionHeight);
        }

        // The draw override ignores the baseline y and the text arguments.
        ImageSpan imageSpan = new ImageSpan(drawable) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                    int top, int y, int bottom, Paint paint) {

                Drawable drawable = getDrawable();
                canvas.save();

                // Centers the drawable vertically in the line: with top 0, bottom 40 and a 30px
                // drawable it is drawn at y 5.
                int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
                canvas.translate(x, transY);
                drawable.draw(canvas);
                canvas.restore();
            }
        };
        return imageSpan;
    }

    /**
     * Configured emotions come from EmotionHelper; all others are theme resources loaded by id.
     */
    private static Drawable loadEmotionDrawable(Context context, Emotion emotion) {
        if (EmotionHelper.isConfigEmotion(emotion.getResId())) {
            return EmotionHelper.getConfigEmotionDrawable(emotion);
        } else {
            return ThemeManager.getInstance(context).getDrawable(emotion.getResId());
        }
    }


    /**
     * Only fires the card icon spans; the other parameters are not used.
     */
    public static void applyWidgetSpans(Context context, TextView widget, Spannable target,
                                        Status mblog, String sourceType,boolean isLargeFont,
                                        StatisticInfo4Serv statisInfo) {
        clickCardSpans(widget, target);
    }

    /**
     * Same as applyWidgetSpans for a LayoutTextView; returns false in every case.
     */
    public static boolean applyLayoutSpans(Context context, LayoutTextView widget, Spannable target,
                                           Status mblog, String sourceType,boolean isLargeFont,
                                           StatisticInfo4Serv statisInfo) {
        clickCardSpans(widget, target);
        return false;
    }


    /**
     * Calls onClick with widget on each CardImageSpan in target; a null target or widget does
     * nothing.
     */
    public static void clickCardSpans(View widget, Spannable target) {
        if (target == null || widget == null) {
            return;
        }

        CardImageSpan[] spans = target.getSpans(0, target.length(), CardImageSpan.class);

        if (spans != null) {
            for (CardImageSpan span : spans) {
                span.onClick(widget);
            }
        }
    }

    /**
     * Returns null for a null theme. Before lookup, a cache holding 10 or more entries drops up to
     * 6 in key-set iteration order, so 10 entries shrink to 4 before the new one is added.
     */
    private static Drawable loadThemeDrawable(ThemeManager theme, int id) {
        Drawable drawable = null;

        if (theme == null) {
            return null;
        }

        if (drawableCache.size() >= 10) {
            Set<Integer> drawableIdSet = drawableCache.keySet();

            if (drawableIdSet != null) {
                Iterator<Integer> drawableIds = drawableIdSet.iterator();

                for (int i = 0; i <= 5; ++i) {
                    if (drawableIds.hasNext()) {
                        drawableCache.remove(drawableIds.next());
                    } else {
                        break;
                    }
                }
            }
        }

        drawable = drawableCache.get(id);

        if (drawable == null) {
            drawable = theme.getDrawable(id);
            // A null result is stored too, and the next get sees null and asks the theme again.
            drawableCache.put(id, drawable);
        }

        return drawable;
    }

    /**
     * Empty for a null context; otherwise the title is read from resources once and cached in
     * defaultCardTitle.
     */
    private static String getCardTitle(Context context) {
        String title = "";

        if (context == null) {
            return title;
        }

        if (defaultCardTitle == null) {
            defaultCardTitle = context.getResources().getString(
                    R.string.url_card_span_title);
        }
        title = defaultCardTitle;
        return title;
    }

}
