/*
 * Holds a cell's style as Gson reads it from JSON: a color string, a gravity string, a size, an
 * aspect ratio, margin and padding arrays in dp, and extras. The getters turn these values into
 * Android values on demand. Transient fields cache the parsed color, the gravity flags and the
 * pixel margin and padding; Java serialization and Gson both skip transient fields, so the caches
 * are rebuilt lazily after loading. An unparsable color falls back to transparent, and a missing
 * or unknown gravity gives 0. The string setters parse bracketed lists of dp values into the same
 * pixel caches the array getters fill.
 */
package com.sina.weibochaohua.foundation.view.cellview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.utils.DensityUtils;

import java.io.Serializable;
import java.util.Arrays;

public class Style implements Serializable {
    /**
     * Transparent also marks the color cache as unparsed in getBgColorInt, so a color that parses
     * to transparent is parsed again on every call.
     */
    public static final int DEFAULT_BG_COLOR = Color.TRANSPARENT;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number.
     */
    public static final float DEFAULT_FLOAT = Float.MIN_VALUE;
    public static final int DEFAULT_INT = Integer.MIN_VALUE;

    /**
     * Array order for both margin and padding is left, top, right, bottom.
     */
    public static final int MARGIN_LEFT_INDEX = 0;
    public static final int MARGIN_TOP_INDEX = 1;
    public static final int MARGIN_RIGHT_INDEX = 2;
    public static final int MARGIN_BOTTOM_INDEX = 3;
    public static final int VALUE_NONE = 0;
    public static final int VALUE_VALID = 1;
    private static final long serialVersionUID = 5600072626861562620L;
    @SerializedName("bgColor")
    public String bgColor;
    @SerializedName("bgImgUrl")
    public String bgImgUrl;
    @SerializedName("gravity")
    public String gravity;
    @SerializedName("width")
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    @SerializedName("height")
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    @SerializedName("aspectRatio")
    public float aspectRatio = Float.MIN_VALUE;
    /**
     * Values are in dp; getMargin and getPadding convert them to pixels in the transient arrays
     * below.
     */
    @SerializedName("margin")
    public int[] margin;
    @SerializedName("padding")
    public int[] padding;
    @SerializedName("extras")
    public ExtraJSONObject extras;
    public static final String GRAVITY_LEFT = "left";
    public static final String GRAVITY_RIGHT = "right";
    public static final String GRAVITY_TOP = "top";
    public static final String GRAVITY_BOTTOM = "bottom";
    public static final String GRAVITY_CENTER = "center";
    public static final String GRAVITY_CENTER_HORIZONTAL = "center_horizontal";
    public static final String GRAVITY_CENTER_VERTICAL = "center_vertical";

