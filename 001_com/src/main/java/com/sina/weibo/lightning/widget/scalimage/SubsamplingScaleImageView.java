package com.sina.weibo.lightning.widget.scalimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gallery's zoomable image: the served subsampling image view with a long-picture mode. A
 * long picture may be panned up to its edges (pan limit inside); otherwise it may be centred
 * anywhere on screen.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    private boolean longPic;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongPic(boolean longPic) {
        this.longPic = longPic;
        // A long picture can be panned only until its edges reach the view. Other pictures can be
        // panned until any point of the image is centred.
        setPanLimit(longPic ? PAN_LIMIT_INSIDE : PAN_LIMIT_CENTER);
    }

    public boolean isLongPic() {
        return longPic;
    }
}
