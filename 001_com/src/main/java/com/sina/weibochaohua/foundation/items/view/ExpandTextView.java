/*
 * Shows text collapsed to a few lines, with a toggle label below that switches between the
 * collapsed and full heights. setText flags a new measurement and hides the whole view when the
 * text is empty. The next onMeasure lays out the text with no line limit. If the text needs more
 * than collapsedLines lines, it records the full text height, clamps the lines while collapsed,
 * shows the toggle, measures again and records the collapsed height. onClick then flips the state,
 * sets an explicit height on this view's layout params from those stored numbers, and notifies the
 * listener.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.foundation.R;

/**
 * TextView that shows a part of the available content behind an expand/collapse button.
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {
    /**
     * Both children come from the ly_expand_text layout inflated in initView.
     */
    protected TextItemView contentView;
    protected TextView toggleView;

    /**
     * Computes heightOffset, the height used by everything except the text. It is posted after
     * measuring so it reads the heights from the layout pass that follows.
     */
    private Runnable heightOffsetUpdater;

    private ExpandTextView.ExpandStateListener listener;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private String collapseText;
    private String expandText;

    private int animDuration;
    private int toggleTextColor;
    private int contentTextSize;
    private int contentTextColor;

    private int collapsedLines;
    /**
     * Height of the whole view, measured while collapsed, and restored when the user collapses
     * again.
     */
    private int collapsedHeight;
    /**
     * Height of the full text layout plus its compound padding, measured with no line limit.
     */
    private int extraHeight;
    private int heightOffset;
    private int drawableGravity;

    /**
     * Never set in this class, so onInterceptTouchEvent returns false and the children receive
     * their touches.
     */
    private boolean interceptTouch;
    /**
     * Set by setText so the next onMeasure redoes the two-pass measurement, and cleared as soon as
     * that measurement starts.
     */
    private boolean needsMeasure;
    private boolean collapsed = true;

    public interface ExpandStateListener{
        public void onExpandStateChanged(TextView view, boolean isExpanded);
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.heightOffsetUpdater = new Runnable() {
            @Override
            public void run() {
                heightOffset = getHeight() - contentView.getHeight();
            }
        };
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        heightOffsetUpdater = new Runnable() {
            @Override
            public void run() {
                heightOffset = getHeight() - contentView.getHeight();
            }
        };
        initView(context, attrs);
    }

    /**
     * initialize
     * @param context
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ly_expand_text, this, true);
        setOrientation(VERTICAL);
        // Stays hidden until setText receives non-empty text.
        setVisibility(GONE);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 2);
        animDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, 300);
        contentTextSize = typedArray.getInt(R.styleable.ExpandableTextView_contentTextSize, 16);
        contentTextColor = typedArray.getColor(R.styleable.ExpandableTextView_contentTextColor, getResources().getColor(R.color.color_333333));
        expandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        drawableGravity = typedArray.getInt(R.styleable.ExpandableTextView_DrawableAndTextGravity, 0);
        expandText = typedArray.getString(R.styleable.ExpandableTextView_expandText);
        collapseText = typedArray.getString(R.styleable.ExpandableTextView_collapseText);
        toggleTextColor = typedArray.getColor(R.styleable.ExpandableTextView_expandCollapseTextColor, getResources().getColor(R.color.color_999999));
        typedArray.recycle();

        // When the attributes are missing, the two labels fall back to string resources.
        if (expandText == null) {
            expandText = getContext().getString(R.string.expand_string);
        }
        if (collapseText == null) {
            collapseText = getContext().getString(R.string.collapsed_string);
        }

        contentView = (TextItemView)findViewById(R.id.expandable_text);
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(contentTextSize, 1.0f);
        contentView.setMovementMethod(LinkMovementHelper.getInstance());
        toggleView = (TextView)findViewById(R.id.expand_collapse);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Attribute values 0, 1 and 2 place the toggle at start, center or end. Any other value
        // leaves its gravity unset.
        if (drawableGravity == 0) {
            layoutParams.gravity = Gravity.START;
        } else if (drawableGravity == 1) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (drawableGravity == 2) {
            layoutParams.gravity = Gravity.END;
        }
        toggleView.setLayoutParams(layoutParams);

        // While collapsed the toggle shows the expand label and drawable; while expanded it shows
        // the collapse ones. onClick and setText keep the same pairing.
        toggleView.setText(collapsed ? expandText : collapseText);
        toggleView.setTextColor(toggleTextColor);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(collapsed ? expandDrawable : collapseDrawable, null, null, null);
        // The drawable padding is 10 raw pixels, not dp.
        toggleView.setCompoundDrawablePadding(10);
        toggleView.setOnClickListener(this);
    }

    /**
     * 获取layout布局高度
     */
    private static int measureContentHeight(final TextView textView) {
        Layout layout = textView.getLayout();

        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();

        // The top of the line after the last one equals the total height of all lines. For
        // example, 5 lines of 20px plus 8px of compound padding gives 108. This needs a non-null
        // layout, which the preceding measure pass provides.
        return layout.getLineTop(textView.getLineCount()) + padding;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing while the toggle is hidden, that is, while the text fits in
        // collapsedLines.
        if (toggleView.getVisibility() != View.VISIBLE) {
            return;
        }

        collapsed = !collapsed;
        toggleView.setText(collapsed ? expandText : collapseText);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(collapsed ? expandDrawable : collapseDrawable, null, null, null);

        int targetHeight;
        if (collapsed) {
            targetHeight = collapsedHeight;
        } else {
            // The expanded height replaces the text's current height with its full height.
            // Example: a 120px view with the text at 80px and extraHeight 200 gives 120 + 200 - 80
            // = 240.
            targetHeight = getHeight() + extraHeight - contentView.getHeight();
        }

        // Subtracting heightOffset leaves the text the space not used by the toggle and padding;
        // for example 240 - 40 = 200.
        contentView.setMaxHeight(targetHeight - heightOffset);

        // 设置新高度并请求重新布局
        getLayoutParams().height = targetHeight;
        // The height is written straight into the existing params, so the view must already have
        // params from its parent. The next onMeasure takes the plain path because needsMeasure is
        // false.
        requestLayout();

        if (listener != null) {
            // The listener receives the text view and true when the view is now expanded.
            listener.onExpandStateChanged(contentView, !collapsed);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If no change, measure and return
        if (!needsMeasure || getVisibility() == GONE) {
            // Without new text, measure normally; any height set by onClick stays in force.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;

        // Set up views
        toggleView.setVisibility(View.GONE);
        // Removes any earlier clamp and hides the toggle, so the first measure gives the full line
        // count.
        contentView.setMaxLines(Integer.MAX_VALUE);

        // Measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If expansion is not required, just return
        if (contentView.getLineCount() <= collapsedLines) {
            // Short text keeps the toggle hidden and no line limit; collapsedHeight and
            // extraHeight keep their old values.
            return;
        }

        // Obtain full text height
        extraHeight = measureContentHeight(contentView);

        // Set maxLines
        if (collapsed) {
            // An expanded view keeps unlimited lines.
            contentView.setMaxLines(collapsedLines);
        }
        toggleView.setVisibility(View.VISIBLE);

        // Re-measure
        // (previous call can take previous expanded state as granted, so refreshing)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Obtain new height offset (since button state can affect it)
        if (collapsed) {
            contentView.post(heightOffsetUpdater);
            // Taken from the second measure, with the lines clamped.
            collapsedHeight = getMeasuredHeight();
        }
    }

    /**
     * 设置展开收起状态监听器
     * @param listener
     */
    public void setOnExpandStateChangeListener(ExpandTextView.ExpandStateListener listener) {
        this.listener = listener;
    }

    /**
     * 原始setText设置
     * @param text
     */
    public void setText(CharSequence text) {
        // Flags a fresh measurement but keeps the collapsed state and any explicit height, unlike
        // the three-argument overload.
        needsMeasure = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * set content text
     * @param text
     * @param collapsed
     */
    public void setText(CharSequence text, boolean collapsed) {
        setText(text, null, collapsed);
    }

    /**
     * set content text
     * @param text
     * @param type
     * @param collapsed
     */
    public void setText(CharSequence text, TextView.BufferType type, boolean collapsed) {
        clearAnimation();
        this.collapsed = collapsed;
        toggleView.setText(this.collapsed ? expandText : collapseText, type);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(this.collapsed ? expandDrawable : collapseDrawable, null, null, null);
        setText(text);
        // Resets the height fixed by onClick back to WRAP_CONTENT so the new text is measured
        // freely. This requires existing layout params.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * get content,没有为空字符串
     * @return
     */
    public CharSequence getText() {
        return contentView == null ? "" : contentView.getText();
    }

    /**
     * get TextView .
     * @return  The {@link TextView} exposed by this ViewGroup. 
     */
    public TextView getContentTextView(){
    	return contentView;
    }
    
    /**
     * 设置折叠行数
     * @param collpaseLines
     */
    public void setCollpaseLines(int collpaseLines){
    	// Takes effect at the next measurement, which only happens after setText.
    	this.collapsedLines = collpaseLines;
    }
    /**
     * 设置展开文字
     * @param expandText
     */
    public void setExpandText(String expandText){
    	// Shown the next time the state or the text is set.
    	this.expandText = expandText;
    }
    
    /**
     * 设置折叠文字
     * @param collpaseText
     */
    public void setCollpaseText(String collpaseText){
    	// Shown the next time the state or the text is set.
    	this.collapseText = collpaseText;
    }
}
