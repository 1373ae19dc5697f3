/*
 * Lays out a user nickname followed by a row of suffix labels on one line, paints them, and turns
 * taps on suffixes into scheme launches. layout() wraps the nickname in its own ScreenNameSurfix
 * and builds two NickNameWordCutter objects, nickname first and suffixes second. It places each
 * suffix after the nickname, lets fitToWidth cut the text to the zone, and then has
 * layoutDrawPositions derive baselines and the NickNameDrawResult rectangles. draw() and
 * onTouchEvent() read the cut text, surfixList and each suffix's draw area, so layout() must run
 * before either gives useful results. pressedSurfixIndex is written by touch handling and read by
 * draw() to choose which suffix gets a highlight background.
 */
package com.sina.weibochaohua.feed.screennamesurfix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.LocalRect;
import com.sina.weibochaohua.sdk.models.ScreenNameSurfix;

import java.util.ArrayList;
import java.util.List;

/**
 * Before the first layout() both text fields are null and surfixList is empty, so draw() paints
 * nothing and every touch misses.
 */
public class NickNameSurfixDrawer
{
    /**
     * Snapshots taken once in the constructor, so later changes to the paints' text size are not
     * reflected in the baseline math.
     */
    private final Paint.FontMetrics nickNameFontMetrics;
    private final Paint.FontMetrics surfixFontMetrics;
    
    private final Context context2;
    private final View view;
    
    // 昵称和后缀各自的裁剪对象
    private List<NickNameWordCutter> wordCutters;
    
    // 测量和裁剪后的昵称及后缀绘制区域
    private final NickNameDrawResult drawResult = new NickNameDrawResult();
    
    // 绘制昵称和后缀的画笔
    private Paint nickNamePaint;
    private TextPaint surfixPaint;
    // 后缀列表
    private final List<ScreenNameSurfix> surfixList = new ArrayList<ScreenNameSurfix>();
    /**
     * Sum of the per-character widths of "..." in each paint, truncated to int after every
     * addition.
     */
    private int nickNameEllipsisWidth;
    private int surfixEllipsisWidth;
    /**
     * Reused on every layout. When the nickname text is empty its bounds are not re-measured, and
     * the height left from the previous measurement still counts in textMaxHeight.
     */
    private final Rect nickNameBounds = new Rect();
    private final Rect surfixBounds = new Rect();
    private float nickNameBaseline;
    private float surfixBaseline;
    
    // 在需要绘制后缀高亮的时候使用的文字背景画笔
    private Paint highlightPaint;
    
    // 是否强制昵称在测量区域内垂直居中
    private boolean forceNickNameCenter;
    
    // 是否按外部给出的测量高度来居中排版文字
    private boolean keepMeasureHeight;
    
    // 后缀文字高亮背景色画笔颜色
    private int highlightBackgroundColor;
    /**
     * Both colours are read from ThemeManager once, at construction. Suffixes without a scheme use
     * nickNameColor and suffixes with a scheme use linkColor.
     */
    private int nickNameColor;
    private int linkColor;
    
    // 布局后所有后缀的总宽度
    private int surfixTotalWidth;
    // 一共能放下的昵称或昵称+后缀的文本
    private String nickNameText;
    /**
     * Text returned by the second cutter after cutting; draw() uses null here to mean there is no
     * suffix row at all.
     */
    private String surfixText;
    
    /**
     * 当前按下的后缀序号，-1 表示没有
     */
    private int pressedSurfixIndex = -1;
    /**
     * 上一次绘制时高亮的后缀序号
     */
    private int highlightedSurfixIndex;
    
    /**
     * Position of the last handled DOWN or MOVE; move distances are measured from here.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * A MOVE is processed only when it has travelled at least this far on both axes from the last
     * handled point.
     */
    private int touchSlop;
    /**
     * 区域触摸时点击效果的额外padding
     */
    private int touchPadding;
    
