/*
 * Text view that shortens long text in one of two modes, chosen by setTrendChild. In trend-child
 * mode, setText keeps the full text, and the first measure after it searches for the longest
 * prefix that still fits in getConfigMaxLine lines once "..." and the styled "more" label are
 * added. Otherwise each normal measure with autoCut runs cutText, which limits text longer than
 * maxCutLines to maxShowLines and appends "... " plus readMore. After a cut, the measured height
 * is fixed to cutHeight. computeHeight sets useLastMeasure, so later measures reuse the previous
 * size until setTextAndReset clears it. FeatureSwitch.isFeedEnabled chooses between two ways of
 * measuring the lines.
 */
package com.sina.weibochaohua.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;

public class MBlogMaxlineTextView extends MBlogTextView {

	/**
	 * Selects the trend-child truncation path in onMeasure and setText.
	 */
	private boolean trendChild;
	/**
	 * Ensures the trend-child prefix search runs only once per setText.
	 */
	private boolean textChecked;
	private boolean disableCacheHeight;
	/**
	 * Read once in initDefaults through getConfigString, which runs during construction, so a
	 * subclass override takes effect there.
	 */
	private String moreText;
	/**
	 * The untruncated text from the last setText in trend-child mode; it is the source for every
	 * trial prefix.
	 */
	private CharSequence fullText;

	public MBlogMaxlineTextView(Context context) {
		super(context);
		initDefaults();
	}

