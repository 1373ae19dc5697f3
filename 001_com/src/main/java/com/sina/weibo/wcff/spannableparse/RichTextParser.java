/*
 * Turns post text into styled, clickable rich text, and highlights the same tokens inside editable
 * text. parseBlogContent first finds URL, @-mention, #topic#, super-topic and [emotion] ranges on
 * the raw string with the find* helpers. It can then cut the text to a visible length without
 * splitting any of those ranges. Next it attaches color, click and image spans, and finally swaps
 * links and matched super topics for icon labels, working from the end so that earlier offsets
 * stay valid. parseAndHighlight runs the same finders over an editor's text and decorates it in
 * place. The nested span classes route clicks through the router or a hit action, and draw icons
 * centered on the text line.
 */
package com.sina.weibo.wcff.spannableparse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.AnalyticsLogger;
import com.sina.weibo.wcff.log.ActionLog2;
import com.sina.weibo.wcff.model.SpanLinkAction;
import com.sina.weibo.wcff.spannableparse.hit.HitStructFinder;
import com.sina.weibo.wcff.spannableparse.hit.action.HitAction;
import com.sina.weibo.wcff.spannableparse.hit.struct.HitStruct;
import com.sina.weibo.wcff.spannableparse.emotion.Emotion;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;
import com.sina.weibo.wcff.utils.TextEncoder;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state of its own. Every result comes back through the returned builders, lists and
 * spans.
 */
public class RichTextParser {

    /**
     * Returns the pair at index, or (-1, -1) when the list is null, empty or already used up. The
     * cut walk treats a negative start as "no more ranges of this kind".
     */
    private static Pair<Integer, Integer> getPairOrDefault(ArrayList<Pair<Integer, Integer>> list, int index) {
        return (list == null || list.size() == 0 || index >= list.size())?
                new Pair<>(-1, -1) : list.get(index);
    }

    /**
     * Uses no cut (cutLength -1), 16 dp icons and URL detection. With no cut, a non-null cutAction
     * is simply appended as a clickable tail.
     */
    public static SpannableStringBuilder parseBlogContent(PageContext context, String content, SpanLinkAction cutAction) {
        return parseBlogContent(context, content, cutAction, -1, DensityUtils.dp2px(16.0F), true);
    }

