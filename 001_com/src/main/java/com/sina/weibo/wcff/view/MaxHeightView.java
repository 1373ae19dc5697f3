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
        // A height above maxHeight is clamped and the mode is
        // kept, so an exact 500px with maxHeight 300 becomes exact 300px.
        if(measureMode == MeasureSpec.EXACTLY && !(heightSize <= this.maxHeight)) {
            heightSize = (int)this.maxHeight;
        }

        // An UNSPECIFIED size is only a hint. Clamping it still keeps the
        // mode, so children may measure past maxHeight.
        if(measureMode == MeasureSpec.UNSPECIFIED && !(heightSize <= this.maxHeight)) {
            heightSize = (int)this.maxHeight;
        }

        // Capping the AT_MOST bound makes wrap_content content stop at
        // maxHeight.
        if(measureMode == MeasureSpec.AT_MOST && !(heightSize <= this.maxHeight)) {
            heightSize = (int)this.maxHeight;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, measureMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
