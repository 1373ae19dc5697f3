/*
 * Draws 27 labels in equal-height cells down the view and maps a touch's vertical position to a
 * section index from 0 to 26. Down and move events report a section to the listener only when it
 * differs from the last one reported in the same gesture. Up or cancel clears that memory, so the
 * next touch reports again even on the same letter.
 */
package com.sina.weibochaohua.foundation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip of section letters: "#" for the first (common) section, then A to Z. Touching
 * or sliding over a letter asks the listener to scroll to that section.
 */
public class LetterIndexBar extends View {

    public interface IndexChangeListener {
        void scrollToSection(int section);
    }

    /**
     * The array length sets both the number of drawn cells and the touch mapping.
     */
    private static final String[] SECTIONS = new String[27];

    static {
        SECTIONS[0] = "#";
        for (int i = 1; i < SECTIONS.length; i++) {
            SECTIONS[i] = String.valueOf((char) ('A' + i - 1));
        }
    }

    private IndexChangeListener listener;
    /**
     * -1 means no section has been reported in the current gesture.
     */
    private int currentSection = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) SECTIONS.length;
        for (int i = 0; i < SECTIONS.length; i++) {
            // Baseline at three quarters of the cell to sit the text near its middle. For example,
            // a height of 540 gives 20 px cells and puts the "A" baseline at 35.
            canvas.drawText(SECTIONS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int section = sectionAt(event.getY());
                if (section != currentSection) {
                    currentSection = section;
                    if (listener != null) {
                        listener.scrollToSection(section);
                    }
                }
                // Consumes down and move so the view receives the rest of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentSection = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int sectionAt(float y) {
        int h = getHeight() > 0 ? getHeight() : 1;
        // For example, height 540 and y 100 give 100/540*27 = 5.0, which is section 5 ("E"). A y
        // outside the view is clamped to 0 or 26, and a zero height is treated as 1 so the
        // division stays defined.
        int section = (int) (y / h * SECTIONS.length);
        return Math.max(0, Math.min(SECTIONS.length - 1, section));
    }
}