    private transient int bgColorInt = DEFAULT_BG_COLOR;
    private transient int gravityInt = 0;
    private transient int[] marginInner = null;
    private transient int[] paddingInner = null;

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
        // The color is parsed at once, so an invalid string caches transparent.
        this.bgColorInt = parseColor(bgColor);
    }

    /**
     * Expects a bracketed list such as "[4,8]". Entries may be quoted; an entry that is not a
     * number becomes 0, and only the first four entries are used. Example: "[4,8]" gives left 4dp
     * and top 8dp, and the fill below copies 8dp into right and bottom.
     */
    public void setMargin(String marginString) {
        if (!TextUtils.isEmpty(marginString)) {
            if (marginInner == null)
                marginInner = new int[]{0, 0, 0, 0};
            try {
                // The substring drops the first and last characters, which are the brackets.
                String[] marginStringArray = marginString.trim()
                        .substring(1, marginString.length() - 1).split(",");
                int size = 4;
                if (marginStringArray.length <= 4)
                    size = marginStringArray.length;
                for (int i = 0; i < size; i++) {
                    String marginStr = marginStringArray[i];
                    try {
                        if (!TextUtils.isEmpty(marginStr))
                            marginInner[i] = DensityUtils.dipToPx(Float
                                    .parseFloat(marginStr.trim().replace("\"", "")));
                    } catch (NumberFormatException exception) {
                        marginInner[i] = 0;
                    }
                }
                // The last parsed side is repeated into the missing ones, so "[6]" gives 6dp on
                // all four sides.
                Arrays.fill(marginInner, size, marginInner.length, marginInner[size - 1]);
            } catch (Exception e) {
                // Any failure during parsing clears every side to 0.
                Arrays.fill(marginInner, 0);
            }
        }
    }

    /**
     * Parses the string the same way as setMargin, but writes into the padding cache.
     */
    public void setPadding(String paddingString) {
        if (!TextUtils.isEmpty(paddingString)) {
            if (paddingInner == null)
                paddingInner = new int[]{0, 0, 0, 0};
            try {
                String[] paddingStringArray = paddingString.trim()
                        .substring(1, paddingString.length() - 1).split(",");
                int size = 4;
                if (paddingStringArray.length <= 4)
                    size = paddingStringArray.length;
                for (int i = 0; i < size; i++) {
                    String paddingStr = paddingStringArray[i];
                    try {
                        if (!TextUtils.isEmpty(paddingStr))
                            paddingInner[i] = DensityUtils.dipToPx(Float
                                    .parseFloat(paddingStr.trim().replace("\"", "")));
                    } catch (NumberFormatException exception) {
                        paddingInner[i] = 0;
                    }
                }
                Arrays.fill(paddingInner, size, paddingInner.length, paddingInner[size - 1]);
            } catch (Exception e) {
                // A failure, for example a one-character string where the substring range is
                // invalid, clears every side to 0.
                Arrays.fill(paddingInner, 0);
            }
        }
    }

    /**
     * Any exception from Color.parseColor leaves the transparent default.
     */
    public static int parseColor(String colorString) {
        int colorInt = DEFAULT_BG_COLOR;
        try {
            colorInt = Color.parseColor(colorString);
        } catch (Exception e) {

        }
        return colorInt;
    }

    /**
     * Splits on '|' and matches each token without regard to case. Unknown tokens are skipped, and
     * tokens are not trimmed one by one, so "left | top" matches neither side. Example:
     * "left|center_vertical" gives Gravity.LEFT | Gravity.CENTER_VERTICAL.
     */
    public static int parseGravity(String gravityString) {
        int gravityInt = 0;
        if (TextUtils.isEmpty(gravityString))
            return gravityInt;
        String[] gravityStrings = gravityString.trim().split("\\|");
        for (String gravity : gravityStrings) {
            if (TextUtils.isEmpty(gravity))
                continue;
            if (GRAVITY_LEFT.equalsIgnoreCase(gravity))
                gravityInt = getDefaultGravity(gravityInt, Gravity.LEFT);
            else if (GRAVITY_RIGHT.equalsIgnoreCase(gravity))
                gravityInt = getDefaultGravity(gravityInt, Gravity.RIGHT);
            else if (GRAVITY_TOP.equalsIgnoreCase(gravity))
                gravityInt = getDefaultGravity(gravityInt, Gravity.TOP);
            else if (GRAVITY_BOTTOM.equalsIgnoreCase(gravity))
                gravityInt = getDefaultGravity(gravityInt, Gravity.BOTTOM);
            else if (GRAVITY_CENTER.equalsIgnoreCase(gravity))
                gravityInt = getDefaultGravity(gravityInt, Gravity.CENTER);
            else if (GRAVITY_CENTER_HORIZONTAL.equalsIgnoreCase(gravity))
                gravityInt = getDefaultGravity(gravityInt, Gravity.CENTER_HORIZONTAL);
            else if (GRAVITY_CENTER_VERTICAL.equalsIgnoreCase(gravity))
                gravityInt = getDefaultGravity(gravityInt, Gravity.CENTER_VERTICAL);
        }
        return gravityInt;
    }

    /**
     * OR-ing into 0 is the same as assigning, so both branches return originGravity |
     * targetGravity.
     */
    private static int getDefaultGravity(int originGravity, int targetGravity) {
        if (originGravity == 0)
            originGravity = targetGravity;
        else
            originGravity |= targetGravity;
        return originGravity;
    }

    public int getBgColorInt() {
        // The empty branch keeps an already cached color. Otherwise the color is parsed from
        // bgColor, if it is set.
        if (bgColorInt != DEFAULT_BG_COLOR) ;
        else if (!TextUtils.isEmpty(bgColor))
            bgColorInt = parseColor(bgColor);
        return bgColorInt;
    }

    public int getGravityInt() {
        // 0 means the gravity has not been parsed, so a gravity that parses to 0 is parsed again
        // on every call.
        if (gravityInt != 0) ;
        else
            gravityInt = parseGravity(gravity);
        return gravityInt;
    }

    /**
     * The dp array is converted again on every call, which overwrites any value set by
     * setPadding(String). A null or empty array returns null, and applyStyle then skips padding.
     * An array longer than 4 is not converted, so the previous cache is returned, which may be
     * null.
     */
    public int[] getPadding() {
        if (padding == null || padding.length == 0)
            return null;
        else
            setPadding(padding);
        return paddingInner;
    }

    /**
     * Sides left out become 0, unlike the string parser, which repeats the last value. Example:
     * [4,8] gives dip(4), dip(8), 0, 0.
     */
    public void setPadding(int[] padding) {
        if (padding.length <= 4) {
            if (paddingInner == null)
                paddingInner = new int[]{0, 0, 0, 0};
            for (int i = 0; i < paddingInner.length; i++) {
                if (i < padding.length)
                    paddingInner[i] = DensityUtils.dipToPx(padding[i]);
                else
                    paddingInner[i] = 0;
            }
        }
    }

    /**
     * Converts from dp to pixels into the array the caller passes in, with sides left out set to
     * 0.
     */
    public static void format4Value(int[] padding, int[] acturalPadding) {
        if (padding.length <= 4) {
            if (acturalPadding == null)
                acturalPadding = new int[]{0, 0, 0, 0};
            for (int i = 0; i < acturalPadding.length; i++) {
                if (i < padding.length)
                    acturalPadding[i] = DensityUtils.dipToPx(padding[i]);
                else
                    acturalPadding[i] = 0;
            }
        }
    }

    /**
     * Works like getPadding: null for a missing or empty array, otherwise a fresh pixel conversion
     * into the margin cache.
     */
    public int[] getMargin() {
        if (margin == null || margin.length == 0)
            return null;
        else
            setMargin(margin);
        return marginInner;
    }

    /**
     * Negative dp margins are clamped to 0, so [-2,5] gives 0, dip(5), 0, 0.
     */
    private void setMargin(int[] margin) {
        if (margin.length <= 4) {
            if (marginInner == null)
                marginInner = new int[]{0, 0, 0, 0};
            for (int i = 0; i < marginInner.length; i++) {
                if (i < margin.length) {
                    if (margin[i] >= 0)
                        marginInner[i] = DensityUtils.dipToPx(margin[i]);
                    else
                        marginInner[i] = 0;
                } else
                    marginInner[i] = 0;
            }
        }
    }

}
