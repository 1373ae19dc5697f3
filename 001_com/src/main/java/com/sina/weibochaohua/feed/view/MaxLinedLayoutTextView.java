/*
 * Limits how many lines of feed text are shown: it cuts the text and appends either a read-more
 * span or an ellipsis plus a configurable "more" label. onMeasure takes one of three paths. Trend
 * children are re-measured while characters are trimmed until the text fits maxShowLines. A cached
 * path reuses the last measured size and cut height while useLastMeasure holds. Otherwise the
 * layout is measured and then cut by limitLines, either by swapping in a layout from
 * TextLayoutHelper or by rebuilding displayText and calling setText; resetAndSetLayout clears that
 * cached cut state for new content.
 */
package com.sina.weibochaohua.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.image.TextLayoutHelper;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.utils.ReflectUtils;
import com.sina.weibochaohua.sdk.view.LayoutTextView;
import com.sina.weibochaohua.sdk.view.text.ResizableLayout;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

public class MaxLinedLayoutTextView extends LayoutTextView {

    /**
     * When true and caching is not disabled, onMeasure reuses the last size instead of cutting
     * again; computeHeight and computeCutHeight set it after a cut, and resetCutState clears it.
     */
    private boolean useLastMeasure;

    /**
     * Line count beyond which the text is cut, and the count kept after cutting; setMaxShowLines
     * falls back to 10 and 8 for values of zero or below.
     */
    private int maxCutLines = 10;
    private int maxShowLines = 8;
    private boolean lineLimitEnabled = true;
    /**
     * Set when the text was cut; cutHeight then replaces the layout height as the measured height.
     */
    private boolean cutByLayout;
    private int cutHeight;
    private Spannable readMore;
    private boolean isLongText;
    /**
     * Pixel width of readMore plus "... ", measured in setReadMore only while it is still zero or
     * below; cutForReadMore uses it to make room on the last kept line.
     */
    private float readMoreWidth;
    /**
     * Stops needAppendReadMore from adding the read-more tail more than once per setReadMore call.
     */
    private boolean readMoreAppended;
    /**
     * Built by tryEllipsizeAt and cutForReadMore, then handed to setText.
     */
    private SpannableStringBuilder displayText;
    private boolean isTrendChild;
    private String moreText;
    private BlogContentHelper.ResizeCallback resizeCallback;
    private boolean disableCacheHeight;

    public MaxLinedLayoutTextView(final Context context) {
        this(context, null, 0);
    }

