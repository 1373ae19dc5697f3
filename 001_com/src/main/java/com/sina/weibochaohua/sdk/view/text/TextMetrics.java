package com.sina.weibochaohua.sdk.view.text;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Default measures of status text layouts (line spacing, colour, width for a text size) and a
 * small cache of widths measured for one context.
 */
public class TextMetrics {

    public static final float DEFAULT_SPACING_MULT = 1.0f;

    /** Extra line spacing of status text, in dp. */
    private static final float DEFAULT_LINE_SPACING_DP = 3f;
    /** Horizontal margin on each side of a status text, in dp. */
    private static final float DEFAULT_SIDE_MARGIN_DP = 12f;
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");

    private final Context context;
    private int defaultWidth = -1;
    private int widthForTextSize = -1;

    public TextMetrics(Context context) {
        this.context = context;
    }

    public static float getDefaultLineSpacing(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LINE_SPACING_DP,
                context.getResources().getDisplayMetrics());
    }

    public static int getDefaultTextColor(Context context) {
        return DEFAULT_TEXT_COLOR;
    }

    /** Width a status text gets: the screen width less the margins on both sides. */
    public static int getDefaultWidth(Context context, int textSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIDE_MARGIN_DP, dm);
        // Clamped at 0 so a screen narrower than both margins never gives a negative width. For
        // example, 1080 px at density 3.0 gives a 36 px margin and 1080 - 72 = 1008.
        return Math.max(dm.widthPixels - 2 * margin, 0);
    }

    /** getDefaultWidth for this context, measured once per text size. */
    public int getWidth(int textSize) {
        // -1 means not measured yet. Only the last text size is kept, so switching sizes measures
        // again.
        if (defaultWidth < 0 || widthForTextSize != textSize) {
            defaultWidth = getDefaultWidth(context, textSize);
            widthForTextSize = textSize;
        }
        return defaultWidth;
    }
}
