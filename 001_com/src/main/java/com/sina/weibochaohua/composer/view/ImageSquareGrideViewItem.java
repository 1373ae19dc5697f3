package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Cell of the picture grid: a container whose height always equals its width, so the pictures
 * show as squares whatever the column width.
 */
public class ImageSquareGrideViewItem extends RelativeLayout {

    public ImageSquareGrideViewItem(Context context) {
        super(context);
    }

    public ImageSquareGrideViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSquareGrideViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so the height follows the width. For
        // example, a 300 px column gives a 300×300 cell.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
