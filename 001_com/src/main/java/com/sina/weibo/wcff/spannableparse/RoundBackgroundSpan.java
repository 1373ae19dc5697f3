/*
 * Replaces a spanned run of text with a short label drawn inside a rounded rectangle of fixed
 * height. The label is trimmed and measured once at construction, getSize reserves that width plus
 * a small gap, and draw centres the rectangle on the host line and the label inside it. All sizes
 * are given in dp and converted to pixels with the application context's display metrics.
 */
package com.sina.weibo.wcff.spannableparse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * 圆角文字背景，正方形圆角背景，长度与文字长短有关，长度根据字数变化
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private float spacing;
    private float bgHeight;//背景高度
    private float textWidth;//宽度
    private float textSize;//字体大小
    private float radius;//绘制矩形的x轴上的圆角半径, 绘制矩形的y轴上的圆角半径图形
    private Paint bgPaint;//背景画笔
    private Paint textPaint;//文字画笔
    private Context context;

    private String text;//文字内容

    private int bgColor;//背景颜色
    private int textColor;//文字颜色

    public RoundBackgroundSpan(Context context, int bgColor, String text) {
        if(!TextUtils.isEmpty(text)){
            // Text of 22 or more characters keeps its first 20 and gains "...", so a 30-character
            // text becomes 23 characters, while text of exactly 21 is left whole. An empty or null
            // text leaves every field unset, so getSize returns 0 and draw returns at once.
            if(text.length() > 21){
                text = text.substring(0, 20) + "...";
            }

            // initFields must run before measureWidth, which reads textSize, bgHeight and context
            // set there.
            initFields(context, bgColor, text);
            textWidth = measureWidth(text);
            initPaints();
        }
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(context.getResources().getColor(bgColor));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(textColor));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initFields(Context context, int bgColor, String text) {
        // The application context is kept rather than the one passed in, and it serves every later
        // resource and display-metrics lookup.
        this.context = context.getApplicationContext();
        this.bgColor = bgColor;
        this.text = text;

        //高度17
        bgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, this.context.getResources().getDisplayMetrics());
        //两个span距离
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.context.getResources().getDisplayMetrics());
        textColor = bgColor;
    }

    private float measureWidth(String text) {
        float width;
        // A label of two or more characters gets its text bounds plus a 4dp margin on each side,
        // and a single character gets a square as wide as bgHeight; at density 2, bounds 60px wide
        // give 60 + 2 * 8 = 76px, while one character gives 34px.
        if(text.length() > 1) {
            //测量文字宽度
            Rect textRect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), textRect);
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.context.getResources().getDisplayMetrics());
            width = textRect.width() + 2 * margin;
        } else {
            width = bgHeight;
        }
        return width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //参数1，paint:目标文本的画笔，可获取画笔初始值
        //参数2，text:目标文本内容
        //参数3，start:目标文本开始位置
        //参数4，end:目标文本结束位置
        //参数5，fm:可获取到目标文本的每行的高度、底线、基线位置，设置为空可不获取
        //textWidth不包含两个标签的间距
        return (int) (textWidth + spacing);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (TextUtils.isEmpty(this.text)) {
            return;
        }
        //参数1，canvas:画布
        //参数2，text:目标文本内容
        //参数3，start:目标文本开始位置
        //参数4，end:目标文本结束位置
        //参数5，x:目标文本x轴坐标值
        //参数6，top:目标文本每一行的顶部位置
        //参数7，y:目标文本y轴坐标值（画笔在y轴的位置）
        //参数8，bottom:目标文本每一行的底部位置
        //参数9，paint:目标文本的画笔
        Paint backPaint = new Paint();
        backPaint.setColor(Color.TRANSPARENT);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setAntiAlias(true);

        //获取画笔字体大小
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.descent - fm.ascent;  //获得字体高度
        // Centres the background on the host font's ascent-to-descent box: with ascent -40,
        // descent 10 and bgHeight 34, marginTop is (50 - 34) / 2 = 8, so at baseline y = 100 the
        // rectangle spans 68 to 102.
        float marginTop = (height - bgHeight) / 2;

        //保存实际绘制背景的高度和宽度
        float swidth = textWidth;
        float sheight = bgHeight;

        float left = x;
        float right = left + swidth;   //（0，top）是屏幕左上角坐标点，向右向下增长

        //计算背景顶部位置
        float changeHeight = y + marginTop + fm.ascent;
        float bottom1 = changeHeight + sheight;
        RectF bgRect = new RectF(left, changeHeight, right, bottom1);

        canvas.drawRoundRect(bgRect, radius, radius, backPaint);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(textColor));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //计算文字高度
        Paint.FontMetrics fmt = textPaint.getFontMetrics();
        float fontHeight = fmt.bottom - fmt.top;
        //背景高度
        float textBaseY = bgHeight;
        //文字垂直居中的基线位置
        float textY = changeHeight + (textBaseY - fontHeight) / 2 - fmt.top;
        float centerX = x + swidth / 2;  //中心点
        canvas.drawText(this.text, centerX, textY, textPaint);
    }
}
