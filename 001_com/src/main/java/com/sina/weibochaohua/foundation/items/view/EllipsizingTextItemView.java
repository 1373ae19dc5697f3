/*
 * Cuts text that would exceed a line limit and ends it with "..." at draw time, replacing the
 * platform ellipsize. Text that arrives from outside is kept untouched in fullText. Changes to
 * text, size, padding, spacing or max lines only set needsRecalculation, and onDraw then runs
 * ellipsizeText once. That method lays out the full text at the view's inner width, cuts it back
 * to the allowed line count, and sets the result under the updatingText guard. It reports changes
 * in the ellipsized state to the listeners. The limit is maxLines, or, when maxLines is
 * Integer.MAX_VALUE, the number of whole lines that fit in the view's height.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class EllipsizingTextItemView extends TextItemView {

    /**
     * Matches a trailing run of periods, commas, ellipsis characters, semicolons, colons and
     * whitespace. The run may be empty, so the pattern also matches at the very end of any text.
     */
    private static final Pattern  DEFAULT_END_PUNCTUATION = Pattern.compile("[\\.,…;\\:\\s]*$", Pattern.DOTALL);

    /**
     * 显示省略号
     */
    private final String          ellipsisText            = "...";
    /**
     * 存放最大行数
     */
    private int                   maxLines;
    /**
     * 存放标点符号
     */
    private Pattern               endPunctuation;
    /**
     * ellipsizeText always starts from this text, not from the displayed text, so the cut can be
     * redone after a resize.
     */
    private CharSequence          fullText;
    /**
     * Is currently updating text to add ellipses
     */
    private boolean               updatingText;
    /**
     * Notified from ellipsizeText only when the ellipsized state differs from the last report.
     */
    private final List<EllipsizeListener> listeners               = new LinkedList<EllipsizeListener>();
    /**
     * Is the text ellipsized
     */
    private Boolean               lastEllipsized          = null;
    /**
     * Does text need to recalculate ellipsized
     */
    private boolean               needsRecalculation      = true;
    /**
     * Default value from {@link TextView}
     */
    private float                 lineSpacingMultiplier   = 1.0f;
    /**
     * Default value from {@link TextView}
     */
    private float                 lineSpacingExtra        = 0.0f;

    public EllipsizingTextItemView(Context context) {
        this(context, null);
    }

    public EllipsizingTextItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // 重载自带的省略号
        super.setEllipsize(null);

        // Reads android:maxLines. When the attribute is absent the value is Integer.MAX_VALUE,
        // which selects the fit-to-height mode.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLines });
        this.setMaxLines(a.getInt(0, Integer.MAX_VALUE));
        a.recycle();

        // 设置默认标点符号
        setEndPunctuationPattern(DEFAULT_END_PUNCTUATION);
    }

    /**
     * Sets the regex rule to find punctuation symobls that should be removed prior to appending the ellipsis.
     * 
     * @param endPunctuationPattern
     */
    public void setEndPunctuationPattern(Pattern endPunctuationPattern) {
        endPunctuation = endPunctuationPattern;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The platform limit is still applied. The value is also cached here because getMaxLines
        // is overridden to return it.
        super.setMaxLines(maxLines);

        this.maxLines = maxLines;
        needsRecalculation = true;
    }

    @Override
    @SuppressLint("Override")
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Determines if class is set to use ellipses.
     */
    public boolean hasUnlimitedLines() {
        // 判断返回的最大行数如果等于整型的最大值则支持省略号折叠
        return maxLines == Integer.MAX_VALUE;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        super.onTextChanged(text, start, before, after);

        // Text set by ellipsizeText itself also arrives here. The guard stops that shortened text
        // from replacing fullText and from scheduling another recalculation on every draw.
        if (!updatingText) {
            fullText = text;
            needsRecalculation = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The fit-to-height mode recalculates on any resize, since there the line limit depends
        // on height; a width change affects wrapping in every mode.
        if (hasUnlimitedLines() || w != oldw) {
            needsRecalculation = true;
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        if (hasUnlimitedLines()) {
            needsRecalculation = true;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Cutting happens lazily just before drawing, so several changes cost one recomputation.
        // The setText inside causes another draw, which finds the flag already cleared.
        if (needsRecalculation) {
            ellipsizeText();
        }

        super.onDraw(canvas);
    }

    private void ellipsizeText() {
        CharSequence text = fullText;
        int end;
        boolean isEllipsized = false;

        Layout layout = createLayout(text);
        int maxLinesCount = getLinesCount();

        // 计算文本超出最大显示行数的长度
        if (layout.getLineCount() > maxLinesCount) {
            end = layout.getLineEnd(maxLinesCount - 1);
            // 根据最大显示行数的长度截取等长文本串
            text = fullText.subSequence(0, end);

            // 略缩字符串，知道为此行末不显示省略号结束
            while (createLayout(text + ellipsisText).getLineCount() > maxLinesCount) {
                // 查找空格处截取
                int lastSpace = text.toString().lastIndexOf(' ');
                // 没有空格则停止截取
                if (lastSpace == -1) {
                    // Text with no space left is kept as it is, and the loop ends.
                    break;
                }
                // Each pass drops the last space and everything after it; for example "one two
                // three" becomes "one two", then "one".
                text = text.subSequence(0, lastSpace);
            }

            // 移除字符串末尾标点符号
            if (text instanceof Spannable) {
                // Spanned text is edited in a SpannableStringBuilder so its spans survive, and the
                // trailing punctuation run is replaced by the ellipsis in one step.
                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                final Matcher matcher = endPunctuation.matcher(text);
                // With the default pattern, find always succeeds, at worst with an empty match at
                // the end, so the ellipsis is still added.
                if (matcher.find()) {
                    builder.replace(matcher.start(), text.length(), ellipsisText);
                }

                text = builder;
            } else {
                // Plain text: "Hello, world, " becomes "Hello, world", then "Hello, world...".
                text = endPunctuation.matcher(text).replaceFirst("");
                text = text + ellipsisText;
            }

            isEllipsized = true;
        }

        // Skipping equal text avoids a needless setText and the relayout it triggers.
        if (!text.equals(getText())) {
            updatingText = true;

            // The finally block resets the guard even if setText throws, so later outside changes
            // are still captured.
            try {
                setText(text);
            } finally {
                updatingText = false;
            }
        }

        needsRecalculation = false;

        // 通知改变显示折叠样式
        if (lastEllipsized == null || lastEllipsized != isEllipsized) {
            lastEllipsized = isEllipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(isEllipsized);
            }
        }
    }

    /**
     * @return 返回正常显示最大行数、或者在结果为-1情况下返回默认行数
     */
    private int getLinesCount() {
        int lines;
        // In fit-to-height mode, a result of -1 from the height division is replaced with one
        // line.
        if (hasUnlimitedLines()) {
            lines = getFullyVisibleLinesCount();
            if (lines == -1) {
                lines = 1;
            }
        } else {
            lines = this.maxLines;
        }
        return lines;
    }

    /**
     * 获取显示控件可显示的完整文本最大行数
     */
    private int getFullyVisibleLinesCount() {
        // An empty layout still has one line, and its bottom gives the height of a single line
        // with the current paint and spacing.
        Layout layout = createLayout("");
        // 获取文本展示区域高度
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // 获取字符串绘制占用高度
        int lineHeight = layout.getLineBottom(0);

        // Example: a height of 100 with 10px top and bottom padding and a 20px line gives 80 / 20
        // = 4. The division rounds down, so a partly visible line is not counted.
        return availableHeight / lineHeight;
    }

    private Layout createLayout(CharSequence text) {
        // Uses the view's inner width and the stored spacing, so the measured wrapping follows the
        // view's current size.
        return new StaticLayout(text, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false);
    }

    /**
     * Left empty so the platform ellipsize, cleared in the constructor, cannot be turned back on,
     * including from XML.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // 清空省略号显示
    }

    // Listener
    // ======================================================================================================================

    public static interface EllipsizeListener {
        /**
         * Receives true when the text has just been cut and false when it now fits.
         */
        void onEllipsizeChanged(boolean ellipsized);
    }

}
