package com.sina.weibochaohua.widget.rounded;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView with rounded corners and an optional border, used for covers and avatars in cards;
 * the drawing is done by the rounded image view library.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Border width in pixels, like the float form (the library reads an int as a dimension id).
     */
    @Override
    public void setBorderWidth(int width) {
        // The cast picks the library's float overload, so 4 draws a 4 px border.
        super.setBorderWidth((float) width);
    }
}
