/*
 * Frame that inflates the ly_snap_view layout into itself, keeps its image view and text label,
 * and holds a default Glide RequestOptions.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.sina.weibochaohua.foundation.R;

public class SnapView extends FrameLayout {

    private AppCompatImageView iconView;
    private TextView labelView;

    private RequestOptions options = null;

    public SnapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SnapView(Context context) {
        this(context, null);
    }

    public SnapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this view as the root attaches the layout's views as children, so the
     * findViewById lookups that follow search them. The casts fail if those ids hold other view
     * types.
     */
    private void init() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.ly_snap_view, this);
        iconView = (AppCompatImageView) findViewById(R.id.iv_snap);
        labelView = (TextView) findViewById(R.id.tv_snap);
        options = new RequestOptions();
    }
}