    /**
     * surfixLinkPaint becomes the highlight background paint, and draw() overwrites its colour on
     * every highlighted frame.
     */
    public NickNameSurfixDrawer(Context context, View v, Paint nickNamePaint, TextPaint surfixPaint, Paint surfixLinkPaint)
    {
        this.context2 = context;
        this.view = v;
        this.nickNamePaint = nickNamePaint;
        this.surfixPaint = surfixPaint;
        this.highlightPaint = surfixLinkPaint;
        nickNameFontMetrics = nickNamePaint.getFontMetrics();
        surfixFontMetrics = surfixPaint.getFontMetrics();
        
        nickNameColor = ThemeManager.getInstance(context).getColor(R.color.main_content_subtitle_text_color);
        linkColor = ThemeManager.getInstance(context).getColor(R.color.main_link_text_color);
        
        // One three-slot array is reused for both paints. Because the sum is truncated after each
        // addition, widths of 4.6 give 0+4.6→4, 4+4.6→8, 8+4.6→12, not 13.
        float ellipsisWidth[] = new float["...".length()];
        nickNameEllipsisWidth = 0;
        nickNamePaint.getTextWidths("...", ellipsisWidth);
        for (int i = 0; i < ellipsisWidth.length && i < "...".length(); i++)
        {
            nickNameEllipsisWidth += ellipsisWidth[i];
        }
        
        surfixEllipsisWidth = 0;
        surfixPaint.getTextWidths("...", ellipsisWidth);
        for (int i = 0; i < ellipsisWidth.length && i < "...".length(); i++)
        {
            surfixEllipsisWidth += ellipsisWidth[i];
        }
    }
    
    /**
     * A null zone returns at once and keeps the previous layout, text and draw result. A null
     * nickname is treated as empty, and a null suffix list becomes an empty one.
     */
    public void layout(String nickName, List<ScreenNameSurfix> surfixes, Rect nickNameZone, int viewMeasureHeight)
    {
        if (nickNameZone == null)
        {
            return;
        }
        if (nickName == null)
        {
            nickName = "";
        }
        // 准备用户昵称的布局对象
        ScreenNameSurfix surfixNickName = new ScreenNameSurfix();
        surfixNickName.setText(nickName);
        // Type 1 marks this wrapper as the nickname entry, which becomes the only item of the
        // first cutter.
        surfixNickName.setType(1);
        List<ScreenNameSurfix> nickNames = new ArrayList<ScreenNameSurfix>();
        nickNames.add(surfixNickName);
        
        // 准备用户昵称后缀的一系列布局对象
        surfixList.clear();
        if (surfixes != null)
        {
            surfixList.addAll(surfixes);
        }
        
        // 初始化两个裁剪对象，保存裁剪后的位置结果
        wordCutters = new ArrayList<NickNameWordCutter>(2);
        // Both cutters get the full zone width. The first pass with true and left 0 only produces
        // the uncut text used to measure character widths.
        wordCutters.add(new NickNameWordCutter(nickNameZone.width(), nickNames));
        wordCutters.add(new NickNameWordCutter(nickNameZone.width(), surfixList));
        wordCutters.get(0).layoutText(true, 0);
        nickNameText = wordCutters.get(0).getText();
        wordCutters.get(1).layoutText(true, 0);
        surfixText = wordCutters.get(1).getText();
        
        float[] nickNameWidths = new float[nickName.length()];
        nickNamePaint.getTextWidths(nickName, nickNameWidths);
        // Each suffix later receives this full per-character width array of the joined suffix
        // text, not a slice of its own.
        float[] surfixWidths = new float[surfixText.length()];
        surfixPaint.getTextWidths(surfixText, surfixWidths);
        
        // 用于后续裁剪昵称和后缀的初始化调用
        surfixNickName.init(nickNameWidths, nickNameZone.left, nickNameZone.top, (int)(nickNameFontMetrics.descent - surfixFontMetrics.ascent),
                nickNameEllipsisWidth);

        // Starts from the nickname's width and grows by each suffix's width, so it ends as the
        // total width the full line wants.
        int allowDrawWidth = surfixNickName.getNickNameSurfixWidth();
        
        // 布局每个后缀的位置
        surfixTotalWidth = 0;
        for (int i = 0; surfixList != null && i < surfixList.size(); i++)
        {
            ScreenNameSurfix surfix = surfixList.get(i);
            if (surfix != null)
            {
                int beforeSurfixWidth = surfixTotalWidth;
                // Every suffix starts where the nickname ends plus the widths of the suffixes
                // before it. For example, with left 10, nickname 100 and suffix widths 30 and 20,
                // they start at x=110 and x=140, and allowDrawWidth ends at 150.
                int allowCutWidth = nickNameZone.left + surfixNickName.getNickNameSurfixWidth();
                
                surfixTotalWidth += surfix.init(surfixWidths, allowCutWidth + surfixTotalWidth, nickNameZone.top, (int)(surfixFontMetrics.descent
                        - surfixFontMetrics.ascent), surfixEllipsisWidth);
                allowDrawWidth += surfixTotalWidth - beforeSurfixWidth;
            }
        }
        
        // 保证至少有 2 个字的昵称
        fitToWidth(wordCutters, allowDrawWidth, 5, nickNameZone);
        nickNameText = wordCutters.get(0).getText();
        surfixText = wordCutters.get(1).getText();
        // 根据昵称和后缀的实际位置以及绘图区域确定绘制位置Rect
        layoutDrawPositions(nickNameZone, viewMeasureHeight);
    }
    
