/*
 * Copies view paddings to and from a four-element array ordered left, top, right, bottom, and
 * parses color strings with a fallback.
 */
package com.sina.weibochaohua.sdk.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

public class ViewUtils {
    public static int[] getPaddings(View v){
        return new int[]{v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom()};
    }

    public static void setPaddings(View v, int[] paddings){
        v.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
    }

    public static int parseColorOrDefault(String hexColor, int defaultValue) {
        int color = defaultValue;
        // A null or empty string, or one that Color.parseColor rejects, returns defaultValue.
        if (!TextUtils.isEmpty(hexColor)) {
            try {
                color = Color.parseColor(hexColor);
            } catch (Exception e) {
            }
        }
        return color;
    }

}