    public MaxLinedLayoutTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLinedLayoutTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        useLastMeasure = false;
        displayText = new SpannableStringBuilder();
        moreText = getConfigString();
    }

    public void setDisableCacheHeight(boolean disableCacheHeight) {
        this.disableCacheHeight = disableCacheHeight;
    }

    /**
     * Clearing the cut state first matters: otherwise the next onMeasure would take the cached
     * branch and keep the old cut height for the new content.
     */
    public void resetAndSetLayout(final Layout layout) {
        resetCutState();
        setLayout(layout);
    }

    public void resetAndSetLayout(final SpannableStringBuilder ssb) {
        resetCutState();
        setLayout(ssb);
    }

    private void resetCutState() {
        useLastMeasure = false;
        cutByLayout = false;
        cutHeight = 0;
        this.layout = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isTrendChild) {
            measureTrendChild(widthMeasureSpec, heightMeasureSpec);
        } else if (useLastMeasure && !disableCacheHeight) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            if (this.layout != null) {
                viewWidth = this.layout.getWidth();
                viewHeight = cutByLayout ? cutHeight : this.layout.getHeight();
                setMeasuredDimension(viewWidth, viewHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // Fresh measure: take the layout size when there is one, then cut; if a cut happened,
            // the height is replaced by cutHeight while the measured width stays.
            if (this.layout != null) {
                viewWidth = this.layout.getWidth();
                viewHeight = this.layout.getHeight();
                setMeasuredDimension(viewWidth, viewHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            if(lineLimitEnabled){
                limitLines();
            }

            if (cutByLayout) {
                viewWidth = getMeasuredWidth();
                viewHeight = cutHeight;
                setMeasuredDimension(viewWidth, cutHeight);
            }
        }
    }

    /**
     * Overridable hooks for the label text, its color and the span laid over it in trend mode.
     */
    protected int getConfigMaxLine() {
        return 2;
    }

    protected int getConfigColor() {
        return ThemeManager.getInstance(getContext()).getColor(R.color.common_link_blue);
    }

    protected String getConfigString() {
        return getResources().getString(R.string.trend_show_more);
    }

    protected Object getConfigSpan() {
        return new ForegroundColorSpan(getConfigColor());
    }

    /**
     * 超过最大显示行数时，截断并在末尾加上"..."和更多文字
     */
    @SuppressLint("WrongCall")
    private void measureTrendChild(int widthMeasureSpec, int heightMeasureSpec) {
        // This first measure shows whether the text exceeds maxShowLines; if not, nothing is
        // changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getText() == null || getLayout() == null || getLayout().getLineCount() <= maxShowLines) {
            return;
        }
        CharSequence src = getText();
        int lines = getLineCount();
        Layout layout = getLayout();
        int availWidth = layout.getWidth();
        TextPaint textPaint = getPaint();
        if (lines > maxShowLines) {
            // Room left on the last kept line (index maxShowLines - 1). Example: width 600, label
            // 80 px, "..." 20 px gives 500, and westIndex is the character offset at x=500 on that
            // line, the first cut point tried.
            float lastLineAvailW = availWidth - textPaint.measureText(moreText) - textPaint.measureText("...");
            int westIndex = layout.getOffsetForHorizontal(maxShowLines - 1, lastLineAvailW);

            // 从后往前找到setText后不超过最大显示行数的字数
            for (int i = westIndex; i >= 0; i--) {
                if (tryEllipsizeAt(src, i, widthMeasureSpec, heightMeasureSpec)) {
                    break;
                }
            }

        }
    }

    /**
     * 在限定的地方添加...
     */
    @SuppressLint("WrongCall")
    private boolean tryEllipsizeAt(CharSequence src, int want, int widthMeasureSpec, int heightMeasureSpec) {
        displayText = new SpannableStringBuilder();
        displayText.append(src.subSequence(0, want));
        displayText.append("...");
        displayText.append(moreText);
        // The span covers only the label at the very end, not the "...".
        displayText.setSpan(getConfigSpan(), displayText.length() - moreText.length(), displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(displayText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The result comes from re-measuring the new text, so the caller stops at the first offset
        // that fits.
        return getLayout().getLineCount() <= maxShowLines;
    }

    private void limitLines() {
        cutLines(maxCutLines, maxShowLines);
    }

    /**
     * 按行数截断正文，必要时追加readMore
     */
    private void cutLines(int maxLinesToCut, int showLines) {
        // A ResizableLayout that reports itself finished is left untouched.
        if(layout instanceof ResizableLayout){
            ResizableLayout resizableLayout = (ResizableLayout) layout;
            if(resizableLayout.isFinished()){
                return;
            }
        }
        if (TextLayoutHelper.isSupported()) {
            Layout original = TextLayoutHelper.ellipsize(layout, maxLinesToCut, showLines, isLongText, readMore, readMoreWidth);
            // The helper hands back the same layout when it did not cut.
            if (layout != original) {
                cutByLayout = true;
                this.cutHeight = computeHeight(original);
                setLayout(original);
            } else {
                cutByLayout = false;
            }
        } else {
            final int initialLines = getLineCount();
            // Cuts only with more lines than maxLinesToCut, both limits at least 2, and a line
            // count other than showLines. Example: 12 lines with limits 10 and 8 keeps 8; with
            // limits 5 and 8, showLines drops to 5.
            if (initialLines > maxLinesToCut && maxLinesToCut >= 2 && showLines >= 2 && initialLines != showLines) {
                if (maxLinesToCut <= showLines) {
                    showLines = maxLinesToCut;
                }
                cutByLayout = true;
                // With the feature switch off, the cut height is taken from the uncut layout
                // before setText; with it on, from the layout after setText. computeCutHeight caps
                // both at showLines lines.
                if(!FeatureSwitch.isFeedEnabled()){
                    cutHeight = computeCutHeight(getLayout(), showLines);
                }
                cutForReadMore(showLines);
                if (readMore != null) {
                    appendReadMore(displayText);
                }
                setText(displayText);
                if(FeatureSwitch.isFeedEnabled()){
                    cutHeight = computeCutHeight(getLayout(), showLines);
                }
            } else if (needAppendReadMore()) {
                boolean needCut = cutForReadMore(initialLines);
                if (!needCut) {
                    displayText = new SpannableStringBuilder(getText());
                }
                appendReadMore(displayText);
                setText(displayText);
            } else {
                cutByLayout = false;
            }
        }
    }

    private void appendReadMore(SpannableStringBuilder ssb) {
        // On a NullPointerException the method getSelectionController is invoked by reflection and
        // the append retried once; a second failure is swallowed, and readMoreAppended is set
        // either way.
        try {
            ssb.append("... ").append(readMore);
        } catch (NullPointerException ignored) {
            ReflectUtils.invokeDeclaredMethod(this, "getSelectionController");
            try {
                ssb.append("... ").append(readMore);
            } catch (NullPointerException e) {
            }
        } finally {
            readMoreAppended = true;
        }
    }

    /**
     * 截断到第limitLines行，使该行末尾能放下readMore
     * 返回false表示未截断（行数不足2或readMore为空）
     */
    private boolean cutForReadMore(int limitLines) {
        // At least 2 lines are needed because line limitLines - 2 is read below.
        if (limitLines - 2 < 0 || readMore == null) {
            return false;
        }
        Layout layout = getLayout();
        if (layout == null) return false;
        int limitLineEnd = layout.getLineEnd(limitLines - 1);
        int lastLineStart;
        // With the switch on, lastLineStart is the start of the last kept line; off, it is the end
        // of the line before it.
        if(FeatureSwitch.isFeedEnabled()){
             lastLineStart = layout.getLineStart(limitLines - 1);
        }else{
             lastLineStart = layout.getLineEnd(limitLines - 2);
        }
        float textWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence s = layout.getText();
        float lastLineWidth;
        if(FeatureSwitch.isFeedEnabled()){
            Paint layoutPaint = layout.getPaint();
            if(layoutPaint != null && s != null && lastLineStart >= 0
                    && limitLineEnd >= lastLineStart && limitLineEnd <= s.length() ){
                lastLineWidth =  layoutPaint.measureText(s, lastLineStart, limitLineEnd);
            }else{
                lastLineWidth = layout.getLineWidth(limitLines -1);
            }
        }else{
            lastLineWidth = layout.getLineWidth(limitLines - 1);
        }

        float hangingWidth = lastLineWidth + readMoreWidth - textWidth;
        int readMoreLength = 2;
        int i = 0;
        while (hangingWidth > 0 && i < readMoreLength * 5 && getPaint() != null) {
            hangingWidth -= getPaint().measureText(getText(), limitLineEnd - readMoreLength, limitLineEnd);
            limitLineEnd -= readMoreLength;
            i++;
        }

        displayText = new SpannableStringBuilder().append(getText().subSequence(0, limitLineEnd));
        // If a ClickableSpan covers the cut offset, the cut moves back to the span's start so the
        // link is not split, but only when that start lies more than 2 characters past
        // lastLineStart; otherwise the partial text is kept.
        ClickableSpan[] spans = displayText.getSpans(limitLineEnd, limitLineEnd, ClickableSpan.class);
        if (spans != null && spans.length > 0) {
            int ep = displayText.getSpanStart(spans[0]);
            if (ep > lastLineStart + readMoreLength) {
                limitLineEnd = ep;
                displayText = subText(0, limitLineEnd);
            }
        } else {
            displayText = subText(0, limitLineEnd);
        }
        return true;
    }

    /**
     * Copies a range of the current text and drops one trailing '\n' so the read-more tail stays
     * on the same line; empty text gives an empty builder.
     */
    private SpannableStringBuilder subText(int s, int e) {
        SpannableStringBuilder ssb;
        if (!TextUtils.isEmpty(getText())) {
            ssb = new SpannableStringBuilder().append(getText().subSequence(s, e));
            if(ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n'){
                ssb = new SpannableStringBuilder().append(ssb.subSequence(0 , ssb.length() - 1));
            }
        } else {
            ssb = new SpannableStringBuilder();
        }
        return ssb;
    }

    public void setMaxShowLines(int maxLinesToCut, int showLines) {
        this.maxCutLines = maxLinesToCut <= 0 ? 10 : maxLinesToCut;
        this.maxShowLines = showLines <= 0 ? 8 : showLines;
    }

    /**
     * Layout height plus vertical padding, raised to the minimum height. Example with heightMode
     * 1: height 300, padding 20, 2 lines, minHeight 3, line height 40 gives 320 + 40 = 360.
     * Setting useLastMeasure makes later measures reuse the result.
     */
    private int computeHeight(Layout original) {
        if (original == null) {
            return 0;
        }
        int linecount = original.getHeight();
        int padding = (getPaddingTop() + getPaddingBottom());
        linecount += padding;
        // mode 1: minHeight is given in lines
        if (heightMode != 1) {
            linecount = Math.max(linecount, minHeight);
        } else {
            if (original.getLineCount() < minHeight) {
                linecount += getLineHeight() * (minHeight - original.getLineCount());
            }
        }
        linecount = Math.max(linecount, getSuggestedMinimumHeight());
        useLastMeasure = true;
        return linecount;
    }

    private int computeCutHeight(Layout layout, int showLines) {
        if (layout == null) {
            return 0;
        }
        int linecount = layout.getLineCount();
        int padding = (getPaddingTop() + getPaddingBottom());
        int desired = layout.getLineTop(linecount) + padding;
        if (linecount > showLines) desired = layout.getLineTop(showLines) + padding;
        // mode 1: minHeight is given in lines
        if (heightMode != 1) {
            desired = Math.max(desired, minHeight);
        } else {
            if (linecount < minHeight) {
                desired += getLineHeight() * (minHeight - linecount);
            }
        }
        desired = Math.max(desired, getSuggestedMinimumHeight());
        useLastMeasure = true;
        return desired;
    }


    private boolean needAppendReadMore() {
        return isLongText && !readMoreAppended && readMore != null;
    }

    public void setUseLastMeasure(boolean useLastMeasure) {
        this.useLastMeasure = useLastMeasure;
    }

    public void setIsLongText(boolean islongtext) {
        isLongText = islongtext;
    }

    /**
     * Resets readMoreAppended so a new tail can be added; the width is only measured while
     * readMoreWidth is still unset.
     */
    public void setReadMore(Spannable readmore) {
        readMore = readmore;
        readMoreAppended = false;
        if (readMoreWidth <= 0 && getPaint() != null) {
            readMoreWidth = getPaint().measureText(readMore + "... ");
        }
    }

    public void setTrendChild(boolean isTrendChild) {
        this.isTrendChild = isTrendChild;
    }

    public void setResizeCallback(BlogContentHelper.ResizeCallback resizeCallback) {
        this.resizeCallback = resizeCallback;
    }

}