    /**
     * Walks the cutters in order, giving each the width left over after the cut widths of those
     * before it. The first cutter whose cutToFit succeeds fixes the cut index, and no later cutter
     * is tried in that pass.
     */
    private void fitToWidth(List<NickNameWordCutter> words, int allowWidth, int keepCount, Rect nickNameRect)
    {
        // Reached when every keep count from 5 down to 2 has failed. Index size-1 (1 here) lays
        // every cutter out with false.
        if (keepCount < 2 || words == null)
        {
            applyCutIndex(nickNameRect, words == null ? -1 : words.size() - 1);
            return;
        }
        
        int i;
        int usedWidth = 0;
        // 尝试放下完整的昵称
        for (i = 0; i < words.size(); i++)
        {
            NickNameWordCutter cutter = words.get(i);
            if (cutter != null)
            {
                if (cutter.cutToFit(allowWidth - usedWidth, keepCount))
                {
                    // 找到了裁剪后能放下的组合
                    applyCutIndex(nickNameRect, i);
                    return;
                }
                usedWidth += cutter.getCutWidth();
            }
        }
        
        // 没有裁剪组合能找到最合适的宽度，文字数目递减，但是不小于 2
        fitToWidth(words, allowWidth, keepCount - 1, nickNameRect);
    }
    
    /**
     * Cutters up to and including the index are laid out with false and the rest with true. Each
     * one starts at the x where the previous cutter's total draw width ends, beginning at the
     * zone's left edge.
     */
    private void applyCutIndex(Rect nickNameRect, int cutNickNameIndex)
    {
        if (wordCutters == null)
        {
            return;
        }
        int left = nickNameRect == null ? 0 : nickNameRect.left;
        // An index past the end is clamped to the last cutter. An index of -1 skips the first
        // loop, so every cutter takes the true branch.
        if (cutNickNameIndex >= wordCutters.size())
        {
            cutNickNameIndex = wordCutters.size() - 1;
        }
        int i = 0;

        for (i = 0; i <= cutNickNameIndex; i++)
        {
            NickNameWordCutter cutter = wordCutters.get(i);
            if (cutter != null)
            {
                cutter.layoutText(false, left);
                left += cutter.getTotalDrawWidth();
            }
        }
        
        for (i = cutNickNameIndex + 1; i < wordCutters.size(); i++)
        {
            NickNameWordCutter cutter = wordCutters.get(i);
            if (cutter != null)
            {
                cutter.layoutText(true, left);
                left += cutter.getTotalDrawWidth();
            }
        }
    }
    
