/*
 * Placeholder drawable that draws nothing until its inner drawable is set.
 */
package com.sina.weibo.lightning.widget.toastbar.html;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class WrapperDrawable extends BitmapDrawable {

    protected Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        // Delegates drawing to the inner drawable, which uses its own bounds.
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
