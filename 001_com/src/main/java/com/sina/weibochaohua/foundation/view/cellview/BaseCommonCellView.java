/*
 * A BaseCellView subclass that adds nothing; its three constructors pass straight through to the
 * matching parent constructors.
 */
package com.sina.weibochaohua.foundation.view.cellview;

import android.content.Context;
import android.util.AttributeSet;

public class BaseCommonCellView extends BaseCellView {
    public BaseCommonCellView(Context context) {
        super(context);
    }

    public BaseCommonCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCommonCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
