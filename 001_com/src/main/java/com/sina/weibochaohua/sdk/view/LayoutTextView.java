/*
 * Draws text through a precomputed android.text.Layout rather than a TextView, with optional tap
 * handling for clickable spans and drawing of a selection or cursor highlight. Text arrives in one
 * of three ways: as a ready Layout, as raw text laid out lazily in onMeasure at the measured
 * width, or through setText, which lays it out at once. The measured height then comes from the
 * layout. Touches go to a LinkMovementHelper only when they land on a ClickableSpan or
 * TitleIconSpan, and the selection on the Spannable is read back in onDraw to build the highlight
 * path.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.view.text.ResizableLayout;
import com.sina.weibochaohua.sdk.view.text.TextMetrics;

public class LayoutTextView extends View {

    /**
     * Read once from the app context when the class loads; used when no XML value or attribute set
     * is given.
     */
    private static final float defaultLineSpacing = TextMetrics.getDefaultLineSpacing(CommonUtils.getAppContext());
    private static final int defaultTextColor = TextMetrics.getDefaultTextColor(CommonUtils.getAppContext());
    private CharSequence text;
    private Layout.Alignment alignment;
    private int wantTextWidth;
    /**
     * The size passed to TextMetrics.getDefaultWidth to get the fallback layout width; it is not
     * the paint's text size.
     */
    private int defaultTextSize = 12;
    private TextPaint textPaint;
    private MovementMethod movementMethod;
    /**
     * 0 is fully transparent as an ARGB int, so the stroked cursor path draws nothing visible.
     */
    private int cursorColor = 0;
    private int selectionColor = 0x6633B5E5;
    private Paint paint;
    private Path highlightPath;
    protected Layout layout;
    protected int viewWidth;
    protected int viewHeight;
    protected int minHeight = 0;
    protected int minHeightMode = 0;
    /**
     * Compared with 2 in onMeasure and getMinHeight; setMinHeight also sets it to 2.
     */
    protected int heightMode = 2;
    protected float spacingMult = TextMetrics.DEFAULT_SPACING_MULT;
    protected float spacingExtra = defaultLineSpacing;
    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private float textSize;
    private int textColor;
    private boolean dispatchToParent;
    private Context context;

    public LayoutTextView(Context context) {
        this(context, null);
    }

    public LayoutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes can override text size, extra line spacing and color, and each falls back to
     * the same default the attribute-less branch uses.
     */
    public LayoutTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (attrs == null) {
            // Without XML attributes the text size defaults to 16, converted here with
            // DensityUtils.toPixels.
            this.textSize = DensityUtils.toPixels(16.0F);
            this.textColor = defaultTextColor;
            this.spacingExtra = defaultLineSpacing;
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LayoutTextView);
            this.textSize = ta.getDimension(R.styleable.LayoutTextView_layoutTextSize, DensityUtils.toPixels(16.0F));
            this.spacingExtra = ta.getDimension(R.styleable.LayoutTextView_layoutLineSpacingExtra, defaultLineSpacing);
            this.textColor = ta.getColor(R.styleable.LayoutTextView_layoutTextColor, defaultTextColor);
            ta.recycle();
        }
        this.initPaint();
    }

    private void initPaint() {
        // 1 is the anti-alias flag for both paints. wantTextWidth is the width used for layouts
        // built before the view has been measured.
        this.textPaint = new TextPaint(1);
        this.textPaint.density = this.context.getResources().getDisplayMetrics().density;
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(this.textColor);
        this.paint = new Paint(1);
        this.wantTextWidth = TextMetrics.getDefaultWidth(this.context, this.defaultTextSize);
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * Replaces the content with a ready layout and drops any pending raw text, so onMeasure will
     * not rebuild over it; a null layout leaves the content description unchanged.
     */
    public void setLayout(Layout newLayout) {
        this.layout = newLayout;
        this.text = null;
        if (this.layout != null) {
            this.setContentDescription(this.layout.getText());
        }

        this.requestLayout();
    }

    /**
     * Stores raw text for a deferred layout that onMeasure builds at the measured width. Until
     * then getText returns null, since it reads only the layout.
     */
    public void setLayout(CharSequence newText) {
        this.text = newText;
        this.layout = null;
        this.setContentDescription(newText);
        this.requestLayout();
    }

    /**
     * Builds the layout now at getWantTextWidth, which is the last measured width or the default
     * width if there is none. setLayout then clears text and requests relayout, and afterwards the
     * content description is set from the original text.
     */
    public void setText(CharSequence text) {
        this.layout = this.buildLayout(text);
        this.setLayout(this.layout);
        this.setContentDescription(text);
        this.invalidate();
    }

    public static ResizableLayout buildTextLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment,
                                                  float spacingMult, float spacingExtra) {
        return new ResizableLayout(text, paint, width, alignment, spacingMult, spacingExtra, true);
    }

    /**
     * Uses the current paint, alignment and spacing, so setSpacingMult and setSpacingExtra apply
     * only to layouts built after they are called.
     */
    private ResizableLayout buildLayout(CharSequence text) {
        return buildTextLayout(text, this.textPaint, this.getWantTextWidth(), this.alignment, this.spacingMult, this.spacingExtra);
    }

    public int getLineCount() {
        return this.layout != null ? this.layout.getLineCount() : 0;
    }

    public Layout getLayout() {
        return this.layout;
    }

    public void setSpacingMult(float mult) {
        this.spacingMult = mult;
    }

    public void setSpacingExtra(float extra) {
        this.spacingExtra = extra;
    }

    public CharSequence getText() {
        return this.layout == null ? null : this.layout.getText();
    }

    public void setTextColor(int colorFromIdentifier) {
        this.textColor = colorFromIdentifier;
        this.textPaint.setColor(colorFromIdentifier);
        this.invalidate();
    }

    public float getTextSize() {
        return this.textPaint.getTextSize();
    }

    public void setTextSize(int size) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Converts the size to pixels in the given unit using the display metrics; for example,
     * COMPLEX_UNIT_DIP with 14 at density 2 gives 28 px. Nothing happens when the result equals
     * the current size, and relayout is requested only while a layout exists.
     */
    public void setTextSize(int unit, int size) {
        Resources res = this.context.getResources();
        float realSize = TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
        if (realSize != this.textPaint.getTextSize()) {
            this.textPaint.setTextSize(realSize);
            if (this.layout != null) {
                this.requestLayout();
                this.invalidate();
            }
        }

    }

    /**
     * When true, a touch on a link still goes to the movement helper, but onTouchEvent then
     * returns false so the parent can handle the gesture.
     */
    public void setDispatchToParent(boolean dispatchToParent) {
        this.dispatchToParent = dispatchToParent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // The movement method must be a LinkMovementHelper or null, since it is cast here.
        LinkMovementHelper movment = (LinkMovementHelper) this.getMovementMethod();
        CharSequence text = this.getText();
        if (movment != null && text instanceof Spannable) {
            // Link touches go to the helper. Touches elsewhere drop the selection and redraw, so a
            // highlight left by an earlier press disappears, and then fall through to View's own
            // handling.
            if (!this.isNonLinkTouch(event)) {
                handled |= movment.handleTouchEvent(this, (Spannable) text, event);
                if (this.dispatchToParent) {
                    return false;
                }
            } else {
                Selection.removeSelection((Spannable) this.getText());
                this.invalidate();
            }
        }

        // super handles the event whenever the helper did not, including when there is no helper
        // or the text is not Spannable.
        return handled ? true : super.onTouchEvent(event);
    }

    public final void setMovementMethod(MovementMethod movement) {
        if (this.movementMethod != movement) {
            this.movementMethod = movement;
        }

    }

    public final MovementMethod getMovementMethod() {
        return this.movementMethod;
    }

    /**
     * 触摸点不在可点击的span上时返回true
     */
    public boolean isNonLinkTouch(MotionEvent event) {
        boolean isNonLink = true;
        int action = event.getAction();
        // Only actions 0, 1 and 2 (ACTION_DOWN, ACTION_UP, ACTION_MOVE) are tested, and any other
        // action counts as a non-link touch. A layout must exist here, because it is used without
        // a null check.
        if (action == 1 || action == 2 || action == 0) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Moves the touch into layout coordinates by removing padding and adding scroll; for
            // example, x 50 with left padding 10 and no scroll gives 40, which on a 30 px line
            // returns true below.
            x -= this.getPaddingLeft();
            y -= this.getPaddingTop();
            x += this.getScrollX();
            y += this.getScrollY();
            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            float lineWidth = layout.getLineWidth(line);
            // Past the end of the line, the touch is treated as outside every span.
            if (x > lineWidth) {
                return isNonLink;
            }

            if (this.getText() instanceof Spannable) {
                Spannable buffer = (Spannable) this.getText();
                // A zero-length query at the touched offset finds any ClickableSpan or
                // TitleIconSpan covering that character, and either one makes this a link touch.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link != null && link.length != 0) {
                    isNonLink = false;
                } else {
                    TitleIconSpan[] cards = buffer.getSpans(off, off, TitleIconSpan.class);
                    if (cards != null && cards.length != 0) {
                        isNonLink = false;
                    }
                }
            }
        }

        return isNonLink;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the layout with the path from getHighlightPath, which also sets this.paint's color
        // and style; 0 is passed as the cursor's vertical offset.
        canvas.save();
        if (this.layout != null) {
            Path highlight = this.getHighlightPath();
            this.layout.draw(canvas, highlight, this.paint, 0);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the spec sizes and first lays out any pending raw text at that width; when
        // the spec size is 0, getWantTextWidth falls back to the default width.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (this.layout == null && !TextUtils.isEmpty(this.text)) {
            this.layout = this.buildLayout(this.text);
            this.setLayout(this.layout);
        }

        if (this.layout != null) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            // Mode 0 is MeasureSpec.UNSPECIFIED; in that case, or when there is no usable size,
            // the view takes the layout's own width.
            if (mode == 0 || this.viewWidth <= 0) {
                this.viewWidth = this.layout.getWidth();
            }

            // Height follows the layout, raised to minHeight when one is set; for example, a
            // layout height of 40 with minHeight 60 measures 60, and with minHeight 0 it measures
            // 40. Whenever a layout exists, the height spec is ignored.
            if (this.minHeight > 0 && this.heightMode == 2) {
                this.viewHeight = Math.max(this.layout.getHeight(), this.minHeight);
                this.setMeasuredDimension(this.viewWidth, this.viewHeight);
            } else {
                this.viewHeight = this.layout.getHeight();
                this.setMeasuredDimension(this.viewWidth, this.viewHeight);
            }
        } else {
            // With no layout and no pending text, View's default measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public TextPaint getPaint() {
        return this.textPaint;
    }

    public int getSelectionStart() {
        return Selection.getSelectionStart(this.getText());
    }

    public int getSelectionEnd() {
        return Selection.getSelectionEnd(this.getText());
    }

    /**
     * Returns null, meaning no highlight, unless a movement method is set, the view is focused or
     * pressed, and the text has a selection start of 0 or more. A collapsed selection gives a
     * stroked cursor path in cursorColor, and a range gives a filled selection path in
     * selectionColor; one Path object is reused across draws.
     */
    private Path getHighlightPath() {
        Path highlight = null;
        Paint highlightPaint = this.paint;
        int selStart = this.getSelectionStart();
        int selEnd = this.getSelectionEnd();
        if (this.movementMethod != null && (this.isFocused() || this.isPressed()) && selStart >= 0) {
            if (selStart == selEnd) {
                if (this.highlightPath == null) {
                    this.highlightPath = new Path();
                }

                this.highlightPath.reset();
                this.layout.getCursorPath(selStart, this.highlightPath, this.getText());
                highlightPaint.setColor(this.cursorColor);
                highlightPaint.setStyle(Paint.Style.STROKE);
                highlight = this.highlightPath;
            } else {
                if (this.highlightPath == null) {
                    this.highlightPath = new Path();
                }

                this.highlightPath.reset();
                this.layout.getSelectionPath(selStart, selEnd, this.highlightPath);
                highlightPaint.setColor(this.selectionColor);
                highlightPaint.setStyle(Paint.Style.FILL);
                highlight = this.highlightPath;
            }
        }

        return highlight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        this.heightMode = 2;
        this.requestLayout();
        this.invalidate();
    }

    public int getMinHeight() {
        // Reports -1 when heightMode is not 2, the value onMeasure requires before minHeight
        // applies.
        return this.heightMode == 2 ? this.minHeight : -1;
    }

    public int getLineHeight() {
        this.textPaint.getFontMetricsInt(this.fontMetrics);
        // Combines the paint's font top-to-bottom extent with the spacing settings; for example,
        // top -20 and bottom 5 with mult 1.0 and extra 4 give round(25 × 1.0 + 4) = 29.
        return Math.round((this.fontMetrics.bottom - this.fontMetrics.top) * this.spacingMult + this.spacingExtra);
    }

    public void setHighLightColor(int color) {
        this.selectionColor = color;
    }

    public int getWantTextWidth() {
        // Uses the width from the last onMeasure when it is positive, otherwise the default width
        // from TextMetrics.
        return this.viewWidth > 0 ? this.viewWidth : this.wantTextWidth;
    }
}