    // 在已经布局好各个昵称/后缀的绘制区域 Rect 后
    // 计算昵称/后缀绘制用的 baseline
    // 产生了供View层需要的 DrawResult 信息
    private void layoutDrawPositions(Rect nickNameZone, int measureHeight)
    {
        // 测量昵称和后缀文字的实际边界
        if (!TextUtils.isEmpty(nickNameText))
        {
            nickNamePaint.getTextBounds(nickNameText, 0, nickNameText.length(), nickNameBounds);
        }
        if (surfixText != null)
        {
            surfixPaint.getTextBounds(surfixText, 0, surfixText.length(), surfixBounds);
        }
        
        // 昵称和后缀中较大的文字高度，以后的布局以该高度为基准
        int textMaxHeight = Math.max(nickNameBounds.height(), surfixBounds.height());
        // Despite its name this holds the vertical centre line of the text. For top 10, measure
        // height 60 and text height 20, it is 25 when forced-centre alone is set, 30 when
        // keepMeasureHeight is set, and 20 otherwise.
        int baseline;
        if (forceNickNameCenter && !keepMeasureHeight)
        {
            // 在区域顶部到测量高度之间居中
            baseline = nickNameZone.top + (measureHeight - nickNameZone.top - textMaxHeight) / 2;
        }
        else if (keepMeasureHeight)
        {
            // 按整个测量高度居中
            baseline = nickNameZone.top + (measureHeight - textMaxHeight) / 2;
        }
        else
        {
            // With neither flag set the measure height is ignored and the centre sits half a text
            // height below the zone top.
            baseline = nickNameZone.top + textMaxHeight / 2;
        }
        
        // 把每段文字的中心线对齐到上面求出的中线
        float nickNameEnd;
        if (!TextUtils.isEmpty(nickNameText))
        {
            // 这个位置就是，text应该画到的中心线，没有对齐baseline
            nickNameBaseline = baseline - (nickNamePaint.ascent() + nickNamePaint.descent()) / 2
                    + (nickNameFontMetrics.ascent - nickNameFontMetrics.top) / 2;
            // 以 nickNameBaseline 为起点， descent() 是正值，所以 nickNameEnd > nickNameBaseline
            nickNameEnd = nickNameBaseline + nickNamePaint.descent();
        }
        else
        {
            // With no nickname, the baseline drops one full text height below the zone top, and
            // the rectangle's bottom equals it.
            nickNameBaseline = nickNameZone.top + nickNamePaint.descent() - nickNamePaint.ascent();
            nickNameEnd = nickNameBaseline;
        }
        
        float surfixEnd;
        if (surfixText != null)
        {
            // 与上面相同，求出后缀文本的 baseline
            surfixBaseline = baseline - (surfixPaint.ascent() + surfixPaint.descent()) / 2 + (surfixFontMetrics.ascent - surfixFontMetrics.top) / 2;
            surfixEnd = surfixBaseline + surfixPaint.descent();
        }
        else
        {
            surfixBaseline = nickNameZone.top + surfixPaint.descent() - surfixPaint.ascent();
            surfixEnd = surfixBaseline;
        }
        // 在该位置生成绘制结果，供上层使用
        drawResult.setNickNameRectInfo(nickNameZone.left, nickNameZone.top, nickNameZone.left + wordCutters.get(0).getTotalDrawWidth(), (int)nickNameEnd);
        drawResult.setNickNameSurfixRectInfo(nickNameZone.left + wordCutters.get(0).getTotalDrawWidth(), nickNameZone.top, nickNameZone.left
                + wordCutters.get(0).getTotalDrawWidth() + wordCutters.get(1).getTotalDrawWidth(), (int)surfixEnd);
    }
    
