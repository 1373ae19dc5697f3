package com.sina.weibo.wcfc.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour helpers.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The colour of "#RRGGBB"/"#AARRGGBB" (the "#" may be left out) or a colour name; 0
     * (transparent) when the text is not a colour.
     */
    public static int parseColor(String text) {
        return parseColor(text, Color.TRANSPARENT);
    }

    public static int parseColor(String text, int defaultColor) {
        if (TextUtils.isEmpty(text)) {
            return defaultColor;
        }
        String value = text.trim();
        // A bare 6- or 8-digit hex string gets a "#" so Color.parseColor accepts it, and other
        // text passes unchanged. For example, "ff0000" becomes "#ff0000".
        if (!value.startsWith("#") && value.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * The colour with its alpha replaced (0-255).
     */
    public static int setAlphaComponent(int color, int alpha) {
        // Keeps the RGB bits and replaces the top byte. For example, 0x80FF0000 with alpha 255
        // gives 0xFFFF0000. Only the low 8 bits of alpha are used.
        return (color & 0x00ffffff) | ((alpha & 0xff) << 24);
    }
}