    /**
     * Passes no hit structs, so every link becomes the default link label and every super topic
     * routes by its title.
     */
    public static SpannableStringBuilder parseBlogContent(PageContext context, String content, SpanLinkAction cutAction, int cutLength, int imageSize, boolean supportUrlSpan) {
        return parseBlogContent(context, content, cutAction, cutLength, imageSize, supportUrlSpan, null);
    }
    /***
     * 解析 blogcontent
     * */
    public static SpannableStringBuilder parseBlogContent(PageContext context, String content, SpanLinkAction cutAction, int cutLength, int imageSize, boolean supportUrlSpan, List<HitStruct> hitStructs) {
        // Returns null for null or empty content. Otherwise the steps run in a fixed order: ranges
        // are found on the full string, a cut index is chosen, ranges reaching the cut are
        // dropped, spans are attached at the original offsets, and only then are links and super
        // topics replaced, because each replacement shifts the later builder offsets. Any
        // exception falls back to a plain builder of content, which is already cut if the failure
        // came after the cut.
        SpannableStringBuilder blogSpannable;
        if (TextUtils.isEmpty(content)) {
            blogSpannable = null;
        } else {
            try {
                /***
                 * 超链接解析
                 * */
                ArrayList<Pair<Integer, Integer>> clickAnalysisList = new ArrayList<>();

                // Matches a scheme, then a host name or a dotted IPv4 address, optional ports and
                // an optional path. Matches come out left to right and never overlap, which the
                // reverse replacement loop below relies on.
                String RegexUrlString = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
                Pattern pattern = Pattern.compile(RegexUrlString);
                Matcher matcher = pattern.matcher(content);
                // With URL spans off, the link list stays empty, so links count as plain text for
                // the cut and are never replaced.
                if (supportUrlSpan) {
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        Pair<Integer, Integer> linkPair = new Pair<>(start, end);
                        clickAnalysisList.add(linkPair);
                    }
                }

                /***
                 * AT 解析
                 * */
                //顺便去掉@后面的空格，拆开
                ArrayList<Pair<Integer, Integer>> atAnalysisList = new ArrayList<>();
                // A negative start makes indexOf search from 0. Each later search starts at the
                // end of the previous range, so mentions come out in ascending order.
                Pair<Integer, Integer> atItem = findAtMention(content, -1);
                while (atItem != null) {
                    //减去@的超链接范围
                    if (clickAnalysisList != null && clickAnalysisList.size() > 0) {
                        for (int i = 0; i < clickAnalysisList.size(); i++) {
                            Pair<Integer, Integer> clickItem = clickAnalysisList.get(i);
                            //如果@和超链接的范围有交叉，则@串以超链接为准
                            if (atItem.first < clickItem.first && atItem.second > clickItem.first) {
                                atItem = new Pair<>(atItem.first, clickItem.first);
                                break;
                            }
                        }
                    }
                    atAnalysisList.add(atItem);
                    // The next search starts from the possibly shortened end, so an @ inside the
                    // link text can still be picked up as a mention.
                    atItem = findAtMention(content, atItem.second);
                }

                /***
                 * Topics 解析
                 * */
                //分为普通话题和超级话题
                ArrayList<Pair<Integer, Integer>> topicAnalysisList = new ArrayList<>();
                ArrayList<Pair<Integer, Integer>> superTopicAnalysisList = new ArrayList<>();
                // Example: in "a #tag# b" the range is (2, 7), covering both hashes. The text
                // between the hashes decides the list: topics containing the "[超话]" marker go to
                // the super-topic list.
                Pair<Integer, Integer> topicItem = findTopicRange(content, -1);
                while (topicItem != null) {
                    String topic = content.substring(topicItem.first + 1, topicItem.second - 1);
                    if (!TextUtils.isEmpty(topic) && topic.contains("[超话]")) {
                        superTopicAnalysisList.add(topicItem);
                    } else {
                        topicAnalysisList.add(topicItem);
                    }
                    topicItem = findTopicRange(content, topicItem.second);
                }

                /***
                 * 表情解析
                 * */
                ArrayList<Pair<Integer, Integer>> emotionAnalysisList = new ArrayList<>();
                // Each range is one bracketed token including both brackets, whether or not it
                // names a known emotion. Unknown names therefore also count as uncuttable tokens
                // in the length walk.
                Pair<Integer, Integer> emotionItem = findEmotionRange(content, -1);
                while (emotionItem != null) {
                    emotionAnalysisList.add(emotionItem);
                    emotionItem = findEmotionRange(content, emotionItem.second);
                }

                // Stays -1 unless the text is really cut. Later code treats any value of 0 or less
                // as no cut.
                int  cutIndex = -1;
                /**
                 * 获取实际字数
                 */
                int realLength = content.length();

                /***
                 * 设置截字
                 * */
                if (cutLength > 0) {
                    //去掉表情字符
                    for (Pair<Integer, Integer> emotionPair : emotionAnalysisList) {
                        realLength -= emotionPair.second - emotionPair.first;
                    }
                    //去掉点击链接字符
                    for (Pair<Integer, Integer> linkPair : clickAnalysisList) {
                        realLength -= linkPair.second - linkPair.first;
                    }
                    // realLength is the text length minus emotion and link characters. If it is
                    // below cutLength, cutIndex stays -1 and nothing is cut. The ellipsis and cut
                    // action below are appended only when the text is cut.
                    if (realLength < cutLength) {
                        /***
                         * 小于限定则不截断
                         * */
                    } else {
                        /***
                         * 因为表情和链接不可打断,所以需要处理
                         * */
                        int emotionIndex = 0;
                        int linkIndex = 0;

                        // findEnd is the position in content just past the last skipped emotion or
                        // link. findLength counts the plain characters consumed up to it; tokens
                        // add nothing to findLength.
                        int findEnd = 0;
                        int findLength = 0;//计算当前 length 总长度

                        Pair<Integer, Integer> emotionFindPair = getPairOrDefault(emotionAnalysisList, emotionIndex);
                        Pair<Integer, Integer> linkFindPair = getPairOrDefault(clickAnalysisList, linkIndex);

                        // Example: content "ab[x]cdefg", cutLength 4, one emotion (2, 5) and no
                        // links. realLength is 7. The emotion branch adds the gap of 2 and moves
                        // findEnd to 5. Then neither list has entries, so cutIndex = 5 + (4 - 2) =
                        // 7, keeping "ab[x]cd", which is four plain characters.
                        while (findLength < cutLength) {

                            // Only starts of 0 or more count as valid. getPairOrDefault returns
                            // -1 when a list is used up.
                            if (emotionFindPair.first >= 0 && linkFindPair.first >= 0) {
                                //当前两个都合法，优先使用最小的那一个
                                if (emotionFindPair.first < linkFindPair.first) {
                                    //优先截断 emotion
                                    //先加上从 findEnd 到 emoji 起始的长度
                                    int tempL = findLength + (emotionFindPair.first-findEnd);
                                    //现在在临界点
                                    if (tempL >= cutLength) {
                                        // The cut falls inside the plain gap before this emotion,
                                        // cutLength - findLength characters past findEnd, so the
                                        // emotion itself is never split.
                                        cutIndex = findEnd + (cutLength - findLength);
                                        break;
                                    } else {
                                        findLength += emotionFindPair.first-findEnd;
                                        findEnd = emotionFindPair.second;
                                        // The next getPairOrDefault call then returns the
                                        // following emotion, or (-1, -1) once the list is used up.
                                        emotionIndex += 1;
                                    }
                                } else {
                                    //优先截断 link
                                    int tempL = findLength + (linkFindPair.first - findEnd);
                                    //现在在临界点
                                    if (tempL >= cutLength) {
                                        cutIndex = findEnd + (cutLength - findLength);
                                        break;
                                    } else {
                                        findLength += linkFindPair.first - findEnd;
                                        findEnd = linkFindPair.second;
                                        linkIndex += 1;
                                    }
                                }
                            } else if (emotionFindPair.first >= 0) {
                                int tempL = findLength + (emotionFindPair.first-findEnd);
                                if (tempL >= cutLength) {
                                    cutIndex = findEnd + (cutLength - findLength);
                                    break;
                                } else {
                                    findLength += emotionFindPair.first-findEnd;
                                    findEnd = emotionFindPair.second;

                                    emotionIndex += 1;
                                }
                            } else if (linkFindPair.first >= 0){
                                int tempL = findLength + (linkFindPair.first-findEnd);
                                //现在在临界点
                                if (tempL >= cutLength) {
                                    cutIndex = findEnd + (cutLength - findLength);
                                    break;
                                } else {
                                    findLength += linkFindPair.first-findEnd;
                                    findEnd = linkFindPair.second;
                                    linkIndex += 1;
                                }
                            } else {
                                //前后都没有，只用去掉 findEnd 到 cur 的长度
                                if (cutIndex>=cutLength) {
                                    cutIndex = findEnd;
                                } else {
                                    cutIndex = findEnd + (cutLength - findLength);
                                }
                                break;
                            }
                            // Both candidates are refreshed after each step. Every branch above
                            // either advances one index or breaks, so the loop ends.
                            emotionFindPair = getPairOrDefault(emotionAnalysisList, emotionIndex);
                            linkFindPair = getPairOrDefault(clickAnalysisList, linkIndex);
                        }
                    }
                }
                /***
                 * 保证不越界
                 */
                if (cutIndex > content.length()) {
                    cutIndex = -1;
                }

                /***
                 * 不能拆分话题
                 * */
                if (cutIndex > 0) {
                    // A cut strictly inside a topic, super topic or mention moves back to that
                    // range's start, so the range is dropped whole. Example: a cut at 5 inside
                    // topic (3, 9) becomes 3. If the start is 0, the later cutIndex > 0 checks
                    // fail, and the text is kept whole with no ellipsis.
                    for (int i = topicAnalysisList.size() - 1; i >= 0; i--) {
                        Pair<Integer, Integer> topicFindPair = topicAnalysisList.get(i);
                        if (topicFindPair.first < cutIndex && topicFindPair.second > cutIndex) {
                            cutIndex = topicFindPair.first;
                            break;
                        }
                    }

                    for (int i = superTopicAnalysisList.size() - 1; i >= 0; i--) {
                        Pair<Integer, Integer> topicFindPair = superTopicAnalysisList.get(i);
                        if (topicFindPair.first < cutIndex && topicFindPair.second > cutIndex) {
                            cutIndex = topicFindPair.first;
                            break;
                        }
                    }

                    for (int i = atAnalysisList.size() - 1; i >= 0; i--) {
                        Pair<Integer, Integer> atFindPair = atAnalysisList.get(i);
                        if (atFindPair.first < cutIndex && atFindPair.second > cutIndex) {
                            cutIndex = atFindPair.first;
                        }
                    }
                }

                if (cutIndex > 0) {
                    content = content.substring(0, cutIndex);
                }
                // The builder starts with exactly the text of content, so every range found above
                // is a valid builder offset until the first replace.
                blogSpannable = new SpannableStringBuilder(content);

                /***
                 * 设置 AtMetion
                 * */
                if (atAnalysisList.size() > 0) {
                    // Ranges are ascending, so once one reaches the cut, it and all later mentions
                    // are left out. A mention ending exactly at the cut is left out too.
                    for (Pair<Integer, Integer> atPair : atAnalysisList) {
                        if (cutIndex > 0) {
                            if (atPair.first >= cutIndex || atPair.second >= cutIndex) {
                                break;
                            }
                        }
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3C6E9E"));
                        blogSpannable.setSpan(foregroundColorSpan, atPair.first, atPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The nick is the range without its leading @ and becomes the nick value
                        // of the profile route.
                        String nick = content.substring(atPair.first+1, atPair.second);
                        String action = "weibo://lightning/channel?channelType=profile_channels&nick=" + nick;
                        ActionClickSpan clickSpan = new ActionClickSpan(context, action);
                        blogSpannable.setSpan(clickSpan, atPair.first, atPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Emotion spans cover the whole token. The image replaces its drawing while the
                // characters stay in the builder.
                if (emotionAnalysisList.size() > 0) {
                    Iterator<Pair<Integer, Integer>> it = emotionAnalysisList.iterator();
                    while (it.hasNext()) {
                        Pair<Integer, Integer> emotionPair = it.next();
                        if (cutIndex > 0) {
                            if (emotionPair.first >= cutIndex || emotionPair.second >= cutIndex) {
                                break;
                            }
                        }
                        String emotionText = content.substring(emotionPair.first, emotionPair.second);
                        //去掉超话emotion
                        if ("[超话]".equals(emotionText)) {
                            it.remove();
                            continue;
                        }
                        // Names with no known emotion keep their bracket text unstyled.
                        Emotion emotion = EmotionLocalSource.getEmotionByName(emotionText);
                        if (emotion != null) {
                            VerticalCenterImageSpan imageSpans = createEmotionSpan(context.getSysContext(), imageSize, emotion);
                            blogSpannable.setSpan(imageSpans, emotionPair.first, emotionPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                /***
                 * 设置话题
                 * */
                if (topicAnalysisList.size() > 0) {
                    // Each plain topic gets the link color and a search route whose query is the
                    // URL-encoded topic, both hashes included.
                    for (Pair<Integer, Integer> topicPair : topicAnalysisList) {
                        if (cutIndex > 0) {
                            if (topicPair.first >= cutIndex || topicPair.second >= cutIndex) {
                                break;
                            }
                        }
                        String topic = content.substring(topicPair.first, topicPair.second);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3C6E9E"));
                        blogSpannable.setSpan(foregroundColorSpan, topicPair.first, topicPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        String action = "weibo://lightning/main/search?q=" + URLEncoder.encode(topic);
                        ActionClickSpan clickSpan = new ActionClickSpan(context, action);
                        blogSpannable.setSpan(clickSpan, topicPair.first, topicPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // The links below are replaced by shorter labels, which moves the text after them:
                // each super topic range is held by a span of its own, which moves with its text.
                for (Pair<Integer, Integer> topicPair : superTopicAnalysisList) {
                    // Only ranges ending before the cut are marked. The super-topic loop below
                    // skips exactly the ranges left unmarked, so it never reads a missing marker.
                    if (cutIndex <= 0 || topicPair.second < cutIndex) {
                        blogSpannable.setSpan(topicPair, topicPair.first, topicPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (clickAnalysisList.size() > 0) {
                    //倒着读 解析 weburl。because 一旦插入图片 多余的字符 就会造成不必要的 index 偏移
                    for (int i = clickAnalysisList.size() - 1; i >= 0; i--) {
                        Pair<Integer, Integer> clickPair = clickAnalysisList.get(i);
                        // Links reaching the cut are skipped with continue rather than break,
                        // because this walk runs from the end, where those links sit.
                        if (cutIndex > 0) {
                            if (clickPair.first >= cutIndex || clickPair.second >= cutIndex) {
                                continue;
                            }
                        }
                        String weburl = content.substring(clickPair.first, clickPair.second);
                        Drawable drawable = context.getSysContext().getResources().getDrawable(R.drawable.ic_link);

                        SpannableString sp;
                        HitStruct hitStruct = HitStructFinder.findHitStruct(weburl, hitStructs);
                        if (hitStruct == null) {
                            // The default label is a space plus four characters. The icon span
                            // covers the leading space at index 0, and the click span covers all
                            // five characters.
                            sp = new SpannableString(" 网络链接");
                            drawable.setBounds(0, 0, imageSize, imageSize);
                            sp.setSpan(new VerticalCenterImageSpan(drawable),
                                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ActionClickSpan(context, weburl), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // A matched hit struct supplies the label text. A leading space is
                            // always added as the icon slot, and the click runs the hit struct
                            // instead of opening the URL.
                            String showText = hitStruct.getText();
                            if (TextUtils.isEmpty(showText)) {
                                showText = " 网络链接";
                            } else {
                                showText = " " + showText;
                            }
                            sp = new SpannableString(showText);
                            String hitText = showText;
                            // A label ending with "视频" gets the video icon instead of the link
                            // icon.
                            if (hitText.endsWith("视频")) {
                                drawable = context.getSysContext().getResources().getDrawable(R.drawable.timeline_card_small_video);
                            }
                            drawable.setBounds(0, 0, imageSize, imageSize);
                            sp.setSpan(new VerticalCenterImageSpan(drawable),
                                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new HitStructClickSpan(context, hitStruct), 0, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The replacement changes the builder's length: ranges after the link
                        // match content, and only spans follow them in blogSpannable.
                        blogSpannable.replace(clickPair.first, clickPair.second, sp);
                    }
                }

                if (superTopicAnalysisList.size() > 0) {
                    // Reversed so the last super topic is handled first. Each position is read
                    // from its marker span, so the replacements already done do not disturb it.
                    Collections.reverse(superTopicAnalysisList);
                    for (Pair<Integer, Integer> topicPair : superTopicAnalysisList) {
                        if (cutIndex > 0) {
                            if (topicPair.first >= cutIndex || topicPair.second >= cutIndex) {
                                continue;
                            }
                        }
                        // title drops the hashes and the "[超话]" marker. weburl is the whole raw
                        // range, which is matched against the hit structs the same way as links.
                        String topic = content.substring(topicPair.first + 1, topicPair.second - 1);
                        String title = topic.replaceAll("#", "");
                        title = title.replaceAll("\\[超话\\]", "");
                        String weburl = content.substring(topicPair.first, topicPair.second);
                        // Read before removeSpan, since the marker no longer gives a position once
                        // removed.
                        int start = blogSpannable.getSpanStart(topicPair);
                        int end = blogSpannable.getSpanEnd(topicPair);
                        blogSpannable.removeSpan(topicPair);
                        HitStruct hitStruct = HitStructFinder.findHitStruct(weburl, hitStructs);
                        // Without a hit struct, the original text stays and only gets a click
                        // span. Its route appends the encoded cleaned title to the fixed id
                        // prefix.
                        if (hitStruct == null) {
                            // The page id is built from the cleaned title, as in the hit-struct
                            // branch below.
                            topic = "100808" + TextEncoder.encode(title);
                            String action = "weibo://lightning/channel?channelType=page_channels&containerid=" + topic;
                            ActionClickSpan clickSpan = new ActionClickSpan(context, action);
                            blogSpannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            String showText = hitStruct.getText();
                            if (TextUtils.isEmpty(showText)) {
                                showText = " " + title;
                            } else {
                                showText = " " + showText;
                            }
                            // This writes into the hit struct object the caller passed in, so the
                            // filled oriUrl stays on it after this call.
                            if (TextUtils.isEmpty(hitStruct.oriUrl)) {
                                String oriurl = "weibo://lightning/channel?channelType=page_channels&containerid=100808";
                                hitStruct.oriUrl = oriurl + TextEncoder.encode(title);
                            }
                            SpannableString sp = new SpannableString(showText);
                            Drawable drawable = context.getSysContext().getResources().getDrawable(R.drawable.super_default);
                            drawable.setBounds(0, 0, imageSize, imageSize);
                            sp.setSpan(new VerticalCenterImageSpan(drawable),
                                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new HitStructClickSpan(context, hitStruct), 0, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Replacing the range shifts only text after start. Topics still to
                            // come lie earlier, because the list was reversed.
                            blogSpannable.replace(start, end, sp);
                        }
                    }
                }

                //设置全文
                if (cutLength > 0) {
                    /**
                     * 被截断whole_content  如果微博被截断
                     */
                    if (cutIndex > 0 && cutAction != null) {
                        // The ellipsis and tail are added only when a cut really happened and
                        // cutAction is given. An empty action text leaves just the ellipsis.
                        String more = "…";
                        blogSpannable.append(more);
                        String action = cutAction.text;
                        if (!TextUtils.isEmpty(action)) {
                            SpannableString endSpan = new SpannableString(action);
                            // SPAN_EXCLUSIVE_INCLUSIVE lets text appended right after the tail
                            // join its click span.
                            endSpan.setSpan(new ActionClickSpan(context, cutAction.scheme), 0, action.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            blogSpannable.append(endSpan);
                        }
                    }
                } else if (cutAction != null) {
                    // Without a cut length, the action text is appended whenever cutAction is
                    // present, with no ellipsis.
                    SpannableString endSpan = new SpannableString(cutAction.text);
                    endSpan.setSpan(new ActionClickSpan(context, cutAction.scheme), 0, cutAction.text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    blogSpannable.append(endSpan);
                }
            } catch (Exception e) {
                blogSpannable = new SpannableStringBuilder(content);
            }
        }
        return blogSpannable;
    }

    private static Pair<Integer, Integer> findAtMention(String content, int from) {
        try {
            int begin = content.indexOf("@", from);
            if (begin > 0 && begin + 2 < content.length()) {
                //去除掉@后面的空格得到@串
                String first = content.substring(begin + 1, begin + 2);
                if (first.equals(" ")) {
                    return findAtMention(content, begin + 1);
                }
                while (content.length() > begin + 1) {
                    String s = content.substring(begin + 1, begin + 2);
                    if (!s.equals("@")) {
                        break;
                    }
                    begin ++;
                }
            }
            // Example: "hi @bob, ok" has begin 3. The space is at 8 but the comma at 7 is nearer,
            // so the result is (3, 7), "@bob".
            if (begin >= 0 && begin < content.length()) {
                int end;
                end = content.indexOf(" ", begin);
                int next = findNextDelimiter(content, begin);
                // With no space, the nearest delimiter ends the mention. With both, the nearer of
                // the two wins.
                if (next != -1 && next < content.length() && end == -1){
                    end = next;
                } else if (next > 0 && next < end) {
                    end = next;
                }
                // When neither a space nor a delimiter follows, the mention runs to the end of the
                // string, unless the @ is the last character.
                return end > 0 ? new Pair<>(begin, end) : (begin == content.length() - 1 ? null : new Pair<>(begin, content.length()));
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static int findNextDelimiter(String content, int begin) {
        String[] nextFilter = new String[]{"/", ":", "#", "@", "：", ",", "，", "、", ")", "("};
        int nearest = -1;
        for (int i = 0;i < nextFilter.length;i ++) {
            int index = content.indexOf(nextFilter[i], begin + 1);
            if (index > 0) {
                if (nearest == -1) {
                    nearest = index;
                } else {
                   if (index < nearest) {
                       nearest = index;
                   }
                }
            }
        }
        return nearest;
    }

    /**
     * Returns the next #...# range at or after from, with its end one past the closing hash, or
     * null when no closing hash follows. Adjacent hashes are passed over so an empty "##" is never
     * a topic: for "##x#" the loop moves begin to 1 and returns (1, 4).
     */
    private static Pair<Integer, Integer> findTopicRange(String content, int from) {
        int begin = content.indexOf("#", from);
        if (begin >= 0) {
            int end = content.indexOf("#", begin + 1);
            //跳过相邻的 #
            while (end - begin <= 1 && end > 0) {
                begin = end;
                end = content.indexOf("#", begin + 1);
                end = Math.min(content.length(), end);
            }

            if (begin < 0 || end <= 0 || begin == end) {
                return null;
            } else {
                return new Pair<>(begin, end + 1);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the next [...] range at or after from, with its end one past the ]. When another [
     * comes before the ], the start moves to it, so "[[smile]" gives (1, 8). Returns null when no
     * ] follows the last [ considered.
     */
    private static Pair<Integer, Integer> findEmotionRange(String content, int from) {
        int begin = content.indexOf("[", from);
        if (begin >= 0) {
            int end = content.indexOf("]", begin + 1) + 1;
            int nextStart = content.indexOf("[", begin + 1);
            while (nextStart < end && nextStart  > 0) {
                begin = nextStart;
                end = content.indexOf("]", begin + 1) + 1;
                nextStart = content.indexOf("[", begin + 1);
            }
            if (begin < 0 || end <= 0) {
                return null;
            } else {
                return new Pair<>(begin, end);
            }
        } else {
            return null;
        }
    }

    /**
     * Click span that routes its action string as a URI. It holds the page context only weakly, so
     * a click after the context is gone does nothing.
     */
    public static class ActionClickSpan extends ClickableSpan {
        private WeakReference<PageContext> contextRef;
        private String action;

        public ActionClickSpan(PageContext context, String action) {
            this.contextRef = new WeakReference<>(context);
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            PageContext context = contextRef.get();
            if (context != null) {
                // A null action also makes the click do nothing.
                if (action != null) {
                    RouterManager.getInstance().routeToUri(Uri.parse(action)).navigate(context);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default underline and uses the opaque form of the same blue as the
            // foreground spans above.
            ds.setUnderlineText(false);
            ds.setColor(0xff3C6E9E);
        }
    }

    /**
     * Click span that hands the click to a hit action and holds the context strongly.
     * parseBlogContent passes the HitStruct found by the finder, so that same object runs on
     * click.
     */
    public static class HitStructClickSpan extends ClickableSpan {
        private PageContext context;
        private HitAction hitStruct;

        public HitStructClickSpan(PageContext context, HitAction hitStruct) {
            this.context = context;
            this.hitStruct = hitStruct;
        }

        @Override
        public void onClick(View view) {
            if (hitStruct != null) {
                // Logs are uploaded only when execute reports the click as handled and the action
                // carries logs.
                boolean handled = hitStruct.execute(context);
                if (handled) {
                    ExtraJSONObject logs = hitStruct.getLogs();
                    if (logs != null) {
                        ActionLog2 actionLog = new ActionLog2(logs);
                        AnalyticsLogger.uploadLog(actionLog, context);
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(0xff3C6E9E);
        }
    }

    /**
     * Re-highlights editable text after a change in the window start..start+byteNumber. Foreground
     * spans lying wholly inside that window are removed first, ignoring any failure, then the
     * whole text is parsed again. Mentions and emotions starting before start are not marked
     * again, while topics and super topics are taken from the whole text. Returns mentions under
     * key 0, plain topics under 1 and emotions under 2; super topics are styled but not returned.
     * Returns null for null text or a zero byteNumber.
     */
    public static SparseArray<ArrayList<Pair<Integer, Integer>>> parseAndHighlight(Context context, Spannable spannable, boolean supportUrlSpan, int start, int byteNumber) {
        if (spannable == null || byteNumber == 0) {
            return null;
        }
        try {
            int end = start + byteNumber;
            ForegroundColorSpan[] spans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans) {
                int deleteStart = spannable.getSpanStart(span);
                int deleteEnd = spannable.getSpanEnd(span);
                if (deleteStart >= start && deleteEnd <= end) {
                    spannable.removeSpan(span);
                }
            }
        } catch (Exception e) {

        }

        // Only spans were removed above, so ranges found in this string match the spannable's
        // offsets.
        String content = spannable.toString();

        ArrayList<Pair<Integer, Integer>> clickAnalysisList = new ArrayList<>();

        String RegexUrlString = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern pattern = Pattern.compile(RegexUrlString);
        Matcher matcher = pattern.matcher(content);
        if (supportUrlSpan) {
            while (matcher.find()) {
                int s = matcher.start();
                int e = matcher.end();
                Pair<Integer, Integer> linkPair = new Pair<>(s, e);
                clickAnalysisList.add(linkPair);
            }
        }

        ArrayList<Pair<Integer, Integer>> atAnalysisList = new ArrayList<>();
        Pair<Integer, Integer> atItem = findAtMention(content, -1);
        // Same link-crossing truncation as in parseBlogContent. The start check only filters which
        // mentions are kept; the search still walks the whole string.
        while (atItem != null) {
            if (clickAnalysisList != null && clickAnalysisList.size() > 0) {
                for (int i = 0; i < clickAnalysisList.size(); i++) {
                    Pair<Integer, Integer> clickItem = clickAnalysisList.get(i);
                    if (atItem.first < clickItem.first && atItem.second > clickItem.first) {
                        atItem = new Pair<>(atItem.first, clickItem.first);
                        break;
                    }
                }
            }
            if (atItem.first >= start) {
                atAnalysisList.add(atItem);
            }
            atItem = findAtMention(content, atItem.second);
        }

        ArrayList<Pair<Integer, Integer>> topicAnalysisList = new ArrayList<>();
        ArrayList<Pair<Integer, Integer>> superTopicAnalysisList = new ArrayList<>();
        Pair<Integer, Integer> topicItem = findTopicRange(content, -1);
        while (topicItem != null) {
            if (topicItem.first >= start) {

            }
            String topic = content.substring(topicItem.first + 1, topicItem.second - 1);
            if (!TextUtils.isEmpty(topic) && topic.contains("[超话]")) {
                superTopicAnalysisList.add(topicItem);
            } else {
                topicAnalysisList.add(topicItem);
            }
            topicItem = findTopicRange(content, topicItem.second);
        }

        ArrayList<Pair<Integer, Integer>> emotionAnalysisList = new ArrayList<>();
        Pair<Integer, Integer> emotionItem = findEmotionRange(content, -1);
        while (emotionItem != null) {
            if (emotionItem.first >= start) {
                emotionAnalysisList.add(emotionItem);
            }
            emotionItem = findEmotionRange(content, emotionItem.second);
        }
        SparseArray<ArrayList<Pair<Integer, Integer>>> parseList = new SparseArray<>();
        parseList.put(0, atAnalysisList);
        parseList.put(1, topicAnalysisList);
        parseList.put(2, emotionAnalysisList);

        if (atAnalysisList.size() > 0) {
            for (Pair<Integer, Integer> atPair : atAnalysisList) {
                // Mentions and topics here use the red color resource and get no click spans.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.span_forground_bg_red));
                spannable.setSpan(foregroundColorSpan, atPair.first, atPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (topicAnalysisList.size() > 0) {
            for (Pair<Integer, Integer> topicPair : topicAnalysisList) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.span_forground_bg_red));
                spannable.setSpan(foregroundColorSpan, topicPair.first, topicPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        if (superTopicAnalysisList.size() > 0) {
            for (Pair<Integer, Integer> topicPair : superTopicAnalysisList) {
                // Super-topic decoration needs a SpannableStringBuilder; for any other Spannable
                // these ranges get no span. The round background span draws the cleaned title over
                // the whole range, and an icon image covers the opening hash.
                if (spannable instanceof SpannableStringBuilder) {
                    SpannableStringBuilder stringBuilder = (SpannableStringBuilder)spannable;
                    String topic = content.substring(topicPair.first + 1, topicPair.second - 1);
                    String title = "";
                    title += topic.replaceAll("#", "");
                    title = title.replaceAll("\\[超话\\]", "");
                    RoundBackgroundSpan iconTextSpan = new RoundBackgroundSpan(context, R.color.span_forground_bg_red, title);
                    stringBuilder.setSpan(iconTextSpan, topicPair.first, topicPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int imageSize = DensityUtils.dp2px(16.0F);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.super_red);
                    drawable.setBounds(0, 0, imageSize, imageSize);
                    stringBuilder.setSpan(new VerticalCenterImageSpan(drawable),
                            topicPair.first, topicPair.first + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
           }
        }

        if (emotionAnalysisList.size() > 0) {
            for (Pair<Integer, Integer> emotionPair : emotionAnalysisList) {
                Emotion emotion = EmotionLocalSource.getEmotionByName(content.substring(emotionPair.first, emotionPair.second));
                if (emotion != null) {
                    // Emotion images here are always 16 dp, with no size parameter.
                    VerticalCenterImageSpan imageSpans = createEmotionSpan(context, DensityUtils.dp2px(16.0F), emotion);
                    spannable.setSpan(imageSpans, emotionPair.first, emotionPair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return parseList;
    }

    /**
     * Uses the configured drawable when the emotion's resource id is a configured one and it has a
     * local path, and otherwise loads the resource id. The bounds are an imageSize square, and
     * VerticalCenterImageSpan takes its width and height from those bounds.
     */
    public static VerticalCenterImageSpan createEmotionSpan(Context context, int imageSize, Emotion emotion) {
        Drawable drawable;
        if (EmotionHelper.isConfigEmotion(emotion.getResId()) && !TextUtils.isEmpty(emotion.getLocalPath())) {
            drawable = EmotionHelper.getConfigEmotionDrawable(emotion);
        } else {
            drawable = context.getResources().getDrawable(emotion.getResId());
        }
        drawable.setBounds(0, 0, imageSize, imageSize);
        VerticalCenterImageSpan imageSpans = new VerticalCenterImageSpan(drawable);
        return imageSpans;
    }

    /**
     * Backspace helper. If an image span ends exactly at position, its whole range is deleted at
     * once; otherwise only the character before position is deleted. Example: with an emotion span
     * over (3, 8), position 8 deletes characters 3 to 7, while position 9 deletes only character
     * 8. When no image span ends there, position must be at least 1.
     */
    public static Editable deleteEmotionBefore(Editable editText, int position) {
        ImageSpan[] imageSpans = editText.getSpans(0, position, ImageSpan.class);
        if (imageSpans.length > 0) {
            ImageSpan lastImageSpan = null;
            int end = 0;
            // Scans from the last span returned and stops at the first one ending at position. If
            // none does, end holds the end of the last span examined, and the single-character
            // branch runs.
            for (int i = imageSpans.length - 1; i >= 0; i--) {
                lastImageSpan = imageSpans[i];
                end = editText.getSpanEnd(lastImageSpan);
                if (end == position) {
                    break;
                }
            }
            //光标前是表情时, 删掉整个表情序列
            if (end == position) {
                int start = editText.getSpanStart(lastImageSpan);
                editText.removeSpan(lastImageSpan);
                editText.delete(start, end);
            } else {
                editText.delete(position - 1, position);
            }
        } else {
            editText.delete(position - 1, position);
        }

        return editText;
    }

    /**
     * Image span whose line metrics and drawing are centered on the middle of the text rather than
     * on its baseline.
     */
    public static class VerticalCenterImageSpan extends ImageSpan {

        public VerticalCenterImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is the drawable's right bound. When metrics are requested, ascent and top
            // become -(h/2 + f/4) and descent and bottom become h/2 - f/4, where h is the drawable
            // height and f the font's top-to-bottom height. Example: h 48 and f 40 give -34 and
            // 14, a 48-pixel band whose baseline is 34 pixels below its top.
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            // Moves the drawable so its middle sits on the middle of the text: baseline plus
            // descent, minus half of descent - ascent, minus half the drawable height. Example: y
            // 100, ascent -30, descent 10 and a 48-pixel drawable give 100 + 10 - 20 - 24 = 66, so
            // it spans 66 to 114 around 90. save and restore keep the translation from reaching
            // later drawing.
            Drawable b = getDrawable();
            canvas.save();
            int transY = y + paint.getFontMetricsInt().descent - (
                    (paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent) / 2) - (b.getBounds().bottom / 2); //算出文本的中心点，然后 - 图片的一半
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