    /**
     * Suffix backgrounds are painted before any suffix text, so the text always lies on top of the
     * highlight.
     */
    public void draw(Canvas canvas)
    {
        // 测量已经返回，开始绘制。
        if (!TextUtils.isEmpty(nickNameText))
        {
            canvas.drawText(nickNameText, drawResult.getNickNameRect().left, nickNameBaseline, nickNamePaint);
        }
        
        // 先去高亮前一个高亮过的后缀文字
        if (surfixText != null)
        {
            // 如果请求高亮的文字不需要高亮，画笔背景色重置成透明色然后绘制
            if (isPressingSurfix() && surfixList != null)
            {
                // Whatever was highlighted on the last frame is reset and forgotten before a new
                // highlight is chosen. highlightedSurfixIndex starts at 0, so on the first pressed
                // frame suffix 0's area is the one reset.
                if (isIndexValid(highlightedSurfixIndex))
                {
                    ScreenNameSurfix surfix = surfixList.get(highlightedSurfixIndex);
                    if (surfix != null)
                    {
                        highlightPaint.setColor(Color.TRANSPARENT);
                        // 填充背景这里，需要保证文字不被背景给遮挡
                        canvas.drawRect(surfix.getDrawArea().left, surfix.getDrawArea().top, surfix.getDrawArea().right,
                                surfix.getDrawArea().bottom, highlightPaint);
                        highlightedSurfixIndex = -1;
                    }
                }
                
                // 重新设置高亮
                if (surfixList.size() > pressedSurfixIndex && pressedSurfixIndex >= 0)
                {
                    ScreenNameSurfix surfix = surfixList.get(pressedSurfixIndex);
                    if (surfix != null && !TextUtils.isEmpty(surfix.getScheme()))
                    {
                        highlightPaint.setColor(highlightBackgroundColor);
                        // 填充背景这里，需要保证文字不被背景给遮挡
                        canvas.drawRect(surfix.getDrawArea().left, surfix.getDrawArea().top, surfix.getDrawArea().right,
                                surfix.getDrawArea().bottom, highlightPaint);
                        highlightedSurfixIndex = pressedSurfixIndex;
                    }
                }
            }
            
            // 重绘后缀文字
            for (int i = 0; surfixList != null && i < surfixList.size(); i++)
            {
                ScreenNameSurfix surfix = surfixList.get(i);
                if (surfix != null)
                {
                    if (TextUtils.isEmpty(surfix.getScheme()))
                    {
                        surfixPaint.setColor(nickNameColor);
                    }
                    else
                    {
                        surfixPaint.setColor(linkColor);
                    }
                    
                    // Each suffix is drawn at its own draw-area left, with the single shared
                    // suffix baseline.
                    canvas.drawText(surfix.getTextForShow(), surfix.getDrawArea().left, surfixBaseline, surfixPaint);
                }
            }
        }
    }
    
    /**
     * 按整个测量高度垂直居中昵称和后缀
     */
    public void setKeepMeasureHeight(boolean keepMeasureHeight)
    {
        this.keepMeasureHeight = keepMeasureHeight;
    }
    
    /**
     * 在测量区域内垂直居中显示昵称和后缀。
     * 同时设置了 {@link #setKeepMeasureHeight(boolean)} 时以后者为准
     */
    public void setForceNickNameCenterVertical(boolean forceNickNameCenter)
    {
        this.forceNickNameCenter = forceNickNameCenter;
    }
    
    /**
     * 在昵称和后缀测量后，通过该方法获得每个文字的绘制位置的信息
     */
    public NickNameDrawResult getDrawResult()
    {
        return drawResult;
    }
    
    /**
     * Returns true while a suffix is under the finger, so the caller can tell suffix taps from
     * taps elsewhere on the view.
     */
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (ev == null)
        {
            return false;
        }
        boolean bConsumed = false;
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            lastTouchX = (int)ev.getX();
            lastTouchY = (int)ev.getY();
            // The hit test runs without touch padding. The press counts for any suffix under the
            // finger, but only one with a scheme triggers a redraw.
            pressedSurfixIndex = findSurfixAt(false, lastTouchX, lastTouchY);
            if (hasScheme(pressedSurfixIndex))
            {
                // 只有画链接的时才需要触发重绘更新高亮
                view.invalidate();
            }
            bConsumed = isPressingSurfix();
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            if (isPressingSurfix())
            {
                // Opening does nothing for a suffix without a scheme, yet the event is still
                // consumed.
                openSurfixScheme(pressedSurfixIndex);
                pressedSurfixIndex = -1;
                bConsumed = true;
            }
            else
            {
                pressedSurfixIndex = -1;
            }
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Small moves return false and are not consumed, and the pressed suffix is left
            // unchanged.
            if (Math.abs(ev.getX() - lastTouchX) < touchSlop || Math.abs(ev.getY() - lastTouchY) < touchSlop)
            {
                return false;
            }
            
