/*
 * A one-row title layout: a single-line, ellipsized title followed by an optional icon 7dp to its
 * right, both centred vertically. onMeasure reserves space for the icon first and gives the title
 * what is left. onLayout then places the children. setTitle and setIcon mark that layout has to
 * run again even when this view's bounds stay the same.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.ImageManager;

public class SuperTitleView extends ViewGroup {
    private TextView titleText;
    private ImageView iconView;
    private boolean needsLayout = false;

    public SuperTitleView(Context context) {
        this(context, null);
    }

    /**
     * This runs once, through the three-argument constructor that the other two chain to. The
     * children are created in code, not inflated.
     */
    private void init(Context context) {
        titleText = new TextView(context);
        titleText.setTextSize(22f);
        titleText.setTextColor(0xffffffff);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        addView(titleText);
        addView(iconView);
    }

    public SuperTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SuperTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // needsLayout forces a pass when the title or icon changed without a bounds change, since
        // a new title width moves the icon.
        if (changed || needsLayout) {
            int txtHeight = titleText.getMeasuredHeight();
            int txtWidth = titleText.getMeasuredWidth();
            int iconHeight = iconView.getMeasuredHeight();
            int iconWidth = iconView.getMeasuredWidth();
            int distance = DensityUtils.dp2px(7f);
            int height = this.getMeasuredHeight();
            titleText.layout(0, (height - txtHeight) / 2, txtWidth, (height + txtHeight) / 2);
            if (iconView.getVisibility() != View.GONE) {
                iconView.layout(txtWidth + distance, (height - iconHeight) / 2, txtWidth + distance + iconWidth, (height + iconHeight) / 2);
            }
            needsLayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int memberImgWidth = 0;
        int memberImgheight = 0;
        if (iconView.getVisibility() != View.GONE) {
            memberImgWidth = DensityUtils.dp2px(50f);
            memberImgheight = DensityUtils.dp2px(35f);
        }
        // A hidden icon is measured at 0x0, but the 7dp gap is still subtracted below. Example at
        // density 3.0 with a 1000px width: the icon is 150x105 and the title gets at most
        // 1000-150-21=829px.
        iconView.measure(MeasureSpec.makeMeasureSpec(memberImgWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(memberImgheight, MeasureSpec.EXACTLY));

        int distance = DensityUtils.dp2px(7f);
        int leftSize = widthSize - memberImgWidth - distance;

        titleText.measure(MeasureSpec.makeMeasureSpec(leftSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(50f), MeasureSpec.AT_MOST));

        // The height is the taller of the icon (35dp when shown) and the title, which its spec
        // caps at 50dp. The width always takes the full spec size.
        int finalHeight = Math.max(memberImgheight, titleText.getMeasuredHeight());

        setMeasuredDimension(widthSize, finalHeight);
    }

    public void setTitle(String title) {
        needsLayout = true;
        titleText.setText(title);

    }

    public void setIcon(String url) {
        needsLayout = true;
        // An empty or null url hides the icon, which gives its 50dp to the title on the next
        // measure.
        if (!TextUtils.isEmpty(url)) {
            iconView.setVisibility(View.VISIBLE);
            ImageManager.builder(getContext()).load(url).into(iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }

    }

}
