/*
 * Custom view that draws a circular progress indicator. It draws a ring in the base colour, then,
 * depending on style, a progress arc, a filled sector or a full disc in the progress colour, plus
 * an optional centred percent label. Appearance comes from XML attributes read once in the
 * constructor and from the setters. setProgress clamps to max and requests a redraw that works
 * from any thread. The colour and size setters only store values, which show on the next draw.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.foundation.R;

public class RoundProgressBar extends View {

    private static final String TAG = RoundProgressBar.class.getSimpleName();

    private Paint paint;

    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    /**
     * Space between the view edge and the outer edge of the ring.
     */
    private float padding = 0;

    private int max;
    private int progress;
    private boolean textIsDisplayable;

    /**
     * 样式
     */
    private int style;

    /**
     * Defaults when attributes are absent: red ring, green progress and text, text size 15 and
     * ring width 5 in raw pixels, max 100, label shown, style 0 (arc) and padding 0.
     */
    public RoundProgressBar(Context context, AttributeSet attrs,int defStyle) {
        super(context,attrs, defStyle);

        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpbRoundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpbRoundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpbTextColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpbTextSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpbRoundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_rpbMax, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_rpbTextIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_rpbStyle, 0);
        padding = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpbPadding, 0);
        // All values are copied into fields before the typed array is recycled.
        mTypedArray.recycle();
    }

    public RoundProgressBar(Context context){
        // With null attributes no values are found, so every default from the three-argument
        // constructor applies.
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Only the width is read, and the same value serves as the centre's y, so the drawing
        // assumes a square view.
        int centre = getWidth()/2; //获取圆心的x坐标
        // The stroke is centred on the radius, so half the ring width is subtracted to keep the
        // ring inside the padding. For example, width 100, padding 0 and ring width 10 give centre
        // 50 and radius 45, with the outer edge at 50.
        int radius = (int) (centre - padding - roundWidth/2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        Logger.d(TAG, "centre = " + centre);

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // A max of 0 makes this float division give NaN or infinity; the arcs below then draw no
        // progress.
        int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比
        // The percent truncates toward zero; for example, progress 33 of max 200 is 16.5, shown as
        // "16%". The measured width is used to centre the label horizontally.
        float textWidth = paint.measureText(percent + "%");
        // The label appears only in style 0 and hides at 0%. Its baseline sits half the text size
        // below the centre.
        if(textIsDisplayable && percent != 0 && style == 0){
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        /**
         * 画圆弧 ，画圆环的进度
         */

        RectF oval = null;
        paint.setColor(roundProgressColor); //设置进度的颜色
        oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style){
            case 0: //圆弧
                paint.setStrokeWidth(roundWidth); //设置圆环的宽度
                paint.setStyle(Paint.Style.STROKE);  //设置空心
                // The sweep starts at -90 degrees, which is 12 o'clock, and runs clockwise.
                // Integer math truncates, so 33 * 360 / 200 gives 59 degrees.
                canvas.drawArc(oval, -90, max == 0 ? 0 : progress * 360 / max, false, paint); //根据进度画圆弧
                break;

            case 1: //扇形
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The sector is skipped at zero progress, leaving only the ring.
                if(progress != 0 && max != 0)
                    canvas.drawArc(oval, -90, progress * 360 / max, true, paint);
                break;

            case 2: //整圆
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Draws a full disc whatever the progress is.
                canvas.drawArc(oval, -90, 360, true, paint);
                break;

            default:
                break;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * A max of 0 passes this check; onDraw then draws no progress arc.
     */
    public synchronized void setMax(int max) {
        // Negative values are rejected before any state changes.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }

        /**
         * 刷新界面调用postInvalidate()，能在非UI线程刷新
         */
        if(progress > max){
            progress = max;
        }

        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }


}
