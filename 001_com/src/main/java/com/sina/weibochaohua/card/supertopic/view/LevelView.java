/*
 * Shows a one-line level name with a thin progress bar under it. The group takes the label's
 * measured width, and its height is the label height plus 3dp. Layout places the label at the top,
 * leaves a 1dp gap, then puts a 2dp bar as wide as the label. The bar draws its background and
 * fill into an offscreen bitmap, then paints that bitmap through a rounded rectangle to give the
 * whole bar pill-shaped ends.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;

public class LevelView extends ViewGroup {
    private TextView nameView;
    private PercentView percentView;

    public LevelView(Context context) {
        super(context);
        initViews(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        nameView = new TextView(context);
        nameView.setLines(1);
        nameView.setTextColor(Color.parseColor("#FCCD76"));
        nameView.setTextSize(9);
        percentView = new PercentView(context);
        addView(nameView, generateDefaultLayoutParams());
        addView(percentView, generateDefaultLayoutParams());
    }

    public void setLevelName(String name) {
        nameView.setText(name);
    }

    /**
     * The percent is read on a 0–100 scale, because onDraw divides it by 100; invalidate asks for
     * a redraw with the new value.
     */
    public void setLevelPercent(double percent) {
        percentView.setPercent(percent);
        percentView.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the label is measured, using the parent's own specs. The bar never affects the
        // group's size, because onLayout gives it fixed bounds.
        nameView.measure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = nameView.getMeasuredWidth();
        int measureHeight = nameView.getMeasuredHeight();
        measureHeight += DensityUtils.dp2px(3.0F);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout reruns only when the bounds change. The 1dp gap plus the 2dp bar exactly fill the
        // 3dp added in onMeasure.
        if (changed) {
            int left = 0;
            int top = 0;
            int right = left + nameView.getMeasuredWidth();
            int bottom = top + nameView.getMeasuredHeight();

            nameView.layout(left, top, right, bottom);
            top += nameView.getMeasuredHeight();
            top += DensityUtils.dp2px(1.0F);
            left = 0;
            right = left + nameView.getMeasuredWidth();
            bottom = top + DensityUtils.dp2px(2.0F);
            percentView.layout(left, top, right, bottom);
        }
    }

    private static class PercentView extends View {
        private double percent = 0;

        public PercentView(Context context) {
            super(context);
        }

        private void setPercent(double currentPercent) {
            percent = currentPercent;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint outerPaint = new Paint();
            outerPaint.setAntiAlias(true);
            int outerWidth = getWidth();
            int outerHeight = getHeight();
            // Bitmap.createBitmap rejects zero dimensions, so drawing stops before the view has
            // been laid out.
            if (outerHeight == 0 || outerWidth == 0) {
                return;
            }
            float outerRoundRadius = outerHeight / 2f;
            Bitmap outerBitmap = Bitmap.createBitmap(outerWidth, outerHeight, Bitmap.Config.RGB_565);
            Canvas outerCanvas = new Canvas(outerBitmap);
            //底色
            float width = (float) (outerWidth * percent / 100);
            outerPaint.setColor(Color.parseColor("#A5FFFFFF"));
            outerCanvas.drawRect(new RectF(0, 0, outerWidth, outerHeight), outerPaint);

            //百分比
            outerPaint.setColor(Color.parseColor("#FBCB73"));
            // A fill narrower than the bar's height starts one height to the left, so its rounded
            // left cap falls outside the bitmap. With height 6 and fill 4, the rectangle runs from
            // -6 to 4.
            int innerLeft = (width < outerHeight) ? -1 * outerHeight : 0;
            int innerTop = 0;
            float innerRight = width;
            int innerBottom = outerHeight;
            outerCanvas.drawRoundRect(new RectF(innerLeft, innerTop, innerRight, innerBottom), outerRoundRadius, outerRoundRadius, outerPaint);

            //截取范围
            Paint innerPaint = new Paint();
            // The CLAMP shader maps the bitmap onto the rounded rectangle at its own pixel
            // positions, so the final shape trims both the background and the fill to a pill.
            BitmapShader mShader = new BitmapShader(outerBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            innerPaint.setShader(mShader);
            canvas.drawRoundRect(new RectF(0, 0, outerWidth, outerHeight), outerRoundRadius, outerRoundRadius, innerPaint);
        }
    }
}
