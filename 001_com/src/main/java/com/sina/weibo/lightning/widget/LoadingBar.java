/*
 * Text view that paints a progress fill from its left edge in a resource colour, drawn over the
 * text because super.onDraw runs first. setProgress values of 7 or more are stored directly and
 * stop the timer. Lower values are not stored: they start a task that increments the current
 * progress every 70ms until it reaches 7.
 */
package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.sina.weibo.widget.R;

public class LoadingBar extends AppCompatTextView {

    private int color;

    private Paint paint;

    private int progress;

    private Handler handler;

    public LoadingBar(Context context) {
        super(context);
        init(context);
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        handler = new Handler();
        paint = new Paint();
        refreshColor();
    }

    /**
     * Re-reads the colour from resources; it is applied on the next draw, since onDraw sets it on
     * the paint each time.
     */
    public void refreshColor() {
        color = getContext().getResources().getColor(R.color.weibo_loadbar_progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        Rect r = getRect();
        canvas.drawRect(r,paint);
    }

    private Rect getRect() {
        int l = getLeft();
        int t = getTop();
        // The fill width is the view width scaled by progress percent. For a 300px-wide view at
        // progress 40, r - l = 300 * 40 / 100 = 120, so the rect spans 0..120 in local
        // coordinates.
        int r = getLeft() + (getRight() - getLeft()) * progress / 100;
        int b = getBottom();
        return new Rect(0, 0, r - l, b - t);
    }

    public void setProgress(int progress) {
        if(progress < 7) {
            // Example: with progress at 0, setProgress(3) leaves the field at 0. The task then
            // steps it 1, 2, ... 70ms apart, and at 7 the else branch stores it and removes the
            // pending task.
            handler.postDelayed(progressTask, 70);
        } else {
            handler.removeCallbacks(progressTask);
            this.progress = progress;
        }
        invalidate();
    }

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            progress++;
            setProgress(progress);
        }
    };
}
