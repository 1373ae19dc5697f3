package com.sina.weibo.wcff.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxHeightView extends FrameLayout {
    private float maxHeight = 0.0F;

    public MaxHeightView(Context context, float mMaxHeight) {
        super(context);
        this.maxHeight = mMaxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY. A height above maxHeight is clamped and the mode is
        // kept, so an exact 500px with maxHeight 300 becomes exact 300px.
        if(measureMode == 1073741824 && !(heightSize <= this.maxHeight)) {
            heightSize = (int)this.maxHeight;
        }

        // 0 is MeasureSpec.UNSPECIFIED, whose size is only a hint. Clamping it still keeps the
        // mode, so children may measure past maxHeight.
        if(measureMode == 0 && !(heightSize <= this.maxHeight)) {
            heightSize = (int)this.maxHeight;
        }

        // -2147483648 is MeasureSpec.AT_MOST. Capping the bound makes wrap_content content stop at
        // maxHeight.
        if(measureMode == -2147483648 && !(heightSize <= this.maxHeight)) {
            heightSize = (int)this.maxHeight;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, measureMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