	public MBlogMaxlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	public MBlogMaxlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
	}

	private void initDefaults() {
		// Line limiting and ellipsis are turned off at the TextView level; truncation is done by
		// editing the text itself.
		setMaxLines(Integer.MAX_VALUE);
		setEllipsize(null);
		useLastMeasure = false;
		displayText = new SpannableStringBuilder();
		moreText = getConfigString();
	}

	public void setDisableCacheHeight(boolean disableCacheHeight) {
		this.disableCacheHeight = disableCacheHeight;
	}

	/**
	 * 默认是2行，可在子类中重写。
	 */
	protected int getConfigMaxLine(){
		return 2;
	}

	/**
	 * 默认是蓝色。可在子类中重写。
	 */
	protected int getConfigColor(){
		return ThemeManager.getInstance(getContext()).getColor(R.color.common_link_blue);
	}

	/**
	 * 默认是“展开”。可在子类中重写。
	 */
	protected String getConfigString(){
		return getResources().getString(R.string.trend_show_more);
	}

	protected Object getConfigSpan(){
		return new ForegroundColorSpan(getConfigColor());
	}

    /**
     * 设置是否为长微博，长微博末尾追加“全文”
     */
    public void setIsLongText(boolean is_longtext) {
        isLongText = is_longtext;
    }

    private int maxCutLines = 10;
    private int maxShowLines = 8;
    private boolean autoCut = true;
    private int cutHeight;
    private boolean isCutting;
    private boolean useLastMeasure;
    private SpannableStringBuilder displayText;

    /**
     * Zero or negative values fall back to the defaults of 10 and 8 lines.
     */
    public void setMaxShowLines(int maxCutLines, int maxShowLines) {
        this.maxCutLines = maxCutLines <= 0 ? 10 : maxCutLines;
        this.maxShowLines = maxShowLines <= 0 ? 8 : maxShowLines;
    }

    public void applyMaxLines() {
        cutText(this.maxCutLines, this.maxShowLines);
    }

    public void cutText(int maxCutLines, int maxShowLines) {
        int lineCount = getLineCount();
        // Text is not cut when it has at most maxCutLines lines, when either limit is below 2, or
        // when it has exactly maxShowLines lines; then only the long-text suffix may be added. For
        // example, with limits 10 and 8, text of 9 lines is kept whole and text of 12 lines is cut
        // to 8.
        if (lineCount <= maxCutLines || maxCutLines < 2 || maxShowLines < 2 || lineCount == maxShowLines) {
            if (shouldAppendReadMore()) {
                // needsCut puts a trimmed prefix in displayText when it returns true; otherwise
                // the whole current text is copied.
                boolean cutable = needsCut(lineCount);
                if(!cutable){
                    displayText = new SpannableStringBuilder(getText());
                }
                appendReadMore(displayText);
                setText(displayText, BufferType.SPANNABLE);
            } else {
                // Clearing isCutting keeps onMeasure from overriding the measured height.
                isCutting = false;
            }
            return;
        }
        if (maxCutLines < maxShowLines) {
            maxShowLines = maxCutLines;
        }
        isCutting = true;
        // With the feature off, the height comes from the layout before the text is replaced; with
        // it on, it comes from the layout returned after setText at the end.
        if (!FeatureSwitch.isFeedEnabled()) {
            cutHeight = computeHeight(getLayout(), maxShowLines);
        }
        if (!needsCut(maxShowLines)) {
            displayText = new SpannableStringBuilder(getText());
        }
        if (readMore != null) {
            appendReadMore(displayText);
        }
        setText(displayText, BufferType.SPANNABLE);
        if (FeatureSwitch.isFeedEnabled()) {
            cutHeight = computeHeight(getLayout(), maxShowLines);
        }
    }

    private Spannable readMore;
    private boolean readMoreAppended;

    private boolean isLongText;

    /**
     * On a NullPointerException the append is retried once. readMoreAppended is set in finally, so
     * the suffix is not tried again even if both attempts failed, until setReadMore resets the
     * flag.
     */
    private void appendReadMore(SpannableStringBuilder ss) {
        try {
            ss.append("... ").append(readMore);
        } catch (NullPointerException tr) {
            try {
                ss.append("... ").append(readMore);
            } catch (NullPointerException tr2) {
                // 第二次仍失败则忽略
            }
        } finally {
            readMoreAppended = true;
        }
    }

    /**
     * Measured only in setReadMore, and only while it is still zero or less, so a later, longer
     * readMore keeps the first width.
     */
    private float readMoreWidth;

    /**
     * Finds the end offset of line lineCount-1 and, if that line plus readMoreWidth overflows the
     * content width, trims two characters at a time, at most 10 times. For example, with a content
     * width of 1000, a line of 950 and readMore at 120, the overflow is 70; at 30px per pair it
     * takes three steps, and lineEnd drops by 6. It returns true whenever lineCount is at least 2
     * and both readMore and the layout exist, even if nothing was trimmed.
     */
    private boolean needsCut(int lineCount) {
        if (lineCount - 2 < 0 || readMore == null) {
            return false;
        }
        Layout layout = getLayout();
        if (layout == null){
            return false;
        }
        int lineEnd = layout.getLineEnd(lineCount - 1);
        int lineStart;
        // lineStart marks where the last kept line begins; it is later compared against the start
        // of a link span.
        if (FeatureSwitch.isFeedEnabled()) {
            lineStart = layout.getLineStart(lineCount - 1);
        } else {
            lineStart = layout.getLineEnd(lineCount - 2);
        }

        float contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float startWidth;
        CharSequence chars = layout.getText();
        if (FeatureSwitch.isFeedEnabled()) {
            Paint paint = layout.getPaint();
            // The measured range is used only when it lies inside the text; otherwise the layout's
            // own line width is used.
            if (paint != null && chars != null && lineStart >= 0 && lineEnd >= lineStart && lineEnd <= chars.length()) {
                startWidth = paint.measureText(chars, lineStart, lineEnd);
            } else {
                startWidth = layout.getLineWidth(lineCount - 1);
            }
        } else {
            startWidth = layout.getLineWidth(lineCount - 1);
        }
        float cutWidth = startWidth + readMoreWidth - contentWidth;

        int i = 0;
        int length;
        if (FeatureSwitch.isFeedEnabled()) {
            length = chars == null ? 0 : chars.length();
        } else {
            length = getText() == null ? 0 : getText().length();
        }
        // 每次回退两个字符，直到末行能放下“全文”
        while (cutWidth > 0 && i < 10 && getPaint() != null) {
            if (FeatureSwitch.isFeedEnabled()) {
                if(lineEnd - 2 >= 0) {
                    cutWidth -= getPaint().measureText(getText(), lineEnd - 2, lineEnd);
                    lineEnd -= 2;
                    i++;
                } else {
                    break;
                }
            } else if (lineEnd - 2 >= 0 && lineEnd < length) {
                cutWidth -= getPaint().measureText(getText(), lineEnd - 2, lineEnd);
                lineEnd -= 2;
                i++;
            } else {
                break;
            }
        }
        displayText = new SpannableStringBuilder().append(getText().subSequence(0, lineEnd));
        // If a clickable span covers the cut point and starts more than two characters into the
        // last line, the cut moves to the span start so the link is not split. A span starting
        // earlier leaves the prefix from the previous line as it is.
        ClickableSpan[] spans = displayText.getSpans(lineEnd, lineEnd, ClickableSpan.class);
        if (spans != null && spans.length > 0) {
            int start = displayText.getSpanStart(spans[0]);
            // 截断位置落在链接中时，从链接起点处截断
            if (start > lineStart + 2) {
                lineEnd = start;
                displayText = subText(0, lineEnd);
            }
        } else {
            displayText = subText(0, lineEnd);
        }
        return true;
    }

    private SpannableStringBuilder subText(int s, int e) {
        SpannableStringBuilder tmp = new SpannableStringBuilder().append(getText().subSequence(s, e));
        if (tmp.length() > 0 && tmp.charAt(tmp.length() - 1) == '\n') {
            return new SpannableStringBuilder().append(tmp.subSequence(0, tmp.length() - 2));
        }
        return tmp;
    }

    /**
     * True only for long text with readMore set that has not yet had the suffix appended.
     */
    private boolean shouldAppendReadMore() {
        return isLongText && !readMoreAppended && readMore != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In trend-child mode, afterMeasureCallback is not run.
		if(trendChild){
			measureWithCut(widthMeasureSpec, heightMeasureSpec);
		}else{
            // 使用上一次测量的宽高
            if (useLastMeasure && !disableCacheHeight) {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // 下面设置控件的宽高值
                if(autoCut){
                    applyMaxLines();
                }
                // After a cut, the measured width is kept and the height is replaced with the
                // height of the first maxShowLines lines.
                if (isCutting) {
                    int w = getMeasuredWidth();
                    setMeasuredDimension(w, cutHeight);
                }
            }
            // The callback runs once after a normal measure and is then cleared.
            if(afterMeasureCallback != null){
                afterMeasureCallback.run();
                afterMeasureCallback = null;
            }
		}
    }

	@SuppressLint("WrongCall")
	private void measureWithCut(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(fullText != null && !textChecked){
			textChecked=true;
			CharSequence text = fullText;
			int linecount = getLineCount();
			Layout layout = getLayout();
			int lineWidth = layout.getWidth();
			TextPaint paint = getPaint();
			if (linecount>getConfigMaxLine()) {
				float moreWidth = paint.measureText(moreText);
				float elsWidth  = paint.measureText("...");
				float offSet = lineWidth-moreWidth-elsWidth;
				int offsetForHorizontal = layout.getOffsetForHorizontal(getConfigMaxLine()-1, offSet);
				for(int i=offsetForHorizontal;i>=0;i--){
					if(trySetText(text, i,widthMeasureSpec,heightMeasureSpec)){
						return;
					}
				}
			}
		}
	}

	@SuppressLint("WrongCall")
	private boolean trySetText(CharSequence text, int index,int widthMeasureSpec, int heightMeasureSpec){
		displayText = new SpannableStringBuilder();
		displayText.append(text.subSequence(0, index));
		displayText.append("...");
		displayText.append(moreText);
		displayText.setSpan(getConfigSpan(), displayText.length()-moreText.length(), displayText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// super.setText is used so this class's setText does not reset fullText and textChecked in
		// the middle of the search.
		super.setText(displayText,BufferType.SPANNABLE);
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		// A trial succeeds when the new layout has no more lines than the configured maximum.
		return getLayout().getLineCount()<=getConfigMaxLine();
	}

	public void setTrendChild(boolean isTrend){
		this.trendChild = isTrend;
	}

	@Override
	public void setMinHeight(int minpixels) {
		// The value is stored so getTextMinHeight can return it.
		minHeight = minpixels;
		super.setMinHeight(minpixels);
	}

	@Override
	public void setMaxLines(int maxlines) {
		// The value is stored so getTextMaxLines can return it; setText compares it to
		// getConfigMaxLine.
		maxLines = maxlines;
		super.setMaxLines(maxlines);
	}

	/**
	 * 设置的最小高
	 */
	public int getTextMinHeight(){
		return minHeight;
	}

	/**
	 * 设置显示的最大行数
	 */
	public int getTextMaxLines(){
		return maxLines;
	}

	private int minHeight;
	private int maxLines;

	/**
	 * The cached size and cut state are cleared so the next measure recomputes them; plain setText
	 * leaves useLastMeasure as it was.
	 */
	public void setTextAndReset(CharSequence text,BufferType type){
		useLastMeasure=false;
		isCutting = false;
		cutHeight=0;
        setText(text,type);
	}

	@Deprecated
	@Override
	public void setText(CharSequence text, BufferType type) {
		displayText = new SpannableStringBuilder();
		if(trendChild){
			// In trend-child mode, a line limit equal to the configured maximum is lifted so the
			// full text lays out and its real line count can be checked.
			if(getTextMaxLines() == getConfigMaxLine()){
				setMaxLines(Integer.MAX_VALUE);
			}
			textChecked = false;
			fullText = text;
		}
		super.setText(text, type);
	}

	private int computeHeight(Layout layout, int line) {
		if (layout==null)
			return 0;
		int linecount=layout.getLineCount();
		int pad  = getCompoundPaddingTop() + getCompoundPaddingBottom();
		int desired =layout.getLineTop(linecount);
		desired += pad;
		if (linecount > line) {
			desired = layout.getLineTop(line) + pad;
		}
		desired = Math.max(desired, getSuggestedMinimumHeight());
		useLastMeasure = true;
		return desired;
	}

    private Runnable afterMeasureCallback;

    public void setAfterMeasureCallback(Runnable afterMeasureCallback) {
        this.afterMeasureCallback = afterMeasureCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 是否使用上一次的measure 直接有算好的 宽高等进行measure
     * @param UseLastMeasure 是否使用上一次的宽高
     */
    @Deprecated
    public void setUseLastMeasure(boolean UseLastMeasure) {
        this.useLastMeasure = UseLastMeasure;
    }

    /**
     * A new suffix can be appended again; its width is measured on the readMore text followed by
     * "... ".
     */
    public void setReadMore(Spannable readmore) {
        readMore = readmore;
        readMoreAppended = false;
        if (readMoreWidth <= 0 && getPaint() != null) {
            readMoreWidth = getPaint().measureText(readMore + "... ");
        }
    }

    private BlogContentHelper.ResizeCallback resizeCallback;

    public void setResizeCallback(BlogContentHelper.ResizeCallback resizeCallback) {
        this.resizeCallback = resizeCallback;
    }
}
