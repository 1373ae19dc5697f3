/*
 * An expandable card section that shows one piece of text in a TextView: at most two lines, grey,
 * with the universal 12 text size, ellipsized at the end. Every constructor calls initView, which
 * creates that TextView and adds it as a child. bind sets the text from a DefinateLineBean, and
 * onMeasure and onLayout size and place the TextView inside this view's padding.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.model.CardExpandableBean;
import com.sina.weibochaohua.sdk.model.DefinateLineBean;
import com.sina.weibochaohua.sdk.view.CardExpandableView;

public class DefinateLineView extends CardExpandableView {

    private TextView textView;
    /**
     * Last bound bean; an equal bean on a later bind is skipped, so the text is not set again.
     */
    private CardExpandableBean bean = null;

    public DefinateLineView(Context context) {
        super(context);
        initView();
    }

    public DefinateLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefinateLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void reset() {
        // Restores only the grey text color; the text and the stored bean are kept.
        textView.setTextColor(ResourceHelper.create(getContext()).getColor(R.color.common_gray_93));
    }

    private void initView() {
        textView = new TextView(getContext());
        textView.setMaxLines(2);
        textView.setLineSpacing(0,1.0F);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_12));
        textView.setTextColor(ResourceHelper.create(getContext()).getColor(R.color.common_gray_93));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // These 12dp side and 16dp bottom paddings sit inside the TextView, separate from this
        // view's own padding used in onMeasure and onLayout.
        textView.setPadding(DensityUtils.dp2px(12.0F), 0,
                DensityUtils.dp2px(12.0F), DensityUtils.dp2px(16.0F));
        addView(textView);
    }

    @Override
    public void bind(CardExpandableBean cardBean) {
        if (null == cardBean)
            return;

        // Equality depends on the bean's equals; an equal bean returns before the cast and setText
        // below.
        if (null != this.bean && this.bean.equals(cardBean))
            return;
        this.bean = cardBean;
        textView.setText((((DefinateLineBean) cardBean).getContent()));

    }

    @Override
    public boolean canReuse(CardExpandableBean cardBean) {
        // Only beans whose type is 1 can reuse this view; null never can.
        return cardBean != null && cardBean.getType() == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The text may be at most the width minus this view's horizontal padding: a 720px spec
        // with 10px on each side allows 700px.
        textView.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST));
        // Always takes the full spec width, whatever the spec's mode, and is as tall as the text
        // plus the vertical padding.
        setMeasuredDimension(width, textView.getMeasuredHeight() + getPaddingBottom() + getPaddingTop());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places the text at the top-left corner of the padded area at its measured size.
        textView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + textView.getMeasuredWidth(),
                getPaddingTop() + textView.getMeasuredHeight());
    }
}