            // 移动的时候可能会出视图控件的区域
            lastTouchX = (int)ev.getX();
            lastTouchY = (int)ev.getY();
            int newPointSurfixIndex = findSurfixAt(false, lastTouchX, lastTouchY);
            if (view != null && isSelectionChanged(pressedSurfixIndex, newPointSurfixIndex))
            {
                view.invalidate();
            }
            // The finger may slide onto another suffix or off all of them (-1). Releasing then
            // acts on whichever suffix is under it at that moment.
            pressedSurfixIndex = newPointSurfixIndex;
            bConsumed = true;
        }
        else
        {
            // Cancel and any other action clear the press. They are consumed, and a redraw is
            // requested, only if the pressed suffix had a scheme.
            bConsumed = hasScheme(pressedSurfixIndex);
            if (bConsumed)
            {
                view.invalidate();
            }
            pressedSurfixIndex = -1;
        }
        
        return bConsumed;
    }
    
    /**
     * Moving from -1 to a plain suffix 2 returns false, so no redraw happens. Any change to or
     * from a suffix with a scheme returns true.
     */
    private boolean isSelectionChanged(int pointSurfixIndex, int newPointSurfixIndex)
    {
        if (pointSurfixIndex == newPointSurfixIndex)
        {
            return false;
        }
        // 新旧任一后缀是链接时需要重绘
        if (hasScheme(newPointSurfixIndex))
        {
            return true;
        }
        else if (hasScheme(pointSurfixIndex))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Out-of-range indexes, including -1, are ignored. A non-empty scheme is handed to
     * SchemeHelper with the stored context.
     */
    private void openSurfixScheme(int screeenNameSurfixIndex)
    {
        if (surfixList == null)
        {
            return;
        }
        
        if (screeenNameSurfixIndex < 0 || screeenNameSurfixIndex >= surfixList.size())
        {
            return;
        }
        
        ScreenNameSurfix surfix = surfixList.get(screeenNameSurfixIndex);
        if (surfix != null && !TextUtils.isEmpty(surfix.getScheme()))
        {
            SchemeHelper.openSchemeFromContext(context2, surfix.getScheme());
        }
    }
    
    /**
     * Returns the first suffix in list order whose area contains the point, or -1 when none does.
     * bTouch widens each area by touchPadding on every side.
     */
    private int findSurfixAt(boolean bTouch, int x, int y)
    {
        for (int i = 0; surfixList != null && i < surfixList.size(); i++)
        {
            ScreenNameSurfix surfix = surfixList.get(i);
            if (surfix != null && isPointInArea(bTouch, x, y, surfix.getDrawArea()))
            {
                return i;
            }
        }
        return -1;
    }
    
    private boolean hasScheme(int pointSurfixIndex)
    {
        if (surfixList != null && pointSurfixIndex >= 0 && pointSurfixIndex < surfixList.size())
        {
            ScreenNameSurfix surfix = surfixList.get(pointSurfixIndex);
            if (surfix != null && !TextUtils.isEmpty(surfix.getScheme()))
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean isPointInArea(boolean bTouch, int x, int y, LocalRect rect)
    {
        if (rect == null)
        {
            return false;
        }
        
        boolean bInArea = false;
        if (bTouch)
        {
            if (x >= rect.left - touchPadding//
                    && y >= rect.top - touchPadding//
                    && x <= rect.right + touchPadding//
                    && y <= rect.bottom + touchPadding)
            {
                bInArea = true;
            }
        }
        else
        {
            // Edges are inclusive, so a point exactly on the right or bottom edge still hits.
            if (x >= rect.left && y >= rect.top && x <= rect.right && y <= rect.bottom)
            {
                bInArea = true;
            }
        }
        return bInArea;
    }
    
    /**
     * Only the suffix list and the press are cleared. The cut texts stay, so draw() still paints
     * the nickname, and the suffix loop finds nothing to draw.
     */
    public void clearSurfixes()
    {
        if (surfixList != null)
        {
            surfixList.clear();
        }
        pressedSurfixIndex = -1;
    }
    
    /**
     * The colour stays 0 until this is called, and it is applied only behind a pressed suffix that
     * has a scheme.
     */
    public void setHighlightBackgroundColor(int highlightTextBackgroundColor)
    {
        highlightBackgroundColor = highlightTextBackgroundColor;
    }
    
    private boolean isPressingSurfix()
    {
        return isIndexValid(pressedSurfixIndex);
    }
    
    /**
     * Shared by the pressed and the highlighted index. Both are checked against the current list
     * size, because the list can shrink after clearSurfixes().
     */
    private boolean isIndexValid(int i)
    {
        return surfixList != null && i >= 0 && i < surfixList.size();
    }
    
    /**
     * Enlarges suffix hit areas only in the bTouch branch of isPointInArea.
     */
    public void setTouchPadding(int padding)
    {
        this.touchPadding = padding;
    }
}
