/*
 * A button built as a FrameLayout that centres a horizontal row holding a hidden indeterminate
 * ProgressBar and a DrawableTextView, all set up in init from the SimpleCommonButton styleable
 * attributes. setLoading switches the row between showing the text view's compound drawables and
 * showing the spinner. The drawable fields keep the resting-state images so they can be put back
 * when loading ends. Every constructor runs init, so textView and progressBar are never null
 * afterwards.
 */
package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sina.weibo.lightning.widget.drawabletext.DrawableTextView;
import com.sina.weibo.widget.R;

/**
 * Description : 主Button
 */
public class SimpleCommonButton extends FrameLayout {

    protected DrawableTextView textView;
    protected ProgressBar progressBar;
    protected int drawableSize, textColor;

    protected Drawable drawableLeft;
    protected Drawable drawableTop;
    protected Drawable drawableRight;
    protected Drawable drawableBottom;
    protected Drawable drawableProgress;

    /**
     * loading starts false; loadingWithText is read in init and defaults to true when the
     * attribute is absent.
     */
    protected boolean loading = false, loadingWithText;
    protected CharSequence buttonText;

    public SimpleCommonButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SimpleCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SimpleCommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style resource is 0, so only defStyleAttr and the XML attributes feed the
        // array; it is recycled at the end of init and must not be read after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleCommonButton, defStyleAttr, 0);
        // 进度条样式
        drawableProgress = typedArray.getDrawable(R.styleable.SimpleCommonButton_drawableProgress);
        // mutate gives this button its own drawable state, so later tint or alpha changes do not
        // leak into other views that share the same resource.
        drawableLeft = typedArray.getDrawable(R.styleable.SimpleCommonButton_drawableLeft);
        if (drawableLeft != null) {
            drawableLeft.mutate();
        }
        drawableRight = typedArray.getDrawable(R.styleable.SimpleCommonButton_drawableRight);
        if (drawableRight != null) {
            drawableRight.mutate();
        }
        drawableTop = typedArray.getDrawable(R.styleable.SimpleCommonButton_drawableTop);
        if (drawableTop != null) {
            drawableTop.mutate();
        }
        drawableBottom = typedArray.getDrawable(R.styleable.SimpleCommonButton_drawableBottom);
        if (drawableBottom != null) {
            drawableBottom.mutate();
        }
        drawableSize = typedArray.getDimensionPixelSize(R.styleable.SimpleCommonButton_drawableSize, 0);
        int drawablePadding = typedArray.getDimensionPixelSize(R.styleable.SimpleCommonButton_drawablePadding, 0);
        loadingWithText = typedArray.getBoolean(R.styleable.SimpleCommonButton_loadingWithText, true);
        CharSequence text = typedArray.getText(R.styleable.SimpleCommonButton_text);
        // With no textColor attribute the colour is 0, which is fully transparent; a colour given
        // here is replaced below by the state list when one is found.
        textColor = typedArray.getColor(R.styleable.SimpleCommonButton_textColor, 0);
        ColorStateList textColorStateList = typedArray.getColorStateList(R.styleable.SimpleCommonButton_textColor);
        // A size of 0 means the attribute is absent, and the TextView keeps its default size (see
        // the check at 102).
        int textSize = typedArray.getDimensionPixelSize(R.styleable.SimpleCommonButton_textSize, 0);
        int textStyle = typedArray.getInt(R.styleable.SimpleCommonButton_textStyle, 0);

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The spinner is a square of drawableSize pixels with drawablePadding to its right; if
        // drawableSize is 0 the spinner has zero size.
        LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams(drawableSize, drawableSize);
        progressParam.setMargins(0, 0, drawablePadding, 0);
        progressParam.gravity = Gravity.CENTER_VERTICAL;
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(drawableProgress);
        progressBar.setVisibility(GONE);
        textLayout.addView(progressBar, progressParam);

        // The text view receives the same attrs, so it can also read this button's XML attributes.
        textView = new DrawableTextView(context, attrs);
        // Mirroring the parent's state lets pressed or enabled states on the button select colours
        // from the state list; making it non-clickable leaves touches to the button itself.
        textView.setDuplicateParentStateEnabled(true);
        textView.setClickable(false);
        buttonText = text;
        textView.setText(buttonText);
        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textView.setTextColor(textColor);
        // 优先使用ColorStateList
        if (textColorStateList != null) {
            textView.setTextColor(textColorStateList);
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (drawableSize > 0) {
            textView.setSize(drawableSize, drawableSize);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        textView.setCompoundDrawablePadding(drawablePadding);
        // The int style maps to Typeface constants, so the default 0 gives NORMAL.
        Typeface tf = Typeface.defaultFromStyle(textStyle);
        textView.setTypeface(tf);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(VISIBLE);
        textView.setMaxLines(1);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER_VERTICAL;
        textLayout.addView(textView, textParam);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(textLayout, params);

        typedArray.recycle();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * While loading, the compound drawables are cleared so the spinner replaces them. With
     * loadingWithText true the text stays beside the spinner; with it false only the spinner
     * shows.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!loadingWithText) {
                textView.setVisibility(GONE);
            }
            progressBar.setVisibility(VISIBLE);
        } else {
            // The images are restored from the fields, so any drawable set while loading appears
            // here.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            if (!loadingWithText) {
                textView.setVisibility(VISIBLE);
            }
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * 设置左边图片
     */
    public void setDrawableLeft(Drawable drawable) {
        this.drawableLeft = drawable;
        if (drawableLeft != null) {
            drawableLeft.mutate();
        }
        // During loading the new drawable is only stored; setLoading(false) applies it later.
        if (!isLoading()) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    public void setText(CharSequence text) {
        buttonText = text;
        textView.setText(text);
    }

    /**
     * The text view is returned directly, but setLoading and setDrawableLeft overwrite any
     * compound drawables set on it.
     */
    public DrawableTextView getTextView() {
        return textView;
    }
}
