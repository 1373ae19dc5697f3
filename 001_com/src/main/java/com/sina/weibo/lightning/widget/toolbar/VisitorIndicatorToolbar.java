/*
 * Turns the inherited toolbar into a bar for a CommonMagicIndocator: it hides both side buttons,
 * places the indicator at the left of the middle area and lays an image along its right edge. Both
 * views are built once in the constructor. setCurrentDoubleClickListener only forwards to the
 * indicator, which exists once construction is done.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibo.lightning.widget.CommonMagicIndocator;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.widget.R;

public class VisitorIndicatorToolbar extends FullToolBar {

    private CommonMagicIndocator indicator;
    private ImageView edgeImage;

    public VisitorIndicatorToolbar(Context context) {
        super(context);
        initViews();
    }

    public VisitorIndicatorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VisitorIndicatorToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        // GONE rather than INVISIBLE, so the hidden buttons take no layout space.
        leftButton.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        Context context = getContext();
        indicator = new CommonMagicIndocator(context);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        indicatorParams.setMargins(0,0,0,0);
        addContentView(indicator, indicatorParams);

        edgeImage = new ImageView(context);
        // A fixed-width strip as tall as the middle area. It is added after the indicator, so the
        // FrameLayout draws it on top of the indicator at the right end.
        FrameLayout.LayoutParams edgeParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(12.0F), FrameLayout.LayoutParams.MATCH_PARENT);
        edgeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        edgeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.indicator_edge_right));
        addContentView(edgeImage, edgeParams);
    }

    public void setCurrentDoubleClickListener(CommonMagicIndocator.OnDoubleClickListener onDoubleClickListener){
        indicator.setCurrentDoubleClickListener(onDoubleClickListener);
    }
}
