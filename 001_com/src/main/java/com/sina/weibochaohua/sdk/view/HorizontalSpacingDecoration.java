/*
 * Spaces items in a horizontal RecyclerView: each item gets a 6 dp right gap, and the first item
 * also gets the common left-right margin as its left inset.
 */
package com.sina.weibochaohua.sdk.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted from dp to pixels once, when the class loads.
     */
    private static final int spacing = DensityUtils.dpToPx(6);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only position 0 gets the leading margin, so only the start of the row is inset.
        if (position == 0)
            outRect.set(ViewMarginUtils.getCommonMarginLR(), 0, spacing, 0);
        else
            outRect.set(0, 0, spacing, 0);
    }
}
